package com.lantazo.hxShop.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.my.MarketBase;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.ui.my.activity.UserdOrderDetailActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying for goods (J68) and WeChat's answers (J70). */
public class WXPayEntryTest extends MarketBase {

    /** The Alipay app, as the shadow PackageManager's resolver of alipays:// links. */
    private void installAlipay() {
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
    }

    /** The intent WeChat starts the entry activity with to hand back an answer. */
    private Intent fromWeChat(Class<?> cls, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        int version = 638058496;
        return new Intent(app, cls).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
    }

    /** Alipay's PayTask result as the pay thread hands it to the activity's Handler. */
    private void alipayAnswers(WXPayEntryActivity a, String status) throws Exception {
        Field f = WXPayEntryActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        ((Handler) f.get(a)).sendMessage(Message.obtain(null, 1, Map.of("resultStatus", status, "result", "")));
        settle();
    }

    private WXPayEntryActivity payFromList() throws Exception {
        UsedOrderActivity list = launch(UsedOrderActivity.class, new Intent(app, UsedOrderActivity.class));
        in(row(list.findViewById(R.id.used_order_rv), "冲击钻"), R.id.used_order_item_next).performClick();
        return follow(WXPayEntryActivity.class);
    }

    // J68: 确认支付 on an unpaid purchase: the order summary and its countdown; each pay way asks the
    // server, which has no billing ("在线支付暂未开通"), so nothing gets paid.
    @Test
    public void payScreenShowsOrderAndPayIsRefused() throws Exception {
        user();
        List<Map<String, String>> pays = record("goods_order/payShopOrderById");
        WXPayEntryActivity a = payFromList();
        List<String> t = texts(a.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(List.of("确认支付", "收货人：张师傅", "138****0000", "冲击钻", "¥150.00")));
        assertTrue(t.toString(), t.stream().anyMatch(x -> x.matches("支付剩余时间：2\\d:\\d\\d")));
        tap(a, R.id.shoppay_pay);
        assertEquals("您还未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(pays.isEmpty());

        installAlipay();
        Thread.sleep(1000);
        tap(a, R.id.shoppay_pay);
        assertEquals("在线支付暂未开通", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        tap(a, R.id.shoppay_wx);
        tap(a, R.id.shoppay_pay);
        assertEquals(2, pays.size());
        assertEquals(List.of("1", "2"), List.of(pays.get(0).get("pay_way"), pays.get(1).get("pay_way")));
        assertEquals("1", pays.get(1).get("id"));
        assertEquals("GD4", pays.get(1).get("goods_id"));
        assertEquals(1L, row("goods_orders", 1).get("status"));
        assertFalse(a.isFinishing());
    }

    // J68: had billing answered (the test's own answer; the stand-in has none), each pay way hands
    // the order to its SDK: Alipay's PayTask (which answers 5000 here, before any network: not paid),
    // WeChat's PayReq to WeChat.
    // J68: a buyer with no phone on file: the pay screen still shows the order.
    @Test
    public void payScreenWithoutBuyerPhone() throws Exception {
        user();
        change("shops", 1, "phone", "");
        WXPayEntryActivity a = payFromList();
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(List.of("收货人：张师傅", "冲击钻")));
    }

    @Test
    public void billedPayReachesSdk() throws Exception {
        user();
        installAlipay();
        record("goods_order/payShopOrderById", "{\"payResult\":\"app_id=1&biz_content=GD4&sign=s1\"}");
        WXPayEntryActivity a = payFromList();
        tap(a, R.id.shoppay_pay);
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        record("goods_order/payShopOrderById", Map.of("out_trade_no", "T1", "payResult", Map.of("appid", "wx1", "partnerid", "p1",
                "prepayid", "pp1", "noncestr", "n1", "timestamp", "1", "package", "Sign=WXPay", "sign", "s1")));
        tap(a, R.id.shoppay_wx);
        Thread.sleep(1000);
        tap(a, R.id.shoppay_pay);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat as an installed package: its signature and its pay entry, as the phone would have it
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wx);
        Thread.sleep(1000);
        tap(a, R.id.shoppay_pay);
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(5, toWeChat.getIntExtra("_wxapi_command_type", 0));
        assertEquals("pp1", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("s1", toWeChat.getStringExtra("_wxapi_payreq_sign"));
        assertEquals(1L, row("goods_orders", 1).get("status"));
    }

    // J68: Alipay's answer: a failure keeps the screen; "9000" returns PAY_SUCCESS (23) to the
    // detail, which reloads the order (made paid here by the test, as billing would).
    @Test
    public void alipayAnswerReturnsToDetail() throws Exception {
        user();
        UserdOrderDetailActivity d = detail("冲击钻");
        tap(d, R.id.used_order_ying_right);
        ShadowActivity.IntentForResult pay = shadowOf(d).getNextStartedActivityForResult();
        WXPayEntryActivity a = launch(WXPayEntryActivity.class, pay.intent);
        alipayAnswers(a, "6001");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        alipayAnswers(a, "9000");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(23, shadowOf(a).getResultCode());

        synchronized (server.store) {
            row("goods_orders", 1).put("status", 2L);
            row("goods_orders", 1).put("pay_way", 1L);
        }
        shadowOf(d).receiveResult(pay.intent, shadowOf(a).getResultCode(), null);
        settle();
        List<String> t = texts(d.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(List.of("付款成功，请您验货签收", "支付宝（已支付）")));
    }

    // J68/J70: WeChat's pay answer reaches the singleTop pay screen: cancelled or failed keeps it,
    // errCode 0 sets PAY_SUCCESS (23) and closes it.
    @Test
    public void weChatPayAnswerIsHandled() throws Exception {
        user();
        Intent start = new Intent(app, WXPayEntryActivity.class).putExtra("from", "shop").putExtra("goods_id", "GD4");
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, start).setup();
        settle();
        WXPayEntryActivity a = c.get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        c.newIntent(fromWeChat(WXPayEntryActivity.class, resp));
        settle();
        assertEquals("您取消了该操作，请重新支付!", ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        c.newIntent(fromWeChat(WXPayEntryActivity.class, resp));
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        c.newIntent(fromWeChat(WXPayEntryActivity.class, resp));
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(23, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    // J68/J70: WeChat starts the pay screen afresh (no "from"): its answer errCode 0 still sets PAY_SUCCESS (23) and closes it.
    @Test
    public void weChatPayAnswerStartsPayScreen() throws Exception {
        user();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity a = launch(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp));
        assertEquals(23, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    // J68: the pay countdown runs out: the screen closes by itself.
    @Test
    public void countdownClosesPayScreen() throws Exception {
        user();
        // 12 s before the 30 minutes to pay end (the server closes the order then)
        row("goods_orders", 1).put("create_time", System.currentTimeMillis() / 1000 - 1788);
        WXPayEntryActivity a = launch(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtra("from", "shop").putExtra("goods_id", "GD4"));
        TextView time = a.findViewById(R.id.shoppay_time);
        until(() -> time.length() > 0);
        assertTrue(time.getText().toString(), time.getText().toString().matches("支付剩余时间：00:\\d\\d"));
        until(a::isFinishing);
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(View.INVISIBLE, time.getVisibility());
    }

    // J70: WeChat's auth answer: ERR_OK hands the code on as "wx_success"; a refusal only closes.
    @Test
    public void weChatAuthAnswerPassesCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertTrue(denied.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "wx_success".equals(i.getAction())));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "AUTH-CODE-1";
        WXEntryActivity ok = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertTrue(ok.isFinishing());
        Intent sent = shadowOf(app).getBroadcastIntents().stream().filter(i -> "wx_success".equals(i.getAction())).findFirst().get();
        assertEquals("AUTH-CODE-1", sent.getStringExtra("wx_code"));
        assertEquals(app.getPackageName(), sent.getPackage());
    }
}
