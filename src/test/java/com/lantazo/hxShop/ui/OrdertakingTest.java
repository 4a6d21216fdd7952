package com.lantazo.hxShop.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.my.activity.HelpActivity;
import com.lantazo.hxShop.ui.order.fragment.OrderFragment;
import com.lantazo.hxShop.ui.ordertaking.fragment.OrdertakingFragment;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.ui.dialog.CanelOrderDialog;
import com.lantazo.hxShop.units.ui.dialog.PermissionDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 接单 tab: browse (J22), locate (J23), start working (J24), grab (J25), refuse (J26), help (J27). */
public class OrdertakingTest extends HomeBase {
    private static final String ORDER1 = "备注:空调不制冷，需要清洗", ORDER2 = "备注:两室一厅日常打扫";

    private ViewGroup list(MainActivity main) {
        return tab(main, OrdertakingFragment.class).ordertaking_rv;
    }

    /** Started at the home screen, located 1.1 km south of the seeded orders. */
    private MainActivity located() throws Exception {
        MainActivity main = startMain();
        locateAt(main, 39.9055, 116.4045);
        return main;
    }

    /** The sounds as media the host can play; the players the app creates. */
    private List<ShadowMediaPlayer> players() {
        for (int raw : new int[]{R.raw.rob_seccess, R.raw.rob_failing}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        List<ShadowMediaPlayer> out = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> out.add(shadow));
        return out;
    }

