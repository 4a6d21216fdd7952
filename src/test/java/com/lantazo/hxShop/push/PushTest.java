/*
 * Drives MyJPushMessageReceiver directly with push intents whose extras are JSON objects of
 * controller, action and content, and records which broadcast actions the app sends in reply.
 * Server rows are edited under the store lock before a push so the app's reloads see the backend's
 * new state, and assertions then read the home screen's views and UserBean. Clicks are checked
 * through the intents the app asks to start, followed screen by screen, and the restart path by
 * forcing RestartUtils to STATUS_FORCE_KILLED with no current user.
 */
package com.lantazo.hxShop.push;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.HomeBase;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealActivity;
import com.lantazo.hxShop.ui.order.fragment.OrderFragment;
import com.lantazo.hxShop.ui.ordertaking.fragment.OrdertakingFragment;
import com.lantazo.hxShop.units.jpushdemo.MyJPushMessageReceiver;
import com.lantazo.hxShop.units.units.RestartUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages (J71), notification clicks (J72) and the restart after a kill (J74). */
public class PushTest extends HomeBase {

    /**
     * Builds the extras string the receiver parses; content carries the number the message is
     * about, such as an order id.
     */
    private static String extras(String controller, String action, String content) throws Exception {
        return new JSONObject().put("controller", controller).put("action", action).put("content", content).toString();
    }

    /** The push service hands a notification's extras to the app's receiver; the actions the app then broadcasts. */
    private List<String> push(String extras) {
        // Clearing first keeps broadcasts from setup or earlier pushes out of the returned list.
        shadowOf(app).clearBroadcastIntents();
        new MyJPushMessageReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        List<String> out = new ArrayList<>();
        // Actions are read before settle, so the list holds only what onReceive sent itself, not
        // broadcasts the app's receivers send while the looper runs.
        for (Intent i : shadowOf(app).getBroadcastIntents()) out.add(i.getAction());
        // Settling lets the receivers and the requests they start finish before the caller
        // asserts.
        settle();
        return out;
    }

    // J71: each controller/action pair the receiver knows sends its broadcasts; others and bad extras send none.
    @Test
    public void pushSendsBroadcastsByControllerAndAction() throws Exception {
        for (String action : new String[]{"submit", "add", "vipAdd"}) {
            assertEquals(Arrays.asList("New_Order"), push(extras("Order", action, "8")));
        }
        // List equality checks order too: payment messages send the QR-close action before the
        // user refresh, and GoodsOrder paySuccess adds GoodsOrder_Update after them.
        assertEquals(Arrays.asList("refresh_order_dissmis_QR", "User_Update"), push(extras("Order", "alipaySuccess", "14")));
        assertEquals(Arrays.asList("refresh_order_dissmis_QR", "User_Update", "GoodsOrder_Update"), push(extras("GoodsOrder", "paySuccess", "14")));
        // Each of these pairs sends only refresh_order when content is numeric.
        for (String[] ca : new String[][]{{"Chargeback", "cancel"}, {"Chargeback", "agree"}, {"Comment", "add"}, {"PendOrder", "review"}, {"Order", "fulfilService"}}) {
            assertEquals(Arrays.asList("refresh_order"), push(extras(ca[0], ca[1], "12")));
        }
        // The same pair with non-numeric content "12a" sends nothing, and so does an unknown
        // action or controller.
        assertEquals(Arrays.asList(), push(extras("Chargeback", "cancel", "12a")));
        assertEquals(Arrays.asList(), push(extras("Chargeback", "refuse", "12")));
        assertEquals(Arrays.asList(), push(extras("Transfer", "cash", "1")));
        for (String action : new String[]{"pass", "refuse"}) {
            assertEquals(Arrays.asList("User_Update", "GoodsOrder_Update"), push(extras("Shop", action, "1")));
        }
        assertEquals(Arrays.asList("GoodsOrder_Update"), push(extras("GoodsOrder", "accept", "1")));
        assertEquals(Arrays.asList("GoodsOrder_Update", "Call_Shop"), push(extras("GoodsOrder", "callShop", "1")));
        assertEquals(Arrays.asList("Call_Shop"), push(extras("Order", "callShop", "10")));
        // Text that isn't JSON, and JSON without content, are both expected to send nothing rather
        // than throw.
        assertEquals(Arrays.asList(), push("not json"));
        assertEquals(Arrays.asList(), push("{\"controller\":\"Order\",\"action\":\"submit\"}"));
    }

