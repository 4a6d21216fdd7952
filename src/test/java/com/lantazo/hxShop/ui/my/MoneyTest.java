/*
 * Checks the 我的 tab's order history, evaluations, balance, balance history, withdrawal and the
 * binding of cash accounts, driving the activities and comparing their texts with the rows in
 * server.store. Each test opens a row of the tab through myTabRow, follows the started activity,
 * and sometimes edits the store first to set up its case. Results that Robolectric does not
 * deliver on its own, such as an activity result, a WeChat response or an Alipay auth callback,
 * are fed in by hand. In the store, a cash_accounts type of "1" is the WeChat account and "2" is
 * the Alipay account, as the bind and unbind tests show.
 */
package com.lantazo.hxShop.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.my.activity.BalanceWaterActivity;
import com.lantazo.hxShop.ui.my.activity.CashAccountActivity;
import com.lantazo.hxShop.ui.my.activity.CashActivity;
import com.lantazo.hxShop.ui.my.activity.EvaluationActivity;
import com.lantazo.hxShop.ui.my.activity.IncomeAndBalanceActivity;
import com.lantazo.hxShop.ui.my.activity.OrderNumActivity;
import com.lantazo.hxShop.ui.my.activity.UnbindActivity;
import com.lantazo.hxShop.ui.order.activity.NoEvaluationDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NominatedOrderDetailActivity;
import com.lantazo.hxShop.wxapi.WXEntryActivity;
import com.alipay.sdk.app.OpenAuthTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's orders and money: history, evaluation, balance, withdrawal, accounts (J58–J64). */
public class MoneyTest extends TabTest {

    @Before
    public void sounds() {
        for (int raw : new int[]{R.raw.cash_success, R.raw.cash_failing}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    /** The 我的 tab, then one of its rows. */
    private void myTabRow(int row) throws Exception {
        // tab() switches main to the tab, and the row is looked up in the view it returns.
        tab(R.id.rb_myPage).findViewById(row).performClick();
    }

    // J58, J59: the done orders, their details and the customer's evaluation.
    @Test
    public void orderHistoryAndEvaluation() throws Exception {
        myTabRow(R.id.service_order_rel);
        OrderNumActivity list = follow(OrderNumActivity.class);
        RecyclerView rv = list.findViewById(R.id.order_num_rv);
        assertTrue(texts(rv).containsAll(List.of("已取消", "日常保洁", "已完成", "空调清洗", "查看评价")));
        // Rows stand in the order the server lists them. Position 0 is order 21, which opens the
        // no-evaluation detail. Position 2 is order 22, which opens the nominated-order detail.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(NoEvaluationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("orderid"));
        // A holder exists only for a row that is laid out, so each row is scrolled to and settled
        // before findViewHolderForAdapterPosition.
        rv.scrollToPosition(2);
        settle();
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        detail = nextStarted();
        assertEquals(NominatedOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("22", detail.getStringExtra("orderid"));
        rv.scrollToPosition(1);
        settle();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_evaluate).performClick();
        EvaluationActivity ev = follow(EvaluationActivity.class);
        List<String> t = texts(ev.getWindow().getDecorView());
        assertTrue(t.containsAll(List.of("王先生", "师傅很专业，准时上门", "空调清洗", "很好", "准时", "专业", "态度好")));
        // an anonymous comment hides the customer's nick
        synchronized (server.store) {
            // anonym is stored as the string "1".
            server.store.find("comments", "order_id", 20).put("anonym", "1");
        }
        // The page loads its data at start, so it is launched again with the same intent to pick
        // up the change.
        ev = launch(EvaluationActivity.class, ev.getIntent());
        assertEquals("匿名用户", text(ev, R.id.evaluation_phone));
        // 去接单 (order_num_nofinish) shows the 订单 tab
        list.findViewById(R.id.order_num_nofinish).performClick();
        settle();
        // The list finishes itself, and main shows the 订单 tab.
        assertTrue(list.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderList)).isChecked());
    }