    private static void assertPlayed(List<ShadowMediaPlayer> players, int raw) {
        assertEquals(1, players.size());
        assertEquals(raw, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    // J22: after a fix the list shows the seeded orders 1–5, each kind with its own row; there is no second page.
    @Test
    public void grabListShowsEachKindOfRow() throws Exception {
        MainActivity main = located();
        ViewGroup rv = list(main);
        List<String> all = texts(rv);
        assertEquals(5, all.stream().filter(t -> t.startsWith("地址:")).count());
        assertFalse(all.contains("地板打蜡"));

        List<String> free = texts(rowWith(rv, ORDER1));
        assertTrue(free.containsAll(Arrays.asList("空调清洗", "时间:尽快", "距离1.1公里", "地址:北京市东城区东长安街1号", "抢单")));
        View own = rowWith(rv, ORDER2);
        assertTrue(texts(own).containsAll(Arrays.asList("日常保洁", "接单", "拒绝")));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ordertaking_item_pai).getVisibility());
        View exclusive = rowWith(rv, "专属定制服务单");
        assertTrue(texts(exclusive).contains("接单"));
        assertFalse(texts(exclusive).contains("备注:定制维修"));
        assertEquals(0xFFFCF7EB, ((ColorDrawable) exclusive.getBackground()).getColor());
        View rework = rowWith(rv, "反馈:上次打扫不干净，厨房没擦");
        ImageView badge = rework.findViewById(R.id.ordertaking_item_rework);
        assertEquals(R.mipmap.fangong, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertNotNull(rowWith(rv, "反馈:空调又漏水了"));

        TextView remark = rowWith(rv, ORDER1).findViewById(R.id.ordertaking_item_remark);
        int lines = remark.getMaxLines();
        rowWith(rv, ORDER1).performClick();
        assertNotEquals(lines, remark.getMaxLines());

        tab(main, OrdertakingFragment.class).ordertaking_rv.loadMore();
        settle();
        assertTrue(ShadowToast.showedToast("暂无更多数据"));
        assertEquals(5, texts(rv).stream().filter(t -> t.startsWith("地址:")).count());
    }

    // J22: after a pull, a rework row and a normal row bound into holders that last showed exclusive,
    // non-rework rows show their 反馈 and 备注 lines again.
    @Test
    public void refreshedRowsKeepFeedbackAndRemark() throws Exception {
        for (long id = 1; id <= 5; id++) change("orders", id, "exclusive", "1", "is_rework", "0", "shop_id", 0L);
        MainActivity main = located();
        assertNull(rowWith(list(main), ORDER1));

        change("orders", 1, "exclusive", "0");
        change("orders", 4, "exclusive", "0", "is_rework", "1");
        ((SmartRefreshLayout) main.findViewById(R.id.ordertaking_refsesh)).autoRefresh();
        advance(3000);
        assertNotNull(rowWith(list(main), ORDER1));
        assertNotNull(rowWith(list(main), "反馈:上次打扫不干净，厨房没擦"));
    }

    // J22: a further page that got no answer warns, and the next try asks for the same page.
    @Test
    public void moreWithoutAnswerIsAskedAgain() throws Exception {
        synchronized (server.store) {
            for (int i = 0; i < 6; i++) {
                Map<String, Object> copy = new HashMap<>(server.store.find("orders", "id", 1));
                copy.remove("id");
                server.store.insert("orders", copy);
            }
        }
        MainActivity main = located();
        OrdertakingFragment take = tab(main, OrdertakingFragment.class);
        assertEquals(10, take.ordertaking_rv.getAdapter().getItemCount());
        Constants.BASE_URL = "http://127.0.0.1:1/Api/"; // the network is gone
        take.ordertaking_rv.loadMore();
        settle();
        assertTrue(ShadowToast.showedToast("请检查手机网络"));
        Constants.BASE_URL = server.baseUrl() + "/Api/";
        take.ordertaking_rv.loadMore();
        settle();
        assertEquals(11, take.ordertaking_rv.getAdapter().getItemCount());
    }

    // J22: with nothing to take a working shop sees the empty image; a stopped one sees the hint.
    @Test
    public void emptyListShowsImageOrStoppedHint() throws Exception {
        for (long id = 1; id <= 5; id++) change("orders", id, "order_state", 2L, "shop_id", 2L);
        MainActivity main = located();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ordertaking_no_order).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ordertaking_state).getVisibility());

        change("shops", 1, "working", -1L);
        main.findViewById(R.id.rb_myPage).performClick();
        settle();
        main.findViewById(R.id.rb_orderTaking).performClick();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.ordertaking_no_order).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ordertaking_state).getVisibility());
    }

    // J22: a login the server no longer takes (-1, signed in elsewhere) sends the user to the login screen.
    @Test
    public void refusedLoginGoesToLogin() throws Exception {
        MainActivity main = startMain();
        change("shops", 1, "token", "signed-in-elsewhere");
        main.findViewById(R.id.rb_orderTaking).performClick();
        settle();
        assertNotNull(started(LoginActivity.class));
        assertTrue(main.isFinishing());
    }

    // J23: a fix is geocoded, kept in Constants, sent by Shop/setLocation and shown as the city; Stop/Start_Location.
    @Test
    public void locateUploadsPositionAndShowsCity() throws Exception {
        MainActivity main = located();
        assertEquals(39.9055, Constants.nowLat, 0);
        assertEquals(116.4045, Constants.nowLon, 0);
        assertEquals("北京市", Constants.nowCity);
        assertEquals("东城区", Constants.nowDistrict);
        assertEquals("北京市东城区东长安街1号", Constants.nowLocationAddress);
        TextView city = main.findViewById(R.id.ordertaking_now_city);
        assertEquals("北京市", city.getText().toString());
        Map<String, Object> shop = row("shops", 1);
        assertEquals("39.9055", shop.get("latitude"));
        assertEquals("116.4045", shop.get("longitude"));
        assertEquals("东城区", shop.get("district"));
        assertEquals("北京市东城区东长安街1号", shop.get("service_address"));

        broadcast("Stop_Location");
        assertEquals("休息中", city.getText().toString());
        broadcast("Start_Location");
        assertEquals("北京市", city.getText().toString());
    }

    // J23: with no fix to be had the app asks to locate again and sends nothing; after two retries it
    // sends the user to the settings instead.
    @Test
    public void noFixAsksToRetryThenForSettings() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.ordertaking_now_city).performClick();
        settle();
        for (int retry = 0; retry < 3; retry++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CanelOrderDialog);
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("无法获取您当前定位,是否重新获取?"));
            dialog.findViewById(R.id.dialog_yes).performClick();
            settle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(ShadowToast.showedToast("建议您手动开启定位权限,并重启APP"));
        assertEquals(Double.MIN_VALUE, Constants.nowLat, 0);
        assertEquals("39.915", row("shops", 1).get("latitude"));
    }

    // J23: with no fix, a network change while the retry dialog shows locates again but opens no second dialog.
    @Test
    public void noFixAsksOnceAtATime() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.ordertaking_now_city).performClick();
        settle();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(2), wifi);
        }
        settle();
        // Earlier tests' home screens still listen to the network, so only this screen's dialogs count.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CanelOrderDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == main).count());
    }

    // J23: the home screen is closed while a fix is on its way: nothing more is located or sent.
    @Test
    public void closedScreenSendsNoFix() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        settle();
        locateAt(home.get(), 39.9055, 116.4045);
        change("shops", 1, "latitude", "0");
        home.get().findViewById(R.id.ordertaking_now_city).performClick();
        home.pause().stop().destroy();
        settle();
        assertEquals("0", row("shops", 1).get("latitude"));
    }

    // J24: a stopped shop's "切换" asks for location, sets working=1 at the server and loads the orders.
    @Test
    public void startWorkingFromHint() throws Exception {
        change("shops", 1, "working", -1L);
        MainActivity main = startMain();
        TextView hint = main.findViewById(R.id.ordertaking_state);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("当前已停止工作\n请切换状态开始抢单", hint.getText().toString());

        // The user allows location all the time (AndPermission's group holds the background permission on sdk 29+).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Spanned text = (Spanned) hint.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
        until(() -> Long.valueOf(1).equals(row("shops", 1).get("working")));
        assertTrue(ShadowToast.showedToast("切换成功"));
        assertEquals(1, UserBean.getInstance().getWorking());
        assertEquals(View.GONE, hint.getVisibility());
        assertNotNull(rowWith(list(main), ORDER1));
    }

    // J24: location refused from the hint: nothing is sent, and the dialog leads to the app's settings.
    @Test
    public void startWorkingRefused() throws Exception {
        change("shops", 1, "working", -1L);
        MainActivity main = startMain();
        TextView hint = main.findViewById(R.id.ordertaking_state);
        bindPermissionBridge();
        Spanned text = (Spanned) hint.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hint);
        settle();
        refuseAskedPermissions();
        assertEquals(-1L, row("shops", 1).get("working"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        assertEquals("建议您将定位权限设为始终允许\n并重启APP", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    // J25: 抢单 takes the order at the server, plays the success sound and opens the orders tab.
    @Test
    public void grabTakesOrder() throws Exception {
        MainActivity main = located();
        List<ShadowMediaPlayer> players = players();
        rowWith(list(main), ORDER1).findViewById(R.id.ordertaking_item_get).performClick();
        settle();
        Map<String, Object> order = row("orders", 1);
        assertEquals(2L, order.get("order_state"));
        assertEquals(1L, order.get("shop_id"));
        assertTrue(ShadowToast.showedToast("抢单成功"));
        assertPlayed(players, R.raw.rob_seccess);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderList)).isChecked());
        assertTrue(shown(main) instanceof OrderFragment);
    }

    // J25: an order another shop took meanwhile (3001) shows the server's message, the failure sound, and leaves the list.
    @Test
    public void grabOfTakenOrderFails() throws Exception {
        MainActivity main = located();
        List<ShadowMediaPlayer> players = players();
        change("orders", 1, "order_state", 2L, "shop_id", 2L);
        rowWith(list(main), ORDER1).findViewById(R.id.ordertaking_item_get).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("订单已被抢"));
        assertPlayed(players, R.raw.rob_failing);
        assertEquals(2L, row("orders", 1).get("shop_id"));
        assertNull(rowWith(list(main), ORDER1));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_orderTaking)).isChecked());
    }

    // J25: a grab with a login the server no longer takes (-1) opens the login screen.
    @Test
    public void grabWithRefusedLoginGoesToLogin() throws Exception {
        MainActivity main = located();
        change("shops", 1, "token", "signed-in-elsewhere");
        rowWith(list(main), ORDER1).findViewById(R.id.ordertaking_item_get).performClick();
        settle();
        assertNotNull(started(LoginActivity.class));
        assertEquals(1L, row("orders", 1).get("order_state"));
    }

    // J26: 拒绝 gives a designated order back at the server; one the server no longer lets this shop refuse (1002) warns.
    @Test
    public void refuseDesignatedOrder() throws Exception {
        change("orders", 1, "shop_id", 1L);
        MainActivity main = located();
        rowWith(list(main), ORDER2).findViewById(R.id.ordertaking_item_refuse).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("已拒绝该订单"));
        assertEquals(0L, row("orders", 2).get("shop_id"));
        assertEquals("1", row("orders", 2).get("refused"));
        assertNull(rowWith(list(main), ORDER2));

        change("orders", 1, "shop_id", 2L);
        rowWith(list(main), ORDER1).findViewById(R.id.ordertaking_item_refuse).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("该订单不可拒绝"));
        assertEquals(2L, row("orders", 1).get("shop_id"));
        assertNull(rowWith(list(main), ORDER1));
    }

    // J27: 使用帮助 opens the help list from the server.
    @Test
    public void helpLinkOpensHelp() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.ordertaking_to_help).performClick();
        HelpActivity help = start(HelpActivity.class, started(HelpActivity.class));
        assertTrue(texts(help.getWindow().getDecorView()).containsAll(Arrays.asList("1、如何抢单", "2、如何报价")));
    }
}
