// Stands in for the app's backend (hxShop's trade backend, /api/) for tests and the start:
// second-hand goods, goods orders and the shop's messages.
package stubserver;

import stubserver.StubServer.Api;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.check;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.dbl;
import static stubserver.Store.map;
import static stubserver.Store.money;
import static stubserver.Store.newest;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.shape;
import static stubserver.Store.str;

/**
 * Serves goods listings, goods orders and shop messages from the shared Store, registering each
 * handler under "api/" plus its lower-cased path, with every call first closing orders that are
 * still at status 1 and refund 1 more than 1800 seconds after creation. Buying a good flips it
 * from status 1 to 2, inserts an order at refund 1 and status 1 and posts a "buy" message to both
 * sides. The order actions then move the (refund, status) pair only from the one pair each action
 * expects. Cancelling, or expiring, returns the good to status 1, while confirming credits the
 * seller's balance and logs a transfer row. Messages are per-shop rows of kind "buy" or "system"
 * whose read and deleted flags only ever go from 0 to 1.
 */
final class TradeApi {
    private final Store db;

    TradeApi(Store db) {
        this.db = db;
    }

    void register(Map<String, Api> routes) {
        Map<String, Api> m = new HashMap<>();
        m.put("goods/getRecommendGoods", r -> page(r, goods(g -> num(g.get("status")) == 1 && num(g.get("recommend")) == 1), this::brief));
        m.put("goods/getLatestGoods", r -> page(r, goods(g -> num(g.get("status")) >= 1), this::brief));
        m.put("goods/getGoodsByGoodsTitle", r -> page(r, goods(g -> num(g.get("status")) >= 1 && str(g.get("title")).contains(r.s("title"))), this::brief));
        m.put("goods/getScrollBubble", r -> page(r, db.table("bubbles"), b -> shape(b, "id:N content:S")));
        m.put("goods/getGoodsById", this::goodsById);
        m.put("goods/contactSeller", r -> {
            check(db.find("goods", "goods_id", r.s("goods_id")) != null, 0, "商品不存在");
            return ok("获取成功", null);
        });
        m.put("goods/getBuyGoodsByShopId", this::bought);
        m.put("goods_order/addOrderByShopId", this::buy);
        m.put("goods_order/getShopOrderDetailById", this::detail);
        m.put("goods_order/shopCancelOrder", r -> step(r, 1, 1, 1, -1, "订单已取消"));
        m.put("goods_order/shopConfirmOrder", r -> step(r, 1, 2, 1, 3, "确认收货成功"));
        m.put("goods_order/shopApplyRefund", r -> step(r, 1, 2, 2, 2, "申请成功，等待卖家处理"));
        m.put("goods_order/shopCancelApplyRefund", r -> step(r, 2, 2, 1, 2, "撤销成功"));
        m.put("goods_order/shopReminderRefund", r -> step(r, 2, 2, 2, 2, "已提醒卖家处理退款"));
        m.put("goods_order/payShopOrderById", this::pay);
        m.put("goods_order/deleteShopGoodsOrderById", this::delete);
        m.put("message/getLatestMessageByShopId", this::latest);
        m.put("message/getMessageListByShopId", r -> page(r, msgs(r.me(), "buy"), x -> shape(x, "title:S create_time:N")));
        m.put("message/getSysMsgListByShopId", r -> page(r, msgs(r.me(), "system"), x -> shape(x, "content:S create_time:N")));
        m.put("message/setAllShopBuyMsgRead", r -> mark(r, "buy", "read"));
        m.put("message/setAllShopSysMsgRead", r -> mark(r, "system", "read"));
        m.put("message/deleteAllShopMsg", r -> mark(r, "buy", "deleted"));
        m.put("message/deleteAllShopSysMsg", r -> mark(r, "system", "deleted"));
        m.put("message/getShopMessageTotal", this::totals);
        m.put("message/getUnReadMessageTotalByShopId", this::totals);
        m.forEach((k, v) -> routes.put("api/" + k.toLowerCase(), r -> {
            expire();
            return v.run(r);
        }));
    }

