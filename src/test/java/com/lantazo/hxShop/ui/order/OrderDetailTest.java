/*
 * Robolectric tests that drive the order detail, quote, hold, cancel, transfer, navigation and
 * picture screens opened from the order list in MainActivity. Each test reaches a screen either by
 * tapping a list row or by launching the activity with an intent. It then acts through views,
 * popups and dialogs, and checks toasts, started intents and the rows and files the fake server
 * stored. The helpers used here (openOrders, row, follow, click, popup, nextStarted, launch,
 * toast, change, broadcast, server.store) come from OrderTestBase. The data they act on is seeded
 * per test, so row positions map to fixed order ids: row 2 is order 12 and row 9 is order 19.
 */
package com.lantazo.hxShop.ui.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.OrderBean;
import com.lantazo.hxShop.ui.my.activity.FeedbackActivity;
import com.lantazo.hxShop.ui.order.activity.HaveOrderDetailsActivity;
import com.lantazo.hxShop.ui.order.activity.InServiceDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NoEvaluationDetailActivity;
import com.lantazo.hxShop.ui.order.activity.NominatedOrderDetailActivity;
import com.lantazo.hxShop.ui.order.activity.SubmitPrice2Activity;
import com.lantazo.hxShop.ui.order.activity.UnpaidDetailsActivity;
import com.lantazo.hxShop.units.ui.ShowBigImageActivity;
import com.lantazo.hxShop.units.ui.dialog.PayDialog;
import com.lantazo.hxShop.units.ui.dialog.TelUserDialog;
import com.winfo.photoselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens reached from the 我的订单 rows: details, quote, hold, cancel, transfer. */
public class OrderDetailTest extends OrderTestBase {
    /**
     * Decoded once. These bytes are written into every temp photo handed to the picker, then
     * compared byte for byte with the file the server stored under the first uploaded cover name.
     */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM40+ECAAO8AZk6emBDAAAAAElFTkSuQmCC");

    /**
     * Taps the row at position p, lets pending work run through settle, and only then asks follow
     * for the started activity of type cls. Calling follow before settle could miss the start that
     * the click queues.
     */
    private <T extends Activity> T openRow(MainActivity main, int p, Class<T> cls) {
        row(main, p).performClick();
        settle();
        return follow(cls);
    }

    /**
     * Collects every visible text under the window's decor view, so containsAll checks see the
     * whole screen, popups excluded.
     */
    private static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Looks up the quote row the server keeps for an order. The order-id key is a long, so int
     * literals passed in are widened. The tests expect null when no quote was stored.
     */
    private Map<String, Object> listing(long orderId) {
        return server.store.find("listings", "order_id", orderId);
    }