    // J60, J61: the balance page and its history, one row a kind.
    @Test
    public void balanceAndHistory() throws Exception {
        myTabRow(R.id.fg_my_yue);
        IncomeAndBalanceActivity bal = follow(IncomeAndBalanceActivity.class);
        assertEquals("余额", text(bal, R.id.common_top_title));
        assertEquals("358.5", text(bal, R.id.yue_num));
        // While an account exists, tixian_phone is empty. With none it reads 未设置 (see
        // incomeWithoutAccount).
        assertEquals("", text(bal, R.id.tixian_phone));
        bal.findViewById(R.id.incomeandbalance_ls).performClick();
        BalanceWaterActivity water = follow(BalanceWaterActivity.class);
        RecyclerView rv = water.findViewById(R.id.balance_watere_rv);
        // Each history row shows its kind, a state label and the signed amount. Two withdrawals
        // differ only by state: 提现中 and 提现.
        String[][] rows = {{"订单收入", "收入", "+180.00"}, {"提现", "提现中", "-100.00"}, {"提现", "提现", "-50.00"}, {"退款", "退款", "-20.00"},
                {"充值", "充值", "+100.00"}, {"邀请佣金", "收入", "+10.00"}, {"购买二手商品", "支出", "-88.00"}};
        for (int i = 0; i < rows.length; i++) {
            rv.scrollToPosition(i);
            settle();
            assertTrue(texts(rv.findViewHolderForAdapterPosition(i).itemView).containsAll(List.of(rows[i])));
        }
    }

    // J58: a row that showed a completed order, bound again for a cancelled one, shows its 创建时间.
    @Test
    public void orderHistoryRowsBoundAgain() throws Exception {
        myTabRow(R.id.service_order_rel);
        OrderNumActivity list = follow(OrderNumActivity.class);
        XRecyclerView rv = list.findViewById(R.id.order_num_rv);
        // Order 20 is marked cancelled and the list is refreshed. A holder that first showed a
        // completed order must now show the cancelled layout, including 创建时间.
        change("orders", 20, "order_state", -1L);
        rv.refresh();
        settle();
        for (int i = 0; i < 2; i++) {
            assertTrue(texts(rv.findViewHolderForAdapterPosition(i).itemView).containsAll(List.of("已取消", "创建时间：")));
        }
    }

    /** Adds n copies of a row to a table at the server, so that a list has more pages. */
    private void more(String table, Map<String, Object> like, int n) {
        synchronized (server.store) {
            for (int i = 0; i < n; i++) {
                // The id is dropped, so each copy does not carry the source row's id.
                Map<String, Object> r = new HashMap<>(like);
                r.remove("id");
                server.store.insert(table, r);
            }
        }
    }

    /** A list's next page that fails (no network) is asked for again by the next load, which brings all rows. */
    private void nextPageAfterFailure(XRecyclerView rv, int all) {
        // The first page holds 10 rows. offline runs the load without a network, so it toasts and
        // adds nothing. The next load must fetch that same page, bringing the count to all.
        assertEquals(10, rv.getAdapter().getItemCount());
        offline(rv::loadMore);
        assertTrue(ShadowToast.showedToast("请检查手机网络"));
        rv.loadMore();
        settle();
        assertEquals(all, rv.getAdapter().getItemCount());
    }

    // J58: a next page that fails (no network) is asked for again by the next load.
    @Test
    public void orderHistoryNextPageAfterFailure() throws Exception {
        // Ten copies are added and 13 rows are expected, so 3 rows were already in this list.
        more("orders", row("orders", 21), 10);
        myTabRow(R.id.service_order_rel);
        nextPageAfterFailure(follow(OrderNumActivity.class).findViewById(R.id.order_num_rv), 13);
    }

    // J61: a next page that fails (no network) is asked for again by the next load.
    @Test
    public void balanceHistoryNextPageAfterFailure() throws Exception {
        // Four copies bring the history to 11 rows, so 7 were there before, one for each kind
        // checked in balanceAndHistory.
        more("transfers", server.store.table("transfers").get(0), 4);
        myTabRow(R.id.fg_my_yue);
        follow(IncomeAndBalanceActivity.class).findViewById(R.id.incomeandbalance_ls).performClick();
        nextPageAfterFailure(follow(BalanceWaterActivity.class).findViewById(R.id.balance_watere_rv), 11);
    }

    // J60: with no account the page says 未设置; from 收入 it is titled so.
    @Test
    public void incomeWithoutAccount() throws Exception {
        synchronized (server.store) {
            server.store.table("cash_accounts").clear();
        }
        // The same page opened from 收入 carries that title.
        myTabRow(R.id.fg_my_shouru);
        IncomeAndBalanceActivity bal = follow(IncomeAndBalanceActivity.class);
        assertEquals("收入", text(bal, R.id.common_top_title));
        assertEquals("未设置", text(bal, R.id.tixian_phone));
    }