    /** Unpaid goods orders close 30 minutes after they were made. */
    private void expire() {
        for (Map<String, Object> o : db.table("goods_orders"))
            if (num(o.get("status")) == 1 && num(o.get("refund")) == 1 && num(o.get("create_time")) < now() - 1800) {
                o.put("status", -1L);
                release(o);
            }
    }

    private void release(Map<String, Object> o) {
        Map<String, Object> g = db.find("goods", "id", o.get("gid"));
        if (g != null) g.put("status", 1L);
    }

    private List<Map<String, Object>> goods(Predicate<Map<String, Object>> which) {
        return newest(db.table("goods").stream().filter(which).collect(Collectors.toList()), "create_time");
    }

    private Object brief(Map<String, Object> g) {
        return shape(g, "id:N title:S cost_price:S click:N thumbnail:S");
    }

    private Map<String, Object> shop(Object id) {
        Map<String, Object> s = db.find("shops", "id", id);
        return s == null ? Map.of() : s;
    }

    private Reply goodsById(Req r) {
        Map<String, Object> g = db.find("goods", "id", r.s("id"));
        check(g != null, 0, "商品不存在");
        g.put("click", num(g.get("click")) + 1);
        Map<String, Object> m = shape(g, "id:N goods_id:S shop_id:N title:S cost_price:S price:S buy_years:N description:S city:S district:S"
                + " location:S area:S latitude:S longitude:S detail_image:S status:N"), seller = shop(g.get("shop_id"));
        m.put("name", str(seller.get("nick")));
        m.put("phone", str(seller.get("phone")));
        m.put("cover", str(seller.get("cover")));
        return ok("获取成功", m);
    }

    private Map<String, Object> item(Map<String, Object> o) {
        Map<String, Object> m = shape(o, "id:N goods_id:S thumbnail:S title:S total_price:S refund:N status:N"), seller = shop(o.get("seller_id"));
        m.put("cover", str(seller.get("cover")));
        m.put("name", str(seller.get("nick")));
        m.put("phone", str(seller.get("phone")));
        return m;
    }

    private Map<String, Object> detailView(Map<String, Object> o) {
        Map<String, Object> m = shape(o, "id:N gid:N order_id:S thumbnail:S title:S total_price:S pay_way:N create_time:N refund:N status:N");
        Map<String, Object> seller = shop(o.get("seller_id")), buyer = shop(o.get("buyer_id"));
        m.put("cover", str(seller.get("cover")));
        m.put("buyer_name", str(buyer.get("nick")));
        m.put("buyer_phone", str(buyer.get("phone")));
        m.put("name", str(seller.get("nick")));
        m.put("phone", str(seller.get("phone")));
        return m;
    }