    /**
     * Sets the text directly instead of simulating key presses. Any text watcher on the field
     * still runs, which is how totals are recalculated in the quote tests.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads back what a field currently shows, including values the screen rewrote after type.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // J36: the in-service detail: fields, pictures, the more menu (投诉/挂单/转单), and 报价 opening J30.
    @Test
    public void inServiceDetail() throws Exception {
        // Row 2 is order 12, which is in service. Its detail screen is reused below for the more
        // menu, the complaint entry and the quote entry.
        MainActivity main = openOrders();
        InServiceDetailActivity is = openRow(main, 2, InServiceDetailActivity.class);
        assertTrue(screen(is).containsAll(List.of("订单详情", "服务中", "日常保洁", "尽快", "北京市东城区东长安街1号", "王先生", "HX0012", "取消订单", "报价")));
        // The picture list shows the order's single stored image.
        assertEquals(1, ((RecyclerView) is.findViewById(R.id.in_service_details_rv)).getAdapter().getItemCount());
        click(is.getWindow().getDecorView(), R.id.orderparticulars_iv_gengduo);
        assertTrue(texts(popup().getContentView()).containsAll(List.of("转单", "挂单", "投诉")));
        // Choosing complaint from the more popup only starts FeedbackActivity, which nextStarted
        // returns.
        click(popup().getContentView(), R.id.popup_order_tousu);
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(is.getWindow().getDecorView(), R.id.in_service_details_submit_price);
        Intent quote = nextStarted();
        assertEquals(SubmitPrice2Activity.class.getName(), quote.getComponent().getClassName());
        // The default of true makes this assertion fail unless the screen explicitly sends
        // isUpdate=false, which marks a new quote rather than an edit.
        assertFalse(quote.getBooleanExtra("isUpdate", true));
        assertEquals("12", ((OrderBean) quote.getSerializableExtra("data")).getId());
        // Launching with the captured intent runs the quote screen with the same extras the detail
        // screen built.
        SubmitPrice2Activity sp = launch(SubmitPrice2Activity.class, quote);
        // Only the hour count is typed here. With the hourly price prefilled at 50 for this class,
        // 2 hours gives the 100.00 stored below.
        type(sp, R.id.submit_price_hour, "2");
        click(sp.getWindow().getDecorView(), R.id.submit_price_bt);
        assertEquals("100.00", listing(12).get("price"));
        // A successful quote also finishes the detail screen that started it, not just the quote
        // screen.
        assertTrue(is.isFinishing());

        // Order 19 (class 24): no other shop serves it, so it can't be transferred.
        InServiceDetailActivity is19 = openRow(main, 9, InServiceDetailActivity.class);
        // The same more menu on order 19 must still offer hold but must drop transfer.
        click(is19.getWindow().getDecorView(), R.id.orderparticulars_iv_gengduo);
        List<String> more = texts(popup().getContentView());
        assertTrue(more.contains("挂单") && !more.contains("转单"));
    }

    // J37: the order track popup, from the in-service, unpaid and done screens.
    @Test
    public void orderTrack() throws Exception {
        MainActivity main = openOrders();
        InServiceDetailActivity is = openRow(main, 2, InServiceDetailActivity.class);
        click(is.getWindow().getDecorView(), R.id.in_service_details_create_time);
        List<String> t = texts(popup().getContentView());
        // Comparing indexOf values checks that the track lists the accepted step before the
        // service-start step, not just that both appear.
        assertTrue(t.toString(), t.contains("已接单") && t.contains("开始服务") && t.indexOf("已接单") < t.indexOf("开始服务"));
        UnpaidDetailsActivity up = openRow(main, 4, UnpaidDetailsActivity.class);
        click(up.getWindow().getDecorView(), R.id.unpaid_details_create_time);
        assertTrue(texts(popup().getContentView()).contains("已报价"));
        // Order 20 is not reached from a list row, so the done screen is launched with the orderid
        // extra as a string.
        NoEvaluationDetailActivity ne = launch(NoEvaluationDetailActivity.class, new Intent(app, NoEvaluationDetailActivity.class).putExtra("orderid", "20"));
        click(ne.getWindow().getDecorView(), R.id.noevaluation_details_create_time);
        assertTrue(texts(popup().getContentView()).contains("已完成"));
    }

    // J38: hold: a reason and a return time are required, then confirm; the request reaches the server.
    @Test
    public void hold() throws Exception {
        InServiceDetailActivity is = openRow(openOrders(), 2, InServiceDetailActivity.class);
        click(is.getWindow().getDecorView(), R.id.orderparticulars_iv_gengduo);
        click(popup().getContentView(), R.id.popup_order_pend);
        View p = popup().getContentView();
        // Submitting with nothing filled checks validation order: the reason is checked before the
        // return time.
        click(p, R.id.popup_pend_order_submit);
        assertEquals("请填写挂单原因", toast());
        ((EditText) p.findViewById(R.id.popup_pend_order_content)).setText("缺少配件");
        click(p, R.id.popup_pend_order_submit);
        assertEquals("请选择再次服务时间", toast());
        // Picking the second radio option is what the server later records as again_time "2".
        click(p, R.id.popup_pend_order_rb2);
        click(p, R.id.popup_pend_order_submit);
        confirmAndClose(is, "挂单需要经客户同意\n是否申请挂单？");
        // The hold request is only sent after the confirm dialog's yes, so the pend row is checked
        // after confirmAndClose.
        Map<String, Object> pend = server.store.find("pends", "order_id", 12L);
        assertEquals("缺少配件", pend.get("pend_reason"));
        assertEquals("2", pend.get("again_time"));
    }

    /** Yes on the confirm dialog; the "申请已提交" dialog's 确定 closes the screen. */
    private void confirmAndClose(Activity a, String question) {
        // Relies on the confirm dialog being the latest one shown. Any other dialog opened in
        // between would make the text check fail.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        // The yes button itself is passed as the root for click, so the id lookup finds the view
        // it starts from.
        click(confirm.findViewById(R.id.dialog_yes), R.id.dialog_yes);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("申请已提交，请等待客户操作", ((TextView) done.findViewById(R.id.text)).getText().toString());
        // The success text appears twice, in the second dialog and as a toast, and both are
        // asserted.
        assertEquals("申请已提交，请等待客户操作", toast());
        // Dismissing with dialog_no, the 确定 button on this dialog, is what finishes the calling
        // screen, checked next.
        click(done.findViewById(R.id.dialog_no), R.id.dialog_no);
        assertTrue(a.isFinishing());
    }