    // J62: withdraw to the bound Alipay account; a leading dot or more than the balance can't be sent.
    @Test
    public void withdraw() throws Exception {
        myTabRow(R.id.fg_my_yue);
        IncomeAndBalanceActivity bal = follow(IncomeAndBalanceActivity.class);
        bal.findViewById(R.id.withdraw).performClick();
        CashActivity cash = follow(CashActivity.class);
        assertEquals("138****0000", text(cash, R.id.cash_phone));
        assertEquals("可提现金额358.5元", text(cash, R.id.now_money));
        EditText num = cash.findViewById(R.id.cash_num);
        // A leading dot is refused, so the field stays empty and submit stays disabled.
        num.setText(".5");
        assertEquals("", num.getText().toString());
        assertFalse(cash.findViewById(R.id.submit_cash).isEnabled());
        cash.findViewById(R.id.cash_all).performClick();
        assertEquals("358.5", num.getText().toString());
        assertTrue(cash.findViewById(R.id.submit_cash).isEnabled());
        num.setText("400");
        // 400 exceeds the 358.5 balance, so the line above the field turns into a warning and
        // submit is disabled.
        assertEquals("超出可提现范围！", text(cash, R.id.now_money));
        assertFalse(cash.findViewById(R.id.submit_cash).isEnabled());
        num.setText("100.5");
        assertTrue(cash.findViewById(R.id.submit_cash).isEnabled());
        cash.findViewById(R.id.submit_cash).performClick();
        settle();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 358.5 − 100.5 = 258.0 is left on the shop. The transfer is stored with two decimals as
        // "100.50", with transfer_state "0".
        assertEquals(258.0, (Double) shop().get("balance"), 0.001);
        Map<String, Object> rec = server.store.table("transfers").get(server.store.table("transfers").size() - 1);
        assertEquals("100.50", rec.get("amount"));
        assertEquals("0", rec.get("transfer_state"));
        // CashActivity answers its caller with result code 22 and the typed amount as the cash_num
        // extra. IncomeAndBalanceActivity uses that answer to update its own figure.
        assertEquals(22, shadowOf(cash).getResultCode());
        assertEquals("100.5", shadowOf(cash).getResultIntent().getStringExtra("cash_num"));
        // User_Update reloads the shop: the card shows the new balance
        assertEquals("258.0", text(main, R.id.balance));
    }

    // J62: WeChat is not bound: nothing is sent and the balance stays.
    @Test
    public void withdrawToUnboundAccountRefused() throws Exception {
        myTabRow(R.id.fg_my_yue);
        follow(IncomeAndBalanceActivity.class).findViewById(R.id.withdraw).performClick();
        CashActivity cash = follow(CashActivity.class);
        assertEquals("138****0000", text(cash, R.id.cash_phone));
        // Switching to WeChat with no WeChat account bound replaces the masked phone with a
        // prompt.
        cash.findViewById(R.id.cash_account_wx).performClick();
        settle();
        assertEquals("当前账户未绑定，请设置", text(cash, R.id.cash_phone));
        ((EditText) cash.findViewById(R.id.cash_num)).setText("50");
        cash.findViewById(R.id.submit_cash).performClick();
        settle();
        assertEquals("未设置提现账户", ShadowToast.getTextOfLatestToast());
        // The request is refused before anything is sent: the page stays open and the balance is
        // unchanged.
        assertFalse(cash.isFinishing());
        assertEquals(358.5, (Double) shop().get("balance"), 0.001);
    }

