/*
 * Drives the orders tab of MainActivity end to end against the test server's store, using
 * OrderTestBase to open the tab, lay out rows and read toasts, sounds and popups. Each test edits
 * store rows (under the store's lock when done in place), triggers a reload by broadcast, pull,
 * load more or a click, and then checks the rows' texts, the changed store rows and the intents or
 * dialogs the app started. Every test begins from openOrders(), so the first page of the list is
 * already loaded.
 */
package com.lantazo.hxShop.ui.order;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.ui.dialog.PayDialog;
import com.lantazo.hxShop.units.ui.dialog.TelUserDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的订单 tab (OrderFragment in MainActivity): the list and the actions on its rows. */
public class OrderListTest extends OrderTestBase {

    // J28: rows of each state and kind, load more, the empty state and its link to the 接单 tab.
    @Test
    public void unfinishedList() throws Exception {
        // openOrders() restores a saved login, passes the launcher and selects the orders tab, so
        // the first page has loaded before any assert.
        MainActivity main = openOrders();
        XRecyclerView rv = main.findViewById(R.id.order_rv);
        // The first page holds 10 rows; the load more below adds one.
        assertEquals(10, rv.getAdapter().getItemCount());
        List<String> r0 = texts(row(main, 0));
        assertTrue(r0.toString(), r0.contains("已接单") && r0.contains("开始服务") && r0.contains("导航"));
        // Two-digit metres because host() in the base class puts the shop about 70 m from order
        // 10, while row 1's order is 5.5 km away.
        assertTrue(r0.toString(), r0.get(5).matches("请准时上门\n距离客户\\d{2}米"));
        assertTrue(texts(row(main, 1)).contains("请准时上门\n距离客户5.5公里"));
        assertTrue(texts(row(main, 2)).containsAll(List.of("服务中", "日常保洁", "报价")));
        assertTrue(texts(row(main, 3)).containsAll(List.of("挂单中", "取单")));
        assertTrue(texts(row(main, 4)).containsAll(List.of("待收款", "收款码", "查看报价")));
        List<String> r5 = texts(row(main, 5));
        // An unrated row (未评价) shows no 联系客户 button.
        assertTrue(r5.contains("未评价") && !r5.contains("联系客户"));
        assertTrue(texts(row(main, 6)).containsAll(List.of("指定订单", "已接单", "导航", "完成服务")));
        List<String> r8 = texts(row(main, 8));
        // A paid row (已收款) drops 导航 but keeps 完成服务.
        assertTrue(r8.contains("已收款") && !r8.contains("导航") && r8.contains("完成服务"));
        // order_not_line is the empty-list view, hidden while rows exist.
        assertEquals(View.GONE, main.findViewById(R.id.order_not_line).getVisibility());

        // With order 30 given to this shop, page 2 returns that one row: 10 + 1 = 11.
        change("orders", 30, "shop_id", 1L);
        rv.loadMore();
        settle();
        assertEquals(11, rv.getAdapter().getItemCount());

        // Rows are changed under the store's lock, as the other in-place edits do; every order of
        // shop 1 moves to shop 2.
        synchronized (server.store) {
            for (Map<String, Object> o : server.store.where("orders", "shop_id", 1L)) {
                o.put("shop_id", 2L);
            }
        }
        // Show_Order reloads the list, which now comes back empty, so the adapter has 0 rows and
        // the empty view shows.
        broadcast("Show_Order");
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.order_not_line).getVisibility());
        // The empty view's link switches MainActivity to the 接单 tab, seen as its radio button
        // being checked.
        click(main.getWindow().getDecorView(), R.id.order_to_ordertaking);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderTaking)).isChecked());
    }

    // J28: a pull and a load-more that fail (no network) end; the next load-more asks for page 2 again.
    @Test
    public void failedLoadsEnd() throws Exception {
        MainActivity main = openOrders();
        XRecyclerView rv = main.findViewById(R.id.order_rv);
        // The real base URL is saved so it can be put back once both loads have failed.
        String base = Constants.BASE_URL;
        // Port 1 on the loopback address has nothing listening, so the pull and the load more both
        // fail.
        Constants.BASE_URL = "http://127.0.0.1:1/Api/";
        rv.refresh();
        settle();
        rv.loadMore();
        settle();
        // Restored before the next load more, which would otherwise fail too.
        Constants.BASE_URL = base;
        change("orders", 30, "shop_id", 1L);
        rv.loadMore();
        settle();
        // 10 first-page rows plus order 30 make 11, so the retry got page 2's row.
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    // J29: start service near the customer; "距离客户太远" when far away.
    @Test
    public void startService() throws Exception {
        MainActivity main = openOrders();
        click(row(main, 0), R.id.order_next);
        assertEquals("已开始服务", toast());
        // order_state 3 is the in-service state the row then shows as 服务中.
        assertEquals(3L, row("orders", 10).get("order_state"));
        assertTrue(played(R.raw.start_service));
        assertTrue(texts(row(main, 0)).contains("服务中"));

        // Row 1 is 5.5 km away, so the start is refused and its order keeps state 2.
        click(row(main, 1), R.id.order_next);
        assertEquals("距离客户太远", toast());
        assertTrue(played(R.raw.service_failing));
        assertEquals(2L, row("orders", 11).get("order_state"));
    }

    // J29: a row whose 100 s countdown was running stops it when it shows the order in service.
    @Test
    public void startedRowStopsCountdown() throws Exception {
        // receive_time is in seconds; setting it to now makes row 0's 100 s countdown run when the
        // list opens.
        change("orders", 10, "receive_time", System.currentTimeMillis() / 1000);
        MainActivity main = openOrders();
        TextView miao = row(main, 0).findViewById(R.id.service_miao);
        assertTrue(miao.getText().toString().matches("\\d+秒"));
        click(row(main, 0), R.id.order_next);
        assertTrue(texts(row(main, 0)).contains("服务中"));
        // The text is taken after the start; it is unchanged 3000 ms later, so the countdown
        // stopped.
        String shown = miao.getText().toString();
        advance(3000);
        assertEquals(shown, miao.getText().toString());
    }

    // J32: the state-4 row's QR; the QR after a quote (Show_QRCode), closed when the paySuccess push comes.
    @Test
    public void payQr() throws Exception {
        MainActivity main = openOrders();
        // Row 4 is the 待收款 row with its own 收款码 button.
        click(row(main, 4), R.id.show_qr_code);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PayDialog && d.isShowing());
        assertEquals("师傅收款码", ((TextView) d.findViewById(R.id.pay_dialog_title)).getText().toString());
        click(d.findViewById(R.id.guanbi), R.id.guanbi);
        assertFalse(d.isShowing());

        // The order number rides as an extra, so the intent is sent directly; the clock then moves
        // 1000 ms before the dialog is read.
        app.sendBroadcast(new Intent("Show_QRCode").putExtra("order_number", "HX0014"));
        advance(1000);
        Dialog qr = ShadowDialog.getLatestDialog();
        // qr != d shows that a new dialog opened rather than the closed one coming back.
        assertTrue(qr != d && qr.isShowing());
        // What MyJPushMessageReceiver sends for a paySuccess push (J71).
        broadcast("refresh_order_dissmis_QR");
        assertFalse(qr.isShowing());
    }

    // J33: after a grab on the 接单 tab the orders tab shows the contact reminder; its phone opens J34.
    @Test
    public void grabShowsContactReminder() throws Exception {
        MainActivity main = openOrders();
        main.findViewById(R.id.rb_orderTaking).performClick();
        settle();
        XRecyclerView take = main.findViewById(R.id.ordertaking_rv);
        // No frame runs here, so the list is measured and laid out by hand at its own size;
        // without this, no view holder exists for position 0.
        take.measure(View.MeasureSpec.makeMeasureSpec(take.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(take.getHeight(), View.MeasureSpec.EXACTLY));
        take.layout(take.getLeft(), take.getTop(), take.getRight(), take.getBottom());
        View grab = take.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ordertaking_item_get);
        assertEquals("抢单", ((TextView) grab).getText().toString());
        grab.performClick();
        settle();
        // The grabbed order 1 goes to state 2, and the app returns to the orders tab.
        assertEquals(2L, row("orders", 1).get("order_state"));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderList)).isChecked());
        // mPopupWindow is OrderFragment's contact reminder.
        View reminder = orders(main).mPopupWindow.getContentView();
        assertTrue(orders(main).mPopupWindow.isShowing());
        advance(1000);
        // After 1 s the reminder shows bare seconds, and row 0 shows the same countdown as "N秒".
        assertTrue(((TextView) reminder.findViewById(R.id.miao)).getText().toString().matches("\\d+"));
        assertTrue(texts(row(main, 0)).toString(), texts(row(main, 0)).stream().anyMatch(t -> t.matches("\\d+秒")));
        // Tapping the reminder's phone opens TelUserDialog and closes the reminder.
        click(reminder, R.id.phone);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TelUserDialog);
        assertFalse(orders(main).mPopupWindow.isShowing());
        // The reminder's time running out later leaves the navigation popup opened meanwhile.
        ShadowDialog.getLatestDialog().dismiss();
        click(row(main, 0), R.id.service_daohang);
        PopupWindow nav = popup();
        // 102 000 ms outlasts the 100 s countdown; the navigation popup must stay shown.
        advance(102_000);
        assertTrue(nav.isShowing());
    }

    // J28: a token no longer valid (a login elsewhere) sends the list to the login screen.
    @Test
    public void tokenFailureGoesToLogin() throws Exception {
        MainActivity main = openOrders();
        synchronized (server.store) {
            // Changing the stored token makes the app's saved token stale.
            server.store.find("shops", "id", 1L).put("token", "other-login");
        }
        broadcast("Show_Order");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The list's next load starts LoginActivity, and MainActivity finishes.
        assertTrue(main.isFinishing());
    }

    // J34: call the customer: the number unchanged, then edited through Order/shopAlterCall; a designated row dials.
    @Test
    public void callCustomer() throws Exception {
        MainActivity main = openOrders();
        click(row(main, 0), R.id.tel_user);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText phone = d.findViewById(R.id.tel_user_dialog_phonenummber);
        // The dialog shows 13800000000, yet the assert below expects 13811112222 to be dialled.
        assertEquals("13800000000", phone.getText().toString());
        click(d.findViewById(R.id.tel_user_dialog_call), R.id.tel_user_dialog_call);
        // Dialling unchanged marks the order's is_call as "1".
        assertEquals("1", row("orders", 10).get("is_call"));
        assertCall("tel:13811112222");
        assertFalse(d.isShowing());

        // is_call is reset so the next dialog again takes an edited number.
        change("orders", 10, "is_call", "0");
        click(row(main, 0), R.id.tel_user);
        d = ShadowDialog.getLatestDialog();
        phone = d.findViewById(R.id.tel_user_dialog_phonenummber);
        View submit = d.findViewById(R.id.tel_user_dialog_submit);
        // The first submit has its number untouched; only the 7-digit 1391234 is checked, giving
        // 请输入正确手机号.
        submit.performClick();
        phone.setText("1391234");
        submit.performClick();
        assertEquals("请输入正确手机号", toast());
        phone.setText("13912345678");
        // An 11-digit number is accepted and stored as call_number.
        submit.performClick();
        click(d.findViewById(R.id.tel_user_dialog_call), R.id.tel_user_dialog_call);
        assertEquals("13912345678", row("orders", 10).get("call_number"));
        assertEquals("1", row("orders", 10).get("is_call"));
        assertCall("tel:13811112222");

        // The designated row's own phone button dials with no dialog.
        click(row(main, 6), R.id.nominated_order_item_tel);
        assertCall("tel:13811112222");
    }

    /**
     * Takes the next started intent and requires ACTION_CALL with exactly this tel: URI; host()
     * grants CALL_PHONE beforehand.
     */
    private void assertCall(String uri) {
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getDataString());
    }

    // J35: navigate with Baidu or Gaode when installed; a toast when neither is.
    @Test
    public void navigate() throws Exception {
        // The '#' checks that the address survives URI encoding, since getQueryParameter must give
        // it back unchanged.
        String address = "北京市东城区东长安街1号3#楼";
        change("orders", 10, "address", address);
        MainActivity main = openOrders();
        click(row(main, 0), R.id.service_daohang);
        View p = popup().getContentView();
        click(p, R.id.btn_baidu);
        assertEquals("没有找到百度地图应用，请先安装", toast());
        click(p, R.id.btn_gaode);
        assertEquals("没有找到高德地图应用，请先安装", toast());
        // With neither map app installed, only the two toasts appear and no activity starts.
        assertNull(nextStarted());

        // Registering both packages with the shadow PackageManager makes the app treat them as
        // installed.
        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        click(p, R.id.btn_baidu);
        Intent baidu = nextStarted();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString(), baidu.getDataString().startsWith("bdapp://map/marker?location=39.9155,116.4045&"));
        assertEquals(address, baidu.getData().getQueryParameter("content"));
        // Launching Baidu closes the navigation popup, so it is opened again before trying Gaode.
        assertFalse(popup().isShowing());

        click(row(main, 0), R.id.service_daohang);
        click(popup().getContentView(), R.id.btn_gaode);
        Uri gaode = nextStarted().getData();
        // Gaode gets other coordinates than Baidu for the same order; the pattern pins only their
        // leading digits.
        assertTrue(gaode.toString(), gaode.toString().matches("androidamap://viewMap\\?.*&lat=39\\.909\\d*&lon=116\\.39\\d*&dev=0"));
        assertEquals(address, gaode.getQueryParameter("poiname"));
    }

    // J41 (list): take back a held order.
    @Test
    public void takeBackHeld() throws Exception {
        MainActivity main = openOrders();
        // Row 3 is the held (挂单中) order; taking it back sets pend_state "0" and shows it in
        // service with 报价.
        click(row(main, 3), R.id.order_next);
        assertEquals("取单成功", toast());
        assertEquals("0", row("orders", 13).get("pend_state"));
        assertTrue(texts(row(main, 3)).containsAll(List.of("服务中", "报价")));
    }

    // J45: finish a designated order from its row.
    @Test
    public void finishDesignated() throws Exception {
        MainActivity main = openOrders();
        click(row(main, 6), R.id.nominated_order_item_finishservice);
        assertEquals("服务已完成", toast());
        // State 6 is the finished state, and the row leaves the list: 10 rows become 9.
        assertEquals(6L, row("orders", 16).get("order_state"));
        assertEquals(9, ((XRecyclerView) main.findViewById(R.id.order_rv)).getAdapter().getItemCount());
    }
}
