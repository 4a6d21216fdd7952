/*
 * Checks the buyer's second-hand purchases: the list reached from the 我的 tab, and a single
 * purchase's detail screen, against rows in the test server's store. Each test signs in with
 * `user()`, opens a screen, taps a row's controls or the detail's left and right buttons, then
 * checks toasts, the refreshed text and the changed `goods_orders`, `goods` and `messages` rows.
 * The failure tests take the server away (`server.stop`, `offline`) or change an order behind the
 * screen's back, and check that the screen recovers or refuses.
 */
package com.lantazo.hxShop.ui.my;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.my.activity.UsedOrderActivity;
import com.lantazo.hxShop.ui.my.activity.UserdOrderDetailActivity;
import com.lantazo.hxShop.wxapi.WXPayEntryActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My purchases (J66) and a purchase's detail (J67). */
public class UsedOrderTest extends MarketBase {

    // J66: My ▸ 二手订单 lists my purchases, each state with its row text and action.
    @Test
    public void myPurchasesShowEachStateAndAct() throws Exception {
        user();
        // The home screen is built directly here rather than through the launcher.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        main.findViewById(R.id.fg_second_order_rel).performClick();
        // Skips the screens started before the list so that `follow` picks up the list itself.
        skipTo(UsedOrderActivity.class);
        UsedOrderActivity a = follow(UsedOrderActivity.class);
        RecyclerView rv = a.findViewById(R.id.used_order_rv);
        // Six seeded purchases, one per state checked below.
        assertEquals(6, rv.getAdapter().getItemCount());
        List<String> unpaid = texts(row(rv, "冲击钻"));
        assertTrue(unpaid.toString(), unpaid.containsAll(List.of("李师傅", "待付款", "¥150", "确认支付")));
        assertTrue(texts(row(rv, "工具箱")).containsAll(List.of("待签收", "确认签收")));
        assertTrue(texts(row(rv, "角磨机")).contains("交易成功"));
        assertTrue(texts(row(rv, "电焊机")).contains("交易关闭"));
        assertTrue(texts(row(rv, "管钳")).containsAll(List.of("待退款", "提醒退款")));
        assertTrue(texts(row(rv, "扳手套装")).contains("退款成功"));
        // Opening the list marks the buyer's message 1 as read.
        assertEquals(1L, row("messages", 1).get("read"));

        // sign: the dialog's 确认签收 confirms the order
        in(row(rv, "工具箱"), R.id.used_order_item_next).performClick();
        // The row's next button opens a dialog, and only its sign button sends the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_bt).performClick();
        settle();
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Status 3 is the completed state shown as 交易成功.
        assertEquals(3L, row("goods_orders", 2).get("status"));
        assertTrue(texts(row(rv, "工具箱")).contains("交易成功"));
        // remind the seller of a refund
        in(row(rv, "管钳"), R.id.used_order_item_next).performClick();
        settle();
        assertEquals("已提醒卖家处理退款", ShadowToast.getTextOfLatestToast());
        // Exactly one message naming the item reaches the seller, shop 2.
        assertEquals(1, server.store.where("messages", "shop_id", 2L).stream().filter(m -> String.valueOf(m.get("title")).contains("管钳")).count());
        // delete a closed order through the "more" menu
        in(row(rv, "电焊机"), R.id.used_order_item_sandian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dialog_del).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion sets a flag on the row, and the list drops from 6 rows to 5.
        assertEquals(1L, row("goods_orders", 4).get("deleted"));
        assertEquals(5, rv.getAdapter().getItemCount());
        // call the seller
        in(row(rv, "冲击钻"), R.id.used_order_item_tel).performClick();
        settle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the seller's stored phone.
        assertEquals("tel:13900000000", call.getDataString());
    }

    // J66: no answer from the server: the network warning, and the list stays empty.
    @Test
    public void myPurchasesWithoutServer() throws Exception {
        user();
        // Stopped before the screen opens, so the first load gets no reply.
        server.stop();
        UsedOrderActivity a = launch(UsedOrderActivity.class, new Intent(app, UsedOrderActivity.class));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请检查手机网络", ShadowToast.getTextOfLatestToast());
        // The empty-list image shows in place of rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.car_img).getVisibility());
    }

    // J66: a pull that fails (no network) ends, and the next pull loads the list again.
    @Test
    public void pullAgainAfterFailedPull() throws Exception {
        user();
        UsedOrderActivity a = launch(UsedOrderActivity.class, new Intent(app, UsedOrderActivity.class));
        XRecyclerView rv = a.findViewById(R.id.used_order_rv);
        // The failed pull must end; otherwise the second `refresh` below would not start a new
        // load.
        offline(rv::refresh);
        assertEquals("请检查手机网络", ShadowToast.getTextOfLatestToast());
        // Changing order 2 to status 3 proves the next pull really reloads: the row can only read
        // 交易成功 from fresh data.
        change("goods_orders", 2, "status", 3L);
        rv.refresh();
        settle();
        assertTrue(texts(row(rv, "工具箱")).contains("交易成功"));
    }

