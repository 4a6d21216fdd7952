// Stands in for the app's backend (hxShop's service backend, /Api/) for tests and the start:
// shops, SMS codes, service classes, orders, listings, accounts, help, feedback and the app version.
package stubserver;

import stubserver.StubServer.Api;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.check;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.csv;
import static stubserver.Store.map;
import static stubserver.Store.money;
import static stubserver.Store.newest;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.shape;
import static stubserver.Store.str;

final class ServiceApi {
    static final String USER = "id:N token:S reviewed:S reject:S class_id:S working:N balance:F income:S rewards:S phone:S nick:s cover:S gender:S"
            + " true_name:S id_card:S jmsg_name:S create_time:N last_time:N status:N name:S openid:S pwd:S title:S city_id:S address:S content:S"
            + " service_day:S service_time:S service_address:S city:S latitude:S longitude:S service_range:S inviter:S inviter_id:S inviters:S jmsg_pwd:S";
    static final String ORDER = "id:S order_number:S order_state:N exclusive:S pend_state:S is_call:S fitting:S service_id:N odds:S service_time:N"
            + " receive_time:N visit_time:N serviced_time:N pay_time:N create_time:N last_time:N latitude:S longitude:S address:S contact_name:S"
            + " remark:S phone:S call_number:S tel_x:S picture:s";
    private final Store db;
    private final Random random = new Random();

    ServiceApi(Store db) {
        this.db = db;
    }

    void register(Map<String, Api> routes) {
        Map<String, Api> m = new HashMap<>();
        m.put("shop/Login", this::login);
        m.put("Shop/smsLogin", this::smsLogin);
        m.put("Shop/reg", this::reg);
        m.put("Shop/forgetPwd", this::forgetPwd);
        m.put("Shop/setIdCard", this::setIdCard);
        m.put("Shop/addSign", this::addSign);
        m.put("Shop/setServiceClass", this::setServiceClass);
        m.put("Shop/verifyPhone", this::verifyPhone);
        m.put("Shop/bindPhone", this::bindPhone);
        m.put("Shop/getInfo", r -> ok("获取成功", user(r.me())));
        m.put("Shop/setWork", this::setWork);
        m.put("Shop/setLocation", this::setLocation);
        m.put("Shop/editInfo", this::editInfo);
        m.put("Verification/shopGetCode", this::getCode);
        m.put("Class/getAll", this::classes);
        m.put("Order/getGrabList", this::grabList);
        m.put("Order/confirmOrder", this::confirmOrder);
        m.put("Order/shopRefuse", this::refuse);
        m.put("Order/getUndoneList", this::undoneList);
        m.put("Order/beginService", this::beginService);
        m.put("Order/shopGetInfo", r -> ok("获取成功", order(mine(r, "id"))));
        m.put("Order/shopGetTrackInfo", this::tracks);
        m.put("Order/callUser", this::callUser);
        m.put("Order/shopAlterCall", this::alterCall);
        m.put("Order/getTransferShop", this::transferShops);
        m.put("Order/transfer", this::transfer);
        m.put("Order/renew", this::renew);
        m.put("Order/completeService", this::complete);
        m.put("Order/getDoneList", r -> myOrders(r, o -> num(o.get("order_state")) == 6 || num(o.get("order_state")) == -1, "create_time"));
        m.put("Order/getPaidList", r -> myOrders(r, o -> num(o.get("order_state")) == 5 || num(o.get("order_state")) == 6, "pay_time"));
        m.put("Order/cash", this::cash);
        m.put("Order/topUp", this::topUp);
        m.put("Order/topUpSuccess", r -> {
            // Always reports the order unpaid, since topUp here takes no payment.
            r.me();
            return new Reply(0, "订单未支付", null);
        });
        m.put("Listing/quotePrice", this::quote);
        m.put("Listing/shopGetInfo", this::listing);
        m.put("Listing/getHourPrice", r -> ok("获取成功", hourPrice()));
        m.put("PriceList/shopGetInfo", this::priceList);
        m.put("Chargeback/shopAdd", r -> request(r, "chargebacks", List.of(2L, 3L), "content"));
        m.put("PendOrder/apply", r -> request(r, "pends", List.of(3L), "pend_reason", "again_time"));
        m.put("Comment/shopGetInfo", this::comment);
        m.put("CashAccount/getInfo", this::cashAccount);
        m.put("CashAccount/setInfo", this::bindAccount);
        m.put("CashAccount/unbind", this::unbind);
        m.put("Transfer/shopGetList", r -> page(r, newest(db.where("transfers", "shop_id", r.me().get("id")), "create_time"),
                t -> shape(t, "type:S title:S amount:S transfer_state:S create_time:N")));
        m.put("Help/getList", r -> page(r, db.where("help", "type", r.has("type") ? r.s("type") : "2"), h -> shape(h, "title:S details:S content:S")));
        m.put("Feedback/shopAdd", this::feedback);
        m.put("Download/getInfo", this::version);
        m.forEach((k, v) -> routes.put("Api/" + k.toLowerCase(), v));
    }