    // J39: cancel: a reason is required; the request reaches the server.
    @Test
    public void cancel() throws Exception {
        InServiceDetailActivity is = openRow(openOrders(), 2, InServiceDetailActivity.class);
        click(is.getWindow().getDecorView(), R.id.in_service_details_canel);
        View p = popup().getContentView();
        // An empty reason must be rejected with a toast before any confirm dialog appears.
        click(p, R.id.popup_canel_order_submit);
        assertEquals("请填写取消原因", toast());
        ((EditText) p.findViewById(R.id.popup_canel_order_content)).setText("客户不在家");
        click(p, R.id.popup_canel_order_submit);
        confirmAndClose(is, "取消订单需要经客户同意\n是否申请退单？");
        // The cancel reason lands in the chargebacks table under content, keyed by the order id as
        // a long.
        assertEquals("客户不在家", server.store.find("chargebacks", "order_id", 12L).get("content"));
    }

    // J40: transfer to another shop picked from the candidates.
    @Test
    public void transfer() throws Exception {
        InServiceDetailActivity is = openRow(openOrders(), 2, InServiceDetailActivity.class);
        click(is.getWindow().getDecorView(), R.id.orderparticulars_iv_gengduo);
        click(popup().getContentView(), R.id.popup_order_turn);
        View p = popup().getContentView();
        // Pressing transfer before choosing a candidate must only toast.
        click(p, R.id.popup_turn_order_bt);
        assertEquals("请选择您要转单的师傅", toast());
        // The first candidate in the transfer list is the other shop, identified by its master's
        // name in the item's texts.
        View shop2 = item(p, R.id.popup_turn_order_rv, 0);
        assertTrue(texts(shop2).contains("李四"));
        shop2.performClick();
        item(p, R.id.popup_turn_order_rv, 0);
        Thread.sleep(1000); // the button ignores a second tap within a second (NoMoreClickListener)
        click(p, R.id.popup_turn_order_bt);
        assertEquals("转单成功", toast());
        assertTrue(is.isFinishing());
        // After a transfer, order 12 belongs to shop 2 and its state goes back to 2, the accepted
        // state.
        assertEquals(2L, row("orders", 12).get("shop_id"));
        assertEquals(2L, row("orders", 12).get("order_state"));
    }

    // J41 (detail): a held order shows 挂单中 and 取单, without cancel, hold or transfer; 取单 takes it back.
    @Test
    public void takeBackHeldFromDetail() throws Exception {
        // Row 3 is order 13, a held order. It opens the same in-service screen with a different
        // set of actions.
        InServiceDetailActivity is = openRow(openOrders(), 3, InServiceDetailActivity.class);
        List<String> t = screen(is);
        assertTrue(t.contains("挂单中") && t.contains("取单") && !t.contains("取消订单"));
        click(is.getWindow().getDecorView(), R.id.orderparticulars_iv_gengduo);
        // For a held order the more popup holds exactly one entry, complaint, so equality with a
        // one-item list is asserted rather than containment.
        assertEquals(List.of("投诉"), texts(popup().getContentView()));
        // On a held order the quote button's view acts as 取单: pressing it takes the order back and
        // closes the screen.
        click(is.getWindow().getDecorView(), R.id.in_service_details_submit_price);
        assertEquals("取单成功", toast());
        assertTrue(is.isFinishing());
        // pend_state is stored as a string, so "0" means no longer held.
        assertEquals("0", row("orders", 13).get("pend_state"));
    }