    private Reply bought(Req r) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> rows = db.where("goods_orders", "buyer_id", me.get("id")).stream()
                .filter(o -> num(o.get("deleted")) == 0).collect(Collectors.toList());
        return page(r, newest(rows, "create_time"), this::item);
    }

    private void message(Object shopId, String text) {
        db.insert("messages", map("shop_id", shopId, "kind", "buy", "title", text, "content", text, "create_time", now(), "read", 0L, "deleted", 0L));
    }

    private Reply buy(Req r) {
        Map<String, Object> me = r.me(), g = db.find("goods", "id", r.s("id"));
        check(g != null, 0, "商品不存在");
        check(!str(g.get("shop_id")).equals(str(me.get("id"))), 0, "不能购买自己发布的商品");
        check(num(g.get("status")) == 1, 0, "该商品已被拍下");
        g.put("status", 2L);
        Map<String, Object> o = db.insert("goods_orders", map("gid", g.get("id"), "goods_id", str(g.get("goods_id")), "buyer_id", me.get("id"),
                "seller_id", g.get("shop_id"), "title", str(g.get("title")), "thumbnail", str(g.get("thumbnail")), "total_price", str(g.get("cost_price")),
                "pay_way", 0L, "status", 1L, "refund", 1L, "create_time", now(), "deleted", 0L));
        o.put("order_id", "GO" + now() + o.get("id"));
        message(me.get("id"), "您已拍下「" + g.get("title") + "」，请尽快付款");
        message(g.get("shop_id"), "您的商品「" + g.get("title") + "」已被拍下");
        return ok("下单成功", detailView(o));
    }

    private Reply detail(Req r) {
        String me = str(r.me().get("id"));
        Map<String, Object> found = null;
        for (Map<String, Object> o : db.where("goods_orders", "goods_id", r.s("goods_id")))
            if (str(o.get("buyer_id")).equals(me) || str(o.get("seller_id")).equals(me)) found = o;
        check(found != null, 0, "订单不存在");
        return ok("获取成功", detailView(found));
    }

    /** The caller's own goods order named by id. */
    private Map<String, Object> myOrder(Req r) {
        Map<String, Object> me = r.me(), o = db.find("goods_orders", "id", r.s("id"));
        check(o != null && str(o.get("buyer_id")).equals(str(me.get("id"))), 0, "订单不存在");
        return o;
    }

    /** Moves (refund, status) from (r0, s0) to (r1, s1), with its side effects. */
    private Reply step(Req r, long r0, long s0, long r1, long s1, String msg) {
        Map<String, Object> o = myOrder(r);
        check(num(o.get("refund")) == r0 && num(o.get("status")) == s0, 0, "当前订单状态无法操作");
        o.put("refund", r1);
        o.put("status", s1);
        if (s1 == -1) release(o);
        if (s1 == 3) {
            Map<String, Object> seller = db.find("shops", "id", o.get("seller_id"));
            double price = dbl(o.get("total_price"));
            if (seller != null) {
                seller.put("balance", Math.round((dbl(seller.get("balance")) + price) * 100) / 100.0);
                db.insert("transfers", map("shop_id", seller.get("id"), "type", "1", "title", "二手商品收入", "amount", money(price), "transfer_state", "1", "create_time", now()));
            }
        }
        if (r0 == 2 && r1 == 2) message(o.get("seller_id"), "买家提醒您尽快处理「" + o.get("title") + "」的退款");
        return ok(msg, null);
    }

    /** Billing is not rebuilt: the pay data the app reads, with code 0, and nothing is paid. */
    private Reply pay(Req r) {
        myOrder(r);
        Object data = r.s("pay_way").equals("2")
                ? map("out_trade_no", "", "payResult", map("appid", "", "partnerid", "", "prepayid", "", "noncestr", "", "timestamp", "", "package", "", "sign", ""))
                : "{\"payResult\":\"\"}";
        return new Reply(0, "在线支付暂未开通", data);
    }

    private Reply delete(Req r) {
        Map<String, Object> o = myOrder(r);
        check(num(o.get("status")) == -1 || num(o.get("status")) == 3 || num(o.get("refund")) == 3, 0, "当前订单无法删除");
        o.put("deleted", 1L);
        return ok("删除成功", null);
    }

    private List<Map<String, Object>> msgs(Map<String, Object> me, String kind) {
        return newest(db.where("messages", "shop_id", me.get("id")).stream()
                .filter(x -> kind.equals(x.get("kind")) && num(x.get("deleted")) == 0).collect(Collectors.toList()), "create_time");
    }

    private static long unread(List<Map<String, Object>> rows) {
        return rows.stream().filter(x -> num(x.get("read")) == 0).count();
    }

    private Reply latest(Req r) {
        Map<String, Object> me = r.me();
        List<Map<String, Object>> buy = msgs(me, "buy"), sys = msgs(me, "system");
        check(!buy.isEmpty() || !sys.isEmpty(), 0, "当前暂无新消息");
        return ok("获取成功", map(
                "goods", buy.isEmpty() ? null : map("title", str(buy.get(0).get("title")), "create_time", num(buy.get(0).get("create_time")), "total", unread(buy)),
                "system", sys.isEmpty() ? null : map("content", str(sys.get(0).get("content")), "create_time", num(sys.get(0).get("create_time")), "total", unread(sys))));
    }

    private Reply mark(Req r, String kind, String flag) {
        for (Map<String, Object> x : msgs(r.me(), kind)) x.put(flag, 1L);
        return ok(flag.equals("read") ? "操作成功" : "删除成功", null);
    }

    private Reply totals(Req r) {
        Map<String, Object> me = r.me();
        long buy = unread(msgs(me, "buy")), sys = unread(msgs(me, "system"));
        return ok("获取成功", map("total", buy + sys, "buy_total", buy, "sys_total", sys));
    }
}