    // ---- views

    Map<String, Object> user(Map<String, Object> shop) {
        Map<String, Object> u = shape(shop, USER);
        u.put("pwd", "");
        return u;
    }

    private Map<String, Object> service(Map<String, Object> o) {
        Map<String, Object> s = db.find("services", "id", o.get("service_id"));
        return s == null ? Map.of() : s;
    }

    private String classOf(Map<String, Object> o) {
        return str(service(o).get("class_id"));
    }

    private String categoryOf(String classId) {
        Map<String, Object> c = db.find("classes", "id", classId);
        return c == null ? "" : str(c.get("category_id"));
    }

    Map<String, Object> order(Map<String, Object> o) {
        Map<String, Object> m = shape(o, ORDER), s = service(o);
        m.put("service", map("title", str(s.get("title")), "cover", str(s.get("cover"))));
        m.put("classBean", map("id", classOf(o), "class_id", categoryOf(classOf(o))));
        Map<String, Object> shop = db.find("shops", "id", o.get("shop_id"));
        if (str(m.get("call_number")).isEmpty() && shop != null) m.put("call_number", str(shop.get("phone")));
        return m;
    }

    /** The order is taken (state 2) by the shop, whose phone is its call number until the shop edits it. */
    private void assign(Map<String, Object> o, Map<String, Object> shop, String label) {
        o.put("order_state", 2L);
        o.put("shop_id", shop.get("id"));
        o.put("receive_time", now());
        o.put("is_call", "0");
        o.put("call_number", str(shop.get("phone")));
        track(o, label);
    }

    private void track(Map<String, Object> o, String label) {
        o.put("last_time", now());
        db.insert("tracks", map("order_id", o.get("id"), "order_state", label, "order_time", now()));
    }

    /** The order named by field that belongs to the calling shop, else code 0. */
    private Map<String, Object> mine(Req r, String field) {
        Map<String, Object> me = r.me(), o = db.find("orders", "id", r.s(field));
        check(o != null && str(o.get("shop_id")).equals(str(me.get("id"))), 0, "订单不存在");
        return o;
    }

    private static long state(Map<String, Object> o) {
        return num(o.get("order_state"));
    }

    private static boolean exclusive(Map<String, Object> o) {
        return "1".equals(str(o.get("exclusive")));
    }

    // ---- Shop and Verification