    // J71: pushes reach the home screen: a new order joins the list, a payment closes the pay QR and
    // refreshes the profile, a finished order leaves the orders list, goods messages update the badge.
    @Test
    public void pushesUpdateHomeScreen() throws Exception {
        MainActivity main = startMain();
        locateAt(main, 39.9055, 116.4045);
        // Copies order 6 as order 8 under the store lock that AppTest's row and change also take,
        // so the server holds the row the push names; the copy leaves row 6 untouched.
        synchronized (server.store) {
            Map<String, Object> o = new java.util.HashMap<>(server.store.find("orders", "id", 6L));
            o.put("id", 8L);
            o.put("service_id", 102L);
            // The distinct remark lets the new list row be found by its text.
            o.put("remark", "推送来的新订单");
            server.store.insert("orders", o);
        }
        push(extras("Order", "submit", "8"));
        assertNotNull(rowWith(tab(main, OrdertakingFragment.class).ordertaking_rv, "备注:推送来的新订单"));

        main.findViewById(R.id.rb_orderList).performClick();
        settle();
        // Opens the pay QR dialog for an order number, then runs the clock 1100 ms before taking
        // the latest dialog.
        app.sendBroadcast(new Intent("Show_QRCode").putExtra("order_number", "HX0014"));
        advance(1100);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The server's balance changes before the push, so reading 500 afterwards proves the
        // profile was fetched again.
        change("shops", 1, "balance", 500.0);
        push(extras("Order", "paySuccess", "14"));
        assertFalse(qr.isShowing());
        assertEquals(500.0, UserBean.getInstance().getBalance(), 0);

        RecyclerView orders = tab(main, OrderFragment.class).getView().findViewById(R.id.order_rv);
        int before = orders.getAdapter().getItemCount();
        // State 6 on order 12, set before the Comment push, is expected to drop that row when the
        // list reloads, so the count falls by one.
        change("orders", 12, "order_state", 6L);
        push(extras("Comment", "add", "12"));
        assertEquals(before - 1, orders.getAdapter().getItemCount());

        synchronized (server.store) {
            // With every message read, the GoodsOrder push is expected to hide the unread badge.
            for (Map<String, Object> m : server.store.table("messages")) m.put("read", 1L);
        }
        push(extras("GoodsOrder", "accept", "1"));
        assertEquals(View.GONE, main.findViewById(R.id.all_unread_number).getVisibility());
    }

    // J72: tapping a notification brings the home screen to the top of the task.
    @Test
    public void openedNotificationOpensMain() throws Exception {
        startMain();
        new MyJPushMessageReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单").putExtra(JPushInterface.EXTRA_EXTRA, extras("Order", "submit", "8")));
        Intent open = started(MainActivity.class);
        // Exact equality: any other flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        assertEquals("新订单", open.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        // Starting the intent shows the home screen on its order-taking tab.
        MainActivity main = start(MainActivity.class, open);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderTaking)).isChecked());
    }

    // J72: a vendor channel's click opens OpenClickActivity with JMessageExtra; its "skip" goes through the
    // launcher to the home screen, which opens the market. Without "skip" the launcher is opened plainly.
    @Test
    public void vendorClickHandsSkipToLauncher() throws Exception {
        loginSaved();
        // A message shaped as a vendor channel delivers it, with skip "2" inside n_extras.
        String msg = "{\"msg_id\":\"m1\",\"rom_type\":2,\"n_title\":\"二手\",\"n_content\":\"有新的二手商品\",\"n_extras\":{\"skip\":\"2\"}}";
        OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class, new Intent().putExtra("JMessageExtra", msg)).setup().get();
        // The activity finishes during setup, after handing the message on to the splash.
        assertTrue(click.isFinishing());
        assertTrue(texts(click.getWindow().getDecorView()).get(0).endsWith("platform:huawei"));
        Intent splash = started(SpActivity.class);
        assertEquals("2", splash.getStringExtra("skip"));
        start(SpActivity.class, splash);
        advance(1600);
        // The splash, after its delay, opens the home screen with skip, which in turn starts the
        // used-goods screen.
        start(MainActivity.class, started(MainActivity.class));
        assertNotNull(started(UsedDealActivity.class));

        // Without skip in n_extras the splash intent carries no skip extra.
        Robolectric.buildActivity(OpenClickActivity.class, new Intent().putExtra("JMessageExtra", "{\"msg_id\":\"m2\",\"n_extras\":{}}")).setup();
        assertFalse(started(SpActivity.class).hasExtra("skip"));
    }

    // J74: after a kill the restored screen restarts the app: the home screen, which finds no user and opens
    // the launcher, which restores the saved login and opens the home screen again.
    @Test
    public void restartAfterKill() throws Exception {
        loginSaved();
        // AppTest sets status 2 before each test; this puts back the value a fresh process has,
        // and clearing UserBean removes the current user as a kill would.
        RestartUtils.getInstance().setAppStatus(RestartUtils.STATUS_FORCE_KILLED);
        UserBean.setInstance(null);
        start(HelpActivity.class, new Intent(app, HelpActivity.class));
        Intent restart = started(MainActivity.class);
        assertEquals(-1, restart.getIntExtra("start_launch_action", 0));
        start(MainActivity.class, restart);
        start(SpActivity.class, started(SpActivity.class));
        // Starting the splash alone sets the status back to normal, before its delay runs.
        assertEquals(RestartUtils.STATUS_NORMAL, RestartUtils.getInstance().getAppStatus());
        advance(1600);
        assertNotNull(started(MainActivity.class));
        // The user comes back from the login that loginSaved stored, not from memory.
        assertEquals(PHONE, UserBean.getInstance().getPhone());
    }
}