    // J60, J62: back from a withdrawal the page shows the balance less the amount, also where the
    // decimal sign is a comma.
    @Test
    public void balanceAfterWithdrawalWithCommaDecimals() throws Exception {
        myTabRow(R.id.fg_my_yue);
        IncomeAndBalanceActivity bal = follow(IncomeAndBalanceActivity.class);
        bal.findViewById(R.id.withdraw).performClick();
        // CashActivity is not launched. Only its intent is taken, so that a result can be
        // delivered against it.
        Intent cash = nextStarted();
        Locale locale = Locale.getDefault();
        // The result is handled under German defaults, where the decimal sign is a comma. The old
        // default is restored in finally, so later tests keep their locale even if the result
        // handling throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            // CashActivity's answer to a withdrawal of 100.5 (see withdraw)
            shadowOf(bal).receiveResult(cash, 22, new Intent().putExtra("cash_num", "100.5"));
        } finally {
            Locale.setDefault(locale);
        }
        // "100.5" is still read as 100.5, so the page shows 358.5 − 100.5 = 258.0 with a dot.
        assertEquals("258.0", text(bal, R.id.yue_num));
    }

    // J62, J63: an Alipay account shorter than a phone number (a short email) is shown whole.
    @Test
    public void shortAlipayAccount() throws Exception {
        synchronized (server.store) {
            server.store.find("cash_accounts", "type", "2").put("account", "a@b.cn");
        }
        myTabRow(R.id.fg_my_yue);
        IncomeAndBalanceActivity bal = follow(IncomeAndBalanceActivity.class);
        bal.findViewById(R.id.withdraw).performClick();
        assertEquals("a@b.cn", text(follow(CashActivity.class), R.id.cash_phone));
        // bal is still open after CashActivity was followed, so its account row can be clicked
        // next.
        bal.findViewById(R.id.service_type_account).performClick();
        assertEquals("a@b.cn", text(follow(CashAccountActivity.class), R.id.cash_account_bdtext));
    }

    // J63: WeChat answers the auth request; the account is bound.
    @Test
    public void bindWeChat() throws Exception {
        myTabRow(R.id.fg_my_yue);
        follow(IncomeAndBalanceActivity.class).findViewById(R.id.service_type_account).performClick();
        CashAccountActivity acc = follow(CashAccountActivity.class);
        assertEquals("138****0000", text(acc, R.id.cash_account_bdtext));
        acc.findViewById(R.id.cash_account_wx).performClick();
        settle();
        assertEquals("请绑定本人微信", text(acc, R.id.cash_account_bdtext));
        acc.findViewById(R.id.cash_account_bd).performClick();
        // Without WeChat installed, the bind button only toasts. The answer below reaches the app
        // as it would once WeChat replies.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // WeChat starts its entry activity with the answer
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // errCode 0 together with a code makes the entry activity finish and pass the code on.
        // After settle, the account page shows the nickname that the server stored for type "1".
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        settle();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals("微信用户", text(acc, R.id.cash_account_bdtext));
        assertEquals("微信用户", server.store.find("cash_accounts", "type", "1").get("nickname"));
    }

    // J63: the Alipay app is there; its auth result binds the account.
    @Test
    public void bindAlipay() throws Exception {
        synchronized (server.store) {
            server.store.table("cash_accounts").clear();
        }
        myTabRow(R.id.fg_my_yue);
        follow(IncomeAndBalanceActivity.class).findViewById(R.id.service_type_account).performClick();
        CashAccountActivity acc = follow(CashAccountActivity.class);
        assertEquals("请绑定本人支付宝", text(acc, R.id.cash_account_bdtext));
        acc.findViewById(R.id.cash_account_bd).performClick();
        assertEquals("您还未安装支付宝", ShadowToast.getTextOfLatestToast());
        // the Alipay app installed, answering alipays://
        Intent alipays = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
        ri.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(alipays, ri);
        acc.findViewById(R.id.cash_account_bd).performClick();
        settle();
        // Alipay hands its auth result to the task's callback
        Field f = CashAccountActivity.class.getDeclaredField("openAuthCallback");
        f.setAccessible(true);
        Bundle result = new Bundle();
        result.putString("auth_code", "ali-code-1");
        ((OpenAuthTask.Callback) f.get(acc)).onResult(9000, "", result);
        settle();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // After binding, the page shows the masked account and the server stores the nickname for
        // type "2".
        assertEquals("138****0000", text(acc, R.id.cash_account_bdtext));
        assertEquals("支付宝用户", server.store.find("cash_accounts", "type", "2").get("nickname"));
    }

    // J64: unbinding Alipay from its account page.
    @Test
    public void unbind() throws Exception {
        myTabRow(R.id.fg_my_yue);
        follow(IncomeAndBalanceActivity.class).findViewById(R.id.service_type_account).performClick();
        CashAccountActivity acc = follow(CashAccountActivity.class);
        acc.findViewById(R.id.cash_account_line).performClick();
        Intent started = nextStarted();
        // The started intent is launched as UnbindActivity, so its extras decide the title and the
        // text.
        UnbindActivity un = launch(UnbindActivity.class, started);
        assertEquals("支付宝账户", text(un, R.id.common_top_title));
        assertEquals("已绑定支付宝账户\n138****0000", text(un, R.id.unbind_content));
        un.findViewById(R.id.unbind_bt).performClick();
        settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(un.isFinishing());
        assertNull(server.store.find("cash_accounts", "type", "2"));
        // Robolectric does not pass the finished UnbindActivity's result back by itself. It is
        // handed to acc against the same intent, which brings the account page back to its unbound
        // state.
        shadowOf(acc).receiveResult(started, shadowOf(un).getResultCode(), shadowOf(un).getResultIntent());
        settle();
        assertEquals("绑定支付宝", text(acc, R.id.cash_account_bd));
        assertEquals("请绑定本人支付宝", text(acc, R.id.cash_account_bdtext));
    }
}