    private Reply loggedIn(Map<String, Object> shop) {
        shop.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(now()));
        shop.put("last_time", now());
        return ok("登录成功", user(shop));
    }

    private Reply login(Req r) {
        Map<String, Object> shop = db.find("shops", "phone", r.s("name"));
        check(shop != null && !r.s("pwd").isEmpty() && r.s("pwd").equals(str(shop.get("pwd"))), 0, "账号或密码错误");
        return loggedIn(shop);
    }

    /** Uses up the latest unused, unexpired code of phone and type if it equals code. */
    private boolean useCode(String phone, int type, String code) {
        List<Map<String, Object>> rows = db.where("sms", "phone", phone);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> s = rows.get(i);
            if (num(s.get("type")) != type) continue;
            if (Boolean.TRUE.equals(s.get("used")) || num(s.get("expires")) < now() || !str(s.get("code")).equals(code)) return false;
            s.put("used", true);
            return true;
        }
        return false;
    }

    private Reply smsLogin(Req r) {
        Map<String, Object> shop = db.find("shops", "phone", r.s("phone"));
        check(shop != null, 0, "该手机号未注册");
        check(useCode(r.s("phone"), 4, r.s("code")), 0, "验证码错误或已失效");
        return loggedIn(shop);
    }

    private Reply reg(Req r) {
        String phone = r.s("phone");
        check(phone.length() == 11, 0, "请输入正确的手机号");
        check(db.find("shops", "phone", phone) == null, 0, "该手机号已注册");
        check(!r.s("pwd").isEmpty(), 0, "请输入密码");
        check(useCode(phone, 1, r.s("code")), 0, "验证码错误或已失效");
        Map<String, Object> shop = db.insert("shops", map("phone", phone, "pwd", r.s("pwd"), "reviewed", "0", "class_id", "", "working", -1L,
                "balance", 0.0, "income", "0.00", "rewards", "0.00", "nick", "", "create_time", now(), "status", 1L, "inviters", "0"));
        shop.put("jmsg_name", "shop_" + shop.get("id"));
        Map<String, Object> inviter = r.s("inviter").isEmpty() ? null : db.find("shops", "phone", r.s("inviter"));
        if (inviter != null) {
            inviter.put("inviters", String.valueOf(num(inviter.get("inviters")) + 1));
            shop.put("inviter", r.s("inviter"));
            shop.put("inviter_id", str(inviter.get("id")));
        }
        return loggedIn(shop);
    }

    private Reply forgetPwd(Req r) {
        Map<String, Object> shop = db.find("shops", "phone", r.s("phone"));
        check(shop != null, 0, "该手机号未注册");
        check(!r.s("pwd").isEmpty(), 0, "请输入密码");
        check(useCode(r.s("phone"), 2, r.s("code")), 0, "验证码错误或已失效");
        shop.put("pwd", r.s("pwd"));
        return ok("密码重置成功", null);
    }

    private Reply setIdCard(Req r) {
        Map<String, Object> me = r.me();
        check(!r.s("true_name").isEmpty() && !r.s("id_card").isEmpty(), 0, "请填写姓名和身份证号");
        me.put("true_name", r.s("true_name"));
        me.put("id_card", r.s("id_card"));
        if ("0".equals(str(me.get("reviewed")))) me.put("reviewed", "2");
        return ok("提交成功", user(me));
    }

    private Reply addSign(Req r) {
        Map<String, Object> me = r.me();
        me.put("contact_number", r.s("contact_number"));
        me.put("contact_address", r.s("contact_address"));
        for (String k : new String[]{"sign_picture", "contract_picture"}) {
            List<Upload> f = r.files(k);
            if (!f.isEmpty()) me.put(k, db.save("sign", f.get(f.size() - 1)));
        }
        me.put("reviewed", "1");
        return ok("提交成功", null);
    }

    private Reply setServiceClass(Req r) {
        Map<String, Object> me = r.me();
        check(!csv(r.s("class_id")).isEmpty(), 0, "请选择服务类型");
        me.put("class_id", String.join(",", csv(r.s("class_id"))));
        me.put("class_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return ok("设置成功", null);
    }

    private Reply verifyPhone(Req r) {
        Map<String, Object> me = r.me();
        check(r.s("phone").equals(str(me.get("phone"))), 0, "手机号与当前绑定的不一致");
        check(useCode(r.s("phone"), 5, r.s("code")), 0, "验证码错误或已失效");
        me.put("phone_verified", now() + 600);
        return ok("验证成功", null);
    }

    private Reply bindPhone(Req r) {
        Map<String, Object> me = r.me();
        check(num(me.get("phone_verified")) >= now(), 0, "请先验证原手机号");
        check(r.s("phone").length() == 11, 0, "请输入正确的手机号");
        check(db.find("shops", "phone", r.s("phone")) == null, 0, "该手机号已注册");
        check(useCode(r.s("phone"), 3, r.s("code")), 0, "验证码错误或已失效");
        me.put("phone", r.s("phone"));
        me.remove("phone_verified");
        return ok("绑定成功", null);
    }

    private Reply setWork(Req r) {
        Map<String, Object> me = r.me();
        check(r.s("working").equals("1") || r.s("working").equals("-1"), 0, "参数错误");
        me.put("working", r.n("working"));
        return ok("切换成功", null);
    }

    private Reply setLocation(Req r) {
        Map<String, Object> me = r.me();
        for (String k : new String[]{"latitude", "longitude", "city", "district", "service_address"}) me.put(k, r.s(k));
        return ok("保存成功", null);
    }

    private Reply editInfo(Req r) {
        Map<String, Object> me = r.me();
        if (r.has("nick")) me.put("nick", r.s("nick"));
        if (r.has("gender")) me.put("gender", r.s("gender"));
        List<Upload> f = r.files("cover");
        if (!f.isEmpty()) me.put("cover", db.save("shop", f.get(f.size() - 1)));
        return ok("修改成功", null);
    }

    private Reply getCode(Req r) {
        String phone = r.s("phone");
        int type = (int) r.n("type");
        check(phone.length() == 11, 0, "请输入正确的手机号");
        check(type >= 1 && type <= 5, 0, "参数错误");
        boolean known = db.find("shops", "phone", phone) != null;
        check(type == 1 || type == 3 ? !known : known, 0, known ? "该手机号已注册" : "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        db.insert("sms", map("phone", phone, "type", (long) type, "code", code, "expires", now() + 600, "used", false));
        // Here the code is only printed to standard output, though the reply says it was sent, so
        // it can be read only from the server's output.
        System.out.println("SMS " + phone + " " + type + " " + code);
        return ok("验证码已发送", null);
    }

    private Reply classes(Req r) {
        Map<String, Object> me = r.has("shop_id") ? r.me() : null;
        List<String> chosen = me == null ? List.of() : csv(me.get("class_id"));
        List<Object> out = new ArrayList<>();
        if (me != null) {
            String ct = str(me.get("class_time"));
            out.add(map("title", "我的服务", "class_time", ct.isEmpty() ? null : ct, "classes", db.table("classes").stream()
                    .filter(c -> chosen.contains(str(c.get("id")))).map(c -> classItem(c, chosen)).collect(Collectors.toList())));
        }
        for (Map<String, Object> cat : db.table("categories"))
            out.add(map("title", str(cat.get("title")), "class_time", null, "classes", db.where("classes", "category_id", cat.get("id")).stream()
                    .map(c -> classItem(c, chosen)).collect(Collectors.toList())));
        return ok("获取成功", out);
    }

    private static Map<String, Object> classItem(Map<String, Object> c, List<String> chosen) {
        return map("id", num(c.get("id")), "title", str(c.get("title")), "cover", str(c.get("cover")), "isMyService", chosen.contains(str(c.get("id"))));
    }

    // ---- Order

    private Reply grabList(Req r) {
        Map<String, Object> me = r.me();
        String id = str(me.get("id"));
        List<String> classes = csv(me.get("class_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (num(me.get("working")) == 1 && "1".equals(str(me.get("reviewed"))))
            for (Map<String, Object> o : db.table("orders"))
                if (state(o) == 1 && classes.contains(classOf(o)) && (num(o.get("shop_id")) == 0 || str(o.get("shop_id")).equals(id))
                        && !csv(o.get("refused")).contains(id)) rows.add(o);
        return page(r, newest(rows, "create_time"), o -> {
            Map<String, Object> g = shape(o, "id:S order_state:S shop_id:N exclusive:S remark:S service_time:N is_rework:S content:S");
            g.put("title", str(service(o).get("title")));
            g.put("location_name", str(o.get("address")));
            g.put("distance", String.valueOf(Store.metres(me.get("latitude"), me.get("longitude"), o.get("latitude"), o.get("longitude"))));
            g.put("cid", categoryOf(classOf(o)));
            return g;
        });
    }

    private Reply confirmOrder(Req r) {
        Map<String, Object> me = r.me(), o = db.find("orders", "id", r.s("id"));
        check(o != null, 0, "订单不存在");
        check("1".equals(str(me.get("reviewed"))), 0, "账号未通过审核，无法抢单");
        check(num(me.get("working")) == 1, 0, "当前已停止工作");
        check(state(o) == 1 && (num(o.get("shop_id")) == 0 || str(o.get("shop_id")).equals(str(me.get("id")))), 3001, "订单已被抢");
        assign(o, me, "已接单");
        return ok("抢单成功", null);
    }

    private Reply refuse(Req r) {
        Map<String, Object> me = r.me(), o = db.find("orders", "id", r.s("id"));
        String id = str(me.get("id"));
        check(o != null && state(o) == 1 && str(o.get("shop_id")).equals(id), 1002, "该订单不可拒绝");
        o.put("shop_id", 0L);
        List<String> refused = csv(o.get("refused"));
        refused.add(id);
        o.put("refused", String.join(",", refused));
        return ok("已拒绝该订单", null);
    }

    private Reply undoneList(Req r) {
        Map<String, Object> me = r.me();
        long only = r.n("order_state");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "shop_id", me.get("id"))) {
            long s = state(o);
            if (s >= 2 && s <= (exclusive(o) ? 4 : 5) && (only == 0 || only == s)) rows.add(o);
        }
        return page(r, newest(rows, "receive_time"), this::order);
    }

    private Reply myOrders(Req r, Predicate<Map<String, Object>> which, String by) {
        List<Map<String, Object>> rows = db.where("orders", "shop_id", r.me().get("id")).stream().filter(which).collect(Collectors.toList());
        return page(r, newest(rows, by), this::order);
    }

    private Reply beginService(Req r) {
        Map<String, Object> o = mine(r, "id"), me = r.me();
        check(state(o) == 2 && !exclusive(o), 0, "当前订单状态无法开始服务");
        Object lat = r.has("latitude") ? r.s("latitude") : me.get("latitude"), lng = r.has("longitude") ? r.s("longitude") : me.get("longitude");
        check(!str(lat).isEmpty() && Store.metres(lat, lng, o.get("latitude"), o.get("longitude")) <= 1000, 0, "距离客户太远");
        o.put("order_state", 3L);
        o.put("visit_time", now());
        o.put("serviced_time", now());
        track(o, "开始服务");
        return ok("已开始服务", null);
    }

    private Reply tracks(Req r) {
        Map<String, Object> o = mine(r, "id");
        List<Map<String, Object>> rows = db.where("tracks", "order_id", o.get("id"));
        rows.sort(Comparator.comparingLong(t -> num(t.get("order_time"))));
        r.p.put("size", "1000");
        r.p.put("page", "1");
        return page(r, rows, t -> shape(t, "order_state:S order_time:N"));
    }

    private Reply callUser(Req r) {
        mine(r, "order_id").put("is_call", "1");
        return ok("操作成功", null);
    }

    private Reply alterCall(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        check(r.s("phone").length() == 11, 0, "请输入正确的手机号");
        o.put("call_number", r.s("phone"));
        return ok("修改成功", map("call_number", r.s("phone"), "tel_x", str(o.get("tel_x"))));
    }

    private List<Map<String, Object>> candidates(Map<String, Object> me, Map<String, Object> o) {
        return db.table("shops").stream().filter(s -> !str(s.get("id")).equals(str(me.get("id"))) && "1".equals(str(s.get("reviewed")))
                && num(s.get("working")) == 1 && csv(s.get("class_id")).contains(classOf(o))).collect(Collectors.toList());
    }

    private Reply transferShops(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        return page(r, candidates(r.me(), o), s -> {
            Map<String, Object> m = shape(s, "id:N cover:S true_name:S service_address:S");
            m.put("reward", str(s.get("rewards")).isEmpty() ? "0" : str(s.get("rewards")));
            return m;
        });
    }

    private Reply transfer(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        check(state(o) == 3 && !"1".equals(str(o.get("pend_state"))), 0, "当前订单状态无法转单");
        Map<String, Object> to = db.find("shops", "id", r.s("to_shop_id"));
        check(to != null && candidates(r.me(), o).contains(to), 0, "该师傅无法接收此订单");
        assign(o, to, "转单");
        return ok("转单成功", null);
    }

    private Reply renew(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        check("1".equals(str(o.get("pend_state"))), 0, "该订单未挂单");
        o.put("pend_state", "0");
        track(o, "取单");
        return ok("取单成功", null);
    }

    private Reply complete(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        check(exclusive(o) && state(o) >= 2 && state(o) <= 4, 0, "当前订单状态无法完成服务");
        o.put("order_state", 6L);
        track(o, "已完成");
        return ok("服务已完成", null);
    }

    private Reply cash(Req r) {
        Map<String, Object> me = r.me();
        check(account(me, r.s("type")) != null, 0, "当前账户未绑定");
        double amount = r.f("amount"), balance = Store.dbl(me.get("balance"));
        check(amount > 0 && amount <= balance, 0, "提现金额有误");
        me.put("balance", Math.round((balance - amount) * 100) / 100.0);
        db.insert("transfers", map("shop_id", me.get("id"), "type", "2", "title", "提现", "amount", money(amount), "transfer_state", "0", "create_time", now()));
        return ok("提现申请已提交", null);
    }

    /** Billing is not rebuilt: the pay data the app reads, with code 0, and nothing is paid. */
    private Reply topUp(Req r) {
        r.me();
        String no = "T" + now();
        Object data = r.s("pay_way").equals("2")
                ? map("out_trade_no", no, "payResult", map("appid", "", "partnerid", "", "prepayid", "", "noncestr", "", "timestamp", "", "package", "", "sign", ""))
                : "{\"out_trade_no\":\"" + no + "\",\"payResult\":\"\"}";
        return new Reply(0, "在线支付暂未开通", data);
    }

    // ---- Listing, PriceList, Chargeback, PendOrder, Comment

    private long hourPrice() {
        Map<String, Object> c = db.find("config", "id", 1);
        return c == null ? 50 : num(c.get("hour_price"));
    }

    private Reply quote(Req r) {
        Map<String, Object> o = mine(r, "order_id");
        boolean ex = exclusive(o);
        long st = state(o);
        check(!"1".equals(str(o.get("pend_state"))), 0, "挂单中，无法报价");
        check(ex ? st == 2 || st == 3 : st == 3 || st == 4, 0, "当前订单状态无法报价");
        Map<String, Object> l = db.find("listings", "order_id", o.get("id"));
        if (l == null) l = db.insert("listings", map("order_id", o.get("id"), "title", "", "content", "", "hours", "0", "hour_price", "0", "extra_price", "0", "cover", ""));
        for (String k : new String[]{"title", "content", "hours", "hour_price", "extra_price"}) if (r.has(k)) l.put(k, r.s(k));
        String cls = ex ? "" : classOf(o);
        double price = cls.equals("23") ? r.f("hours") * hourPrice() + r.f("extra_price")
                : cls.equals("24") ? r.f("hours") * r.f("hour_price") + r.f("extra_price")
                : cls.equals("25") ? r.f("hour_price") * r.f("hours") : r.f("price");
        l.put("price", money(price));
        List<String> covers = new ArrayList<>();
        for (Upload u : r.files("cover[]")) covers.add(db.save("listing", u));
        if (!covers.isEmpty()) l.put("cover", String.join(",", covers));
        if (ex ? st == 2 : st == 3) {
            o.put("order_state", st + 1);
            track(o, "已报价");
        }
        return ok("报价成功", null);
    }

    private Reply listing(Req r) {
        Map<String, Object> l = db.find("listings", "order_id", mine(r, "order_id").get("id"));
        check(l != null, 0, "暂无报价");
        Map<String, Object> m = shape(l, "hours:S extra_price:S price:S hour_price:S content:S title:S cover:S");
        for (String k : new String[]{"hours", "extra_price", "price", "hour_price"}) if (str(m.get(k)).isEmpty()) m.put(k, "0");
        return ok("获取成功", m);
    }

    private Reply priceList(Req r) {
        r.me();
        r.p.put("size", "1000");
        r.p.put("page", "1");
        return page(r, db.where("price_lists", "service_id", r.s("service_id")), p -> shape(p, "title:S price:S unit:S"));
    }

    private Reply request(Req r, String table, List<Long> states, String... fields) {
        Map<String, Object> o = mine(r, "order_id");
        check(states.contains(state(o)), 0, "当前订单状态无法申请");
        check(!r.s(fields[0]).isEmpty(), 0, "请填写原因");
        Map<String, Object> row = map("order_id", o.get("id"), "status", "0", "create_time", now());
        for (String f : fields) row.put(f, r.s(f));
        db.insert(table, row);
        return ok("申请已提交，请等待客户操作", null);
    }

    private Reply comment(Req r) {
        Map<String, Object> o = mine(r, "order_id"), c = db.find("comments", "order_id", o.get("id"));
        check(c != null, 0, "暂无评价");
        Map<String, Object> m = shape(c, "anonym:S level:S content:S label_info:S cover:s create_time:N");
        m.put("user", map("nick", str(c.get("user_nick")), "cover", str(c.get("user_cover"))));
        m.put("service", map("title", str(service(o).get("title"))));
        return ok("获取成功", m);
    }

    // ---- CashAccount, Feedback, Download

    private Map<String, Object> account(Map<String, Object> me, String type) {
        for (Map<String, Object> a : db.where("cash_accounts", "shop_id", me.get("id"))) if (str(a.get("type")).equals(type)) return a;
        return null;
    }

    private Reply cashAccount(Req r) {
        Map<String, Object> me = r.me();
        if (r.s("is_all").equals("1"))
            return page(r, db.where("cash_accounts", "shop_id", me.get("id")), a -> shape(a, "type:S account:S nickname:S"));
        Map<String, Object> a = account(me, r.s("type"));
        check(a != null, 0, "当前账户未绑定");
        return ok("获取成功", shape(a, "type:S account:S nickname:S"));
    }

    private Reply bindAccount(Req r) {
        Map<String, Object> me = r.me();
        String type = r.s("type");
        check(type.equals("1") || type.equals("2"), 0, "参数错误");
        // Any non-empty code passes here: it is not exchanged with WeChat or Alipay, and the
        // shop's phone and a fixed nickname stand in for the account.
        check(!r.s("code").isEmpty(), 0, "授权失败");
        Map<String, Object> a = account(me, type);
        if (a == null) a = db.insert("cash_accounts", map("shop_id", me.get("id"), "type", type));
        a.put("account", str(me.get("phone")));
        a.put("nickname", type.equals("1") ? "微信用户" : "支付宝用户");
        return ok("授权成功", null);
    }

    private Reply unbind(Req r) {
        Map<String, Object> a = account(r.me(), r.s("type"));
        check(a != null, 0, "当前账户未绑定");
        db.table("cash_accounts").remove(a);
        return ok("解绑成功", null);
    }

    private Reply feedback(Req r) {
        Map<String, Object> me = r.me();
        check(!r.s("content").isEmpty(), 0, "请填写内容");
        List<String> paths = new ArrayList<>();
        for (Upload u : r.files("cover[]")) paths.add(db.save("feedback", u));
        db.insert("feedback", map("shop_id", me.get("id"), "type_id", r.s("type_id"), "type", r.s("type"), "content", r.s("content"),
                "contact", r.s("contact"), "files", String.join(",", paths), "create_time", now()));
        return ok("提交成功", null);
    }

    private Reply version(Req r) {
        Map<String, Object> v = db.find("versions", "id", r.has("id") ? r.s("id") : "1");
        check(v != null, 0, "暂无数据");
        Map<String, Object> m = shape(v, "android_version:S update_mode:S content:S android_uri:S");
        if (str(m.get("android_uri")).startsWith("/")) m.put("android_uri", db.baseUrl + m.get("android_uri"));
        return ok("获取成功", m);
    }
}