    // J67: a buyer with no phone on file is shown by name alone.
    @Test
    public void detailWithoutBuyerPhone() throws Exception {
        user();
        // With the phone blank, the line keeps its name and padding but shows no masked number.
        change("shops", 1, "phone", "");
        UserdOrderDetailActivity d = detail("冲击钻");
        assertTrue(texts(d.getWindow().getDecorView()).contains("收货人：张师傅    "));
    }

    // J67: an unpaid purchase's detail: pay opens the pay screen for its result, cancel closes it.
    @Test
    public void unpaidDetailPaysOrCancels() throws Exception {
        user();
        UserdOrderDetailActivity d = detail("冲击钻");
        List<String> t = texts(d.getWindow().getDecorView());
        // The phone is shown masked, with its middle four digits replaced by asterisks.
        assertTrue(t.toString(), t.containsAll(List.of("订单详情", "拍下成功，等待您的付款", "收货人：张师傅    138****0000", "李师傅",
                "冲击钻", "GO0001", "收银台（未支付）", "确认支付", "取消订单")));
        tap(d, R.id.used_order_ying_right);
        ShadowActivity.IntentForResult pay = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The request code and extras are what the pay screen's result is matched on.
        assertEquals(23, pay.requestCode);
        assertEquals("shop", pay.intent.getStringExtra("from"));
        assertEquals("GD4", pay.intent.getStringExtra("goods_id"));
        tap(d, R.id.used_order_ying_left);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling closes the order (-1) and puts goods 4 back on sale (status 1).
        assertEquals(-1L, row("goods_orders", 1).get("status"));
        assertEquals(1L, row("goods", 4).get("status"));
        assertTrue(texts(d.getWindow().getDecorView()).contains("订单交易已关闭"));
        // A closed order has no actions left, so the button bar is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.used_order_bt_rel).getVisibility());
    }

    // J67: a seller whose name is a number shows as the masked phone; an action the order's state no
    // longer allows (confirmed meanwhile on another device) is refused and the screen stays.
    @Test
    public void numericSellerAndRefusedAction() throws Exception {
        user();
        // A nick made only of digits is not shown as the name; the seller's masked phone appears
        // instead.
        server.store.find("shops", "id", 2L).put("nick", "88");
        UserdOrderDetailActivity d = detail("工具箱");
        assertTrue(texts(d.getWindow().getDecorView()).contains("139****0000"));
        // Confirms the same order through the API first, so the screen's status is stale when its
        // own confirm is sent.
        post("api/goods_order/shopConfirmOrder", "shop_id", "1", "token", UserBean.getInstance().getToken(), "id", "2", "goods_id", "GD5");
        tap(d, R.id.used_order_ying_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_bt).performClick();
        settle();
        assertEquals("当前订单状态无法操作", ShadowToast.getTextOfLatestToast());
        // The screen keeps its earlier paid state rather than reloading.
        assertTrue(texts(d.getWindow().getDecorView()).contains("付款成功，请您验货签收"));
    }

    // J67: a paid purchase: apply for a refund, remind, withdraw the application, then confirm receipt.
    @Test
    public void paidDetailRefundsAndConfirms() throws Exception {
        user();
        UserdOrderDetailActivity d = detail("工具箱");
        View decor = d.getWindow().getDecorView();
        assertTrue(texts(decor).containsAll(List.of("付款成功，请您验货签收", "确认签收", "申请退款")));
        tap(d, R.id.used_order_ying_left);
        ShadowDialog.getLatestDialog().findViewById(R.id.refund_yes).performClick();
        settle();
        assertEquals("申请成功，等待卖家处理", ShadowToast.getTextOfLatestToast());
        // Refund 2 marks an open application; withdrawing it below puts it back to 1.
        assertEquals(2L, row("goods_orders", 2).get("refund"));
        assertTrue(texts(decor).containsAll(List.of("申请成功，等待卖家处理", "待退款", "提醒退款", "撤销申请")));
        tap(d, R.id.used_order_ying_right);
        assertEquals("已提醒卖家处理退款", ShadowToast.getTextOfLatestToast());
        tap(d, R.id.used_order_ying_left);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, row("goods_orders", 2).get("refund"));
        assertTrue(texts(decor).contains("付款成功，请您验货签收"));
        tap(d, R.id.used_order_ying_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_bt).performClick();
        settle();
        // After the refund round trip the order can still be signed, ending at status 3 with the
        // buttons hidden.
        assertEquals(3L, row("goods_orders", 2).get("status"));
        assertTrue(texts(decor).containsAll(List.of("订单交易已完成", "交易成功")));
        assertEquals(View.GONE, d.findViewById(R.id.used_order_bt_rel).getVisibility());
    }
}