    // J30: quote a class-23 (hourly) order with photos from the list; the pay QR follows (J32).
    @Test
    public void quoteWithPhotos() throws Exception {
        // Storage permissions are granted up front so the camera button goes to the picker instead
        // of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openOrders();
        // Tapping the row's order_next button instead of the row goes straight to the quote
        // screen.
        click(row(main, 2), R.id.order_next);
        SubmitPrice2Activity sp = follow(SubmitPrice2Activity.class);
        List<String> t = screen(sp);
        assertTrue(t.toString(), t.contains("报价清单") && t.contains("日常保洁") && t.contains("50元/小时"));
        assertEquals("50", text(sp, R.id.submit_price_hour_price));
        // For an hourly class the hourly price comes from the service and is shown read-only.
        assertFalse(sp.findViewById(R.id.submit_price_hour_price).isEnabled());
        assertEquals(View.GONE, sp.findViewById(R.id.submit_price_part_line).getVisibility());
        type(sp, R.id.submit_price_hour, "3");
        type(sp, R.id.submit_price_compensation, "20");
        // The total is hourly price times hours plus compensation: 50 × 3 + 20 = 170, shown
        // without decimals on screen.
        assertEquals("170", text(sp, R.id.submit_price_total));

        pickPhotos(sp, 2);
        assertEquals(2, ((RecyclerView) sp.findViewById(R.id.submit_price_rv)).getAdapter().getItemCount());
        click(sp.getWindow().getDecorView(), R.id.submit_price_bt);
        assertEquals("报价成功", toast());
        // The quote success also plays the quote_price sound.
        assertTrue(played(R.raw.quote_price));
        assertTrue(sp.isFinishing());
        // A successful quote moves the order from in service (3) to awaiting payment (4).
        assertEquals(4L, row("orders", 12).get("order_state"));
        Map<String, Object> l = listing(12);
        assertEquals("3", l.get("hours"));
        // The server keeps the price with two decimals, "170.00" for the on-screen 170.
        assertEquals("170.00", l.get("price"));
        // Covers are stored as one comma-joined string of uploaded file names, one per picked
        // photo.
        String[] covers = ((String) l.get("cover")).split(",");
        assertEquals(2, covers.length);
        assertArrayEquals(PNG, server.store.files.get(covers[0]));
        // The pay QR dialog only shows after the delay, so virtual time is advanced by 1000 ms
        // before looking for it.
        advance(1000);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof PayDialog && qr.isShowing());
        assertEquals("师傅收款码", ((TextView) qr.findViewById(R.id.pay_dialog_title)).getText().toString());
    }

    /**
     * Simulates the photo picker: after the camera tap starts ImageSelectorActivity, n temp PNG
     * files are returned as its result under select_result.
     */
    private void pickPhotos(SubmitPrice2Activity sp, int n) throws Exception {
        click(sp.getWindow().getDecorView(), R.id.submit_price_camera);
        Intent picker = nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pick", ".png");
            Files.write(f.toPath(), PNG);
            paths.add(f.getPath());
        }
        // Feeds the result to the quote screen as if the picker had finished with RESULT_OK, and
        // settle then lets the screen load the paths.
        shadowOf(sp).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    // J30: the other class layouts (24, 25, 26, other), their fields and the total the server keeps; six photos at most.
    @Test
    public void quoteEachClass() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openOrders();
        // Each case gives the service id, the fields to fill, their values, the price the server
        // must store, and a line that must stay hidden for that class.
        Object[][] cases = {
                {104L, new int[]{R.id.submit_price_hour_price, R.id.submit_price_hour, R.id.submit_price_compensation}, new String[]{"40", "3", "15"}, "135.00", R.id.submit_price_price_line},
                {105L, new int[]{R.id.submit_price_unit_price, R.id.submit_price_square_price}, new String[]{"8", "12.5"}, "100.00", R.id.submit_price_hour_line},
                {106L, new int[]{R.id.submit_price_hour_price, R.id.submit_price_price}, new String[]{"30", "88"}, "88.00", R.id.submit_price_total_line},
                {101L, new int[]{R.id.submit_price_part, R.id.submit_price_price}, new String[]{"更换电容", "99.5"}, "99.50", R.id.submit_price_hour_priceline}};
        for (Object[] c : cases) {
            // Before each case the order is reset to state 3 with the case's service id. A quote
            // moves it to 4, so without this reset the next case would not start from an
            // in-service order.
            change("orders", 12, "service_id", c[0], "order_state", 3L);
            // Sent before tapping the row so the list shows order 12's changed data.
            broadcast("Show_Order");
            click(row(main, 2), R.id.order_next);
            SubmitPrice2Activity sp = follow(SubmitPrice2Activity.class);
            int[] ids = (int[]) c[1];
            for (int i = 0; i < ids.length; i++) {
                // The parent's visibility is checked because each field sits inside its own row
                // container, which is what the class layout shows or hides.
                assertEquals(View.VISIBLE, ((View) sp.findViewById(ids[i]).getParent()).getVisibility());
                type(sp, ids[i], ((String[]) c[2])[i]);
            }
            assertEquals(View.GONE, sp.findViewById((int) c[4]).getVisibility());
            // Per square metre, the total is unit price times square count: 8 × 12.5 = 100.00, the
            // only case whose on-screen total is checked.
            if (c[0].equals(105L)) {
                assertEquals("100.00", text(sp, R.id.submit_price_total));
            }
            if (c[0].equals(101L)) {
                // Seven reference prices: the seventh shows after 查看全部.
                assertEquals(View.VISIBLE, sp.findViewById(R.id.submit_show_all).getVisibility());
                click(sp.getWindow().getDecorView(), R.id.submit_show_all);
                assertEquals(View.GONE, sp.findViewById(R.id.submit_show_all).getVisibility());
                assertEquals(-2, sp.findViewById(R.id.submit_price_list).getLayoutParams().height); // WRAP_CONTENT
                // Six photos fill the limit, so the next camera tap must refuse with a toast
                // instead of opening the picker.
                pickPhotos(sp, 6);
                Thread.sleep(1000); // the camera ignores a second tap within a second (NoMoreClickListener)
                click(sp.getWindow().getDecorView(), R.id.submit_price_camera);
                assertEquals("最多选择六张图片", toast());
            }
            click(sp.getWindow().getDecorView(), R.id.submit_price_bt);
            assertEquals("报价成功", toast());
            // Expected prices per case: 40 × 3 + 15 = 135.00; 8 × 12.5 = 100.00; 88.00, the
            // entered price, not the hourly price; 99.50 from the typed 99.5.
            assertEquals(c[3], listing(12).get("price"));
        }
        // After the loop, order 12's listing holds the last case: the part name and the six covers
        // picked in that case.
        assertEquals("更换电容", listing(12).get("content"));
        assertEquals(6, ((String) listing(12).get("cover")).split(",").length);
    }

    // J30: class 25 (per square metre): a dot typed first into the square count is wiped, as in the unit price.
    @Test
    public void quoteSquareDot() throws Exception {
        MainActivity main = openOrders();
        // Only the service id changes here, the state is left as seeded, and the list is refreshed
        // by the broadcast below.
        change("orders", 12, "service_id", 105L);
        broadcast("Show_Order");
        click(row(main, 2), R.id.order_next);
        SubmitPrice2Activity sp = follow(SubmitPrice2Activity.class);
        type(sp, R.id.submit_price_unit_price, "8");
        type(sp, R.id.submit_price_square_price, ".");
        // A lone dot typed into the square count is cleared, and the total falls back to "0.00"
        // instead of failing to parse.
        assertEquals("", text(sp, R.id.submit_price_square_price));
        assertEquals("0.00", text(sp, R.id.submit_price_total));
    }

    // J31: edit a quote from 查看报价: prefilled, resent without files; the order stays 待收款.
    @Test
    public void editQuote() throws Exception {
        MainActivity main = openOrders();
        // Row 4 is order 14, already quoted. Its order_next opens the quote for editing instead of
        // a new one.
        click(row(main, 4), R.id.order_next);
        Intent edit = nextStarted();
        // Here the default of false means the test only passes when isUpdate is set to true.
        assertTrue(edit.getBooleanExtra("isUpdate", false));
        SubmitPrice2Activity sp = launch(SubmitPrice2Activity.class, edit);
        assertEquals("更换电容", text(sp, R.id.submit_price_part));
        assertEquals("180.00", text(sp, R.id.submit_price_price));
        // In edit mode the camera is hidden and the existing picture is shown, so no new files are
        // picked.
        assertEquals(View.GONE, sp.findViewById(R.id.submit_price_camera).getVisibility());
        assertEquals(1, ((RecyclerView) sp.findViewById(R.id.submit_price_rv)).getAdapter().getItemCount());
        type(sp, R.id.submit_price_price, "200");
        click(sp.getWindow().getDecorView(), R.id.submit_price_bt);
        assertEquals("报价成功", toast());
        assertEquals("200.00", listing(14).get("price"));
        // The cover still holds the original single stored name, showing the edit resent no new
        // files.
        assertEquals("img/p.png", listing(14).get("cover"));
        assertEquals(4L, row("orders", 14).get("order_state"));
    }

    // J30 error path: the server refuses a quote (the order was taken back by the customer's side meanwhile).
    @Test
    public void quoteRefused() throws Exception {
        MainActivity main = openOrders();
        click(row(main, 9), R.id.order_next);
        SubmitPrice2Activity sp = follow(SubmitPrice2Activity.class);
        // The state is changed after the quote screen opened, so the screen's checks pass and only
        // the server refuses.
        change("orders", 19, "order_state", -1L);
        type(sp, R.id.submit_price_hour_price, "40");
        type(sp, R.id.submit_price_hour, "2");
        click(sp.getWindow().getDecorView(), R.id.submit_price_bt);
        assertEquals("当前订单状态无法报价", toast());
        // After a refusal the submit button is enabled again and the screen stays open for another
        // try.
        assertTrue(sp.findViewById(R.id.submit_price_bt).isEnabled());
        assertFalse(sp.isFinishing());
        // A refused quote leaves no listing row for order 19.
        assertNull(listing(19));
    }

    // J42: the unpaid detail: fields, quote pictures, QR, call, 查看报价.
    @Test
    public void unpaidDetail() throws Exception {
        UnpaidDetailsActivity up = openRow(openOrders(), 4, UnpaidDetailsActivity.class);
        // Row 4 again, order 14, this time opened as its unpaid detail.
        assertTrue(screen(up).containsAll(List.of("空调清洗", "HX0014", "王先生", "收款码", "查看报价")));
        assertEquals(1, ((RecyclerView) up.findViewById(R.id.unpaid_details_rv2)).getAdapter().getItemCount());
        click(up.getWindow().getDecorView(), R.id.unpaid_show_qr_code);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof PayDialog && qr.isShowing());
        assertEquals("师傅收款码", ((TextView) qr.findViewById(R.id.pay_dialog_title)).getText().toString());
        click(up.getWindow().getDecorView(), R.id.have_order_details_tel);
        Dialog tel = ShadowDialog.getLatestDialog();
        assertTrue(tel instanceof TelUserDialog);
        click(tel.findViewById(R.id.tel_user_dialog_call), R.id.tel_user_dialog_call);
        // Calling from the dialog first marks the order as called on the server with "1", then
        // dials the number with a tel: URI.
        assertEquals("1", row("orders", 14).get("is_call"));
        assertEquals("tel:13811112222", nextStarted().getDataString());
        // The view-quote entry starts the same edit intent that the list's order_next gives, with
        // isUpdate true.
        click(up.getWindow().getDecorView(), R.id.unpaid_details_check_price);
        Intent edit = nextStarted();
        assertEquals(SubmitPrice2Activity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isUpdate", false));
    }

    // J43: done and cancelled details (state 5 from the list; 6 and -1 as the history opens them).
    @Test
    public void doneOrCancelledDetail() throws Exception {
        NoEvaluationDetailActivity ne = openRow(openOrders(), 5, NoEvaluationDetailActivity.class);
        assertTrue(screen(ne).containsAll(List.of("未评价", "洗衣机维修", "HX0015")));
        // The payment time line begins with a fixed label and two spaces followed by the year, so
        // only the prefix is matched.
        assertTrue(screen(ne).stream().anyMatch(s -> s.startsWith("收款时间  20")));
        assertEquals(1, ((RecyclerView) ne.findViewById(R.id.noevaluation_details_rv2)).getAdapter().getItemCount());
        // Order 20 must show the done label and order 21 the cancelled label in the state field.
        for (String[] c : new String[][]{{"20", "已完成"}, {"21", "已取消"}}) {
            ne = launch(NoEvaluationDetailActivity.class, new Intent(app, NoEvaluationDetailActivity.class).putExtra("orderid", c[0]));
            assertEquals(c[1], text(ne, R.id.noevaluation_details_state));
        }
    }

    // J44: designated detail in each state: quote (2 → 3), the parts QR and finish (→ 6), 已收款 locked, done read-only.
    @Test
    public void designatedDetail() throws Exception {
        MainActivity main = openOrders();
        // Row 6 is order 16, a designated order in state 2 whose detail offers both quoting and
        // finishing.
        NominatedOrderDetailActivity no = openRow(main, 6, NominatedOrderDetailActivity.class);
        assertTrue(screen(no).containsAll(List.of("HX0016", "13811112222", "提交报价", "完成服务")));
        // J35 from the detail: Baidu installed, Gaode not.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Only the package for the btn_baidu choice is installed, so the other map choice must
        // toast that its app is missing.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        click(no.getWindow().getDecorView(), R.id.nominated_order_detail_daohang);
        View nav = popup().getContentView();
        click(nav, R.id.btn_gaode);
        assertEquals("没有找到高德地图应用，请先安装", toast());
        click(nav, R.id.btn_baidu);
        // The map URI carries the order's latitude and longitude, in that order.
        assertTrue(nextStarted().getDataString().startsWith("bdapp://map/marker?location=39.9155,116.4045&"));
        View submit = no.findViewById(R.id.nominated_order_detail_submit);
        // Submit stays disabled until fault, part and price all have text.
        assertFalse(submit.isEnabled());
        type(no, R.id.nominated_order_detail_fault, "不制冷");
        type(no, R.id.nominated_order_detail_part, "电容");
        type(no, R.id.nominated_order_detail_price, "150");
        assertTrue(submit.isEnabled());
        click(no.getWindow().getDecorView(), R.id.nominated_order_detail_submit);
        assertEquals("报价成功", toast());
        // Quoting from this screen moves order 16 from 2 to 3 and stores the typed fault as the
        // listing title.
        assertEquals(3L, row("orders", 16).get("order_state"));
        assertEquals("不制冷", listing(16).get("title"));
        click(no.getWindow().getDecorView(), R.id.nominated_order_detail_show_qr_code);
        // The QR here is titled for parts payment, unlike the service payment QR on the other
        // screens.
        assertEquals("配件收款码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_title)).getText().toString());
        click(no.getWindow().getDecorView(), R.id.nominated_order_detail_finishservice);
        assertEquals("服务已完成", toast());
        // Finishing sets state 6. The submit and finish lines are then hidden and the price field
        // is locked.
        assertEquals(6L, row("orders", 16).get("order_state"));
        assertEquals(View.GONE, no.findViewById(R.id.nominated_order_detail_submit_line).getVisibility());
        assertEquals(View.GONE, no.findViewById(R.id.nominated_order_detail_finishservice_line).getVisibility());
        assertFalse(no.findViewById(R.id.nominated_order_detail_price).isEnabled());

        // Row 7 shows another designated state in which the stored fault is prefilled and the
        // parts QR stays usable.
        no = openRow(main, 7, NominatedOrderDetailActivity.class);
        assertEquals("压缩机故障", text(no, R.id.nominated_order_detail_fault));
        assertTrue(no.findViewById(R.id.nominated_order_detail_show_qr_code).isEnabled());

        // Order 18 is read-only for the fault and hides submit, but still allows finishing.
        no = launch(NominatedOrderDetailActivity.class, new Intent(app, NominatedOrderDetailActivity.class).putExtra("orderid", "18"));
        assertEquals("电路板损坏", text(no, R.id.nominated_order_detail_fault));
        assertFalse(no.findViewById(R.id.nominated_order_detail_fault).isEnabled());
        assertEquals(View.GONE, no.findViewById(R.id.nominated_order_detail_submit_line).getVisibility());
        assertEquals(View.VISIBLE, no.findViewById(R.id.nominated_order_detail_finishservice_line).getVisibility());

        // Order 22 shows its part but hides finishing, matching a completed order.
        no = launch(NominatedOrderDetailActivity.class, new Intent(app, NominatedOrderDetailActivity.class).putExtra("orderid", "22"));
        assertEquals("风扇电机", text(no, R.id.nominated_order_detail_part));
        assertEquals(View.GONE, no.findViewById(R.id.nominated_order_detail_finishservice_line).getVisibility());
    }

    // J35 from the designated detail: with no coordinates on the order, Gaode launches nothing and the page stays.
    @Test
    public void designatedNavigateWithoutCoordinates() throws Exception {
        // Blank coordinates are stored as empty strings, not removed, before the list loads.
        change("orders", 16, "latitude", "", "longitude", "");
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(gaode);
        NominatedOrderDetailActivity no = openRow(openOrders(), 6, NominatedOrderDetailActivity.class);
        click(no.getWindow().getDecorView(), R.id.nominated_order_detail_daohang);
        click(popup().getContentView(), R.id.btn_gaode);
        // With no coordinates, choosing the installed map app starts nothing, yet the popup is
        // dismissed and the detail stays open.
        assertNull(nextStarted());
        assertFalse(popup().isShowing());
        assertFalse(no.isFinishing());
    }

    // J46: the state-2 detail screen.
    @Test
    public void acceptedDetail() throws Exception {
        // Row 0 is the accepted order shown with HaveOrderDetailsActivity.
        HaveOrderDetailsActivity have = openRow(openOrders(), 0, HaveOrderDetailsActivity.class);
        assertTrue(screen(have).containsAll(List.of("订单详情", "已接单", "空调清洗", "尽快", "北京市东城区东长安街1号", "王先生", "13811112222", "HX0010")));
    }

    // J47: an order picture opens full screen; a remote one can be saved; a tap closes it.
    @Test
    public void bigImage() throws Exception {
        InServiceDetailActivity is = openRow(openOrders(), 2, InServiceDetailActivity.class);
        // The click goes to the image view inside the first picture item, not to the item itself.
        item(is.getWindow().getDecorView(), R.id.in_service_details_rv, 0).findViewById(R.id.order_img).performClick();
        Intent big = nextStarted();
        assertEquals("img/p.png", big.getStringExtra("url"));
        // A stored path such as img/p.png is passed as remote, with isLocal false, which is what
        // enables saving.
        assertFalse(big.getBooleanExtra("isLocal", true));
        ShowBigImageActivity show = launch(ShowBigImageActivity.class, big);
        click(show.getWindow().getDecorView(), R.id.tv_save_big_image);
        assertEquals("IMAGE SAVED", toast());
        // each save keeps its own file
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "test");
        // Ten more saves after the first give 11 files in the target folder, so each save writes a
        // new file instead of overwriting.
        for (int i = 0; i < 10; i++) click(show.getWindow().getDecorView(), R.id.tv_save_big_image);
        assertEquals(11, saved.list().length);
        // Tapping the image itself closes the full-screen view.
        click(show.getWindow().getDecorView(), R.id.show_big_img);
        assertTrue(show.isFinishing());
    }
}
