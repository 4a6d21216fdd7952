/*
 * Drives the second-hand market screens through Robolectric against the test server and checks
 * what they show, the intents they start and the rows they leave in server.store. Every test first
 * calls user() from MarketBase, which restores the saved login and grants CALL_PHONE. Most tests
 * then open a listing through listing(), which launches the market home and clicks a row of its
 * latest grid. Changes made to the store directly are wrapped in synchronized (server.store), the
 * same lock the other tests here take around direct store writes.
 */
package com.lantazo.hxShop.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.lantazo.hxShop.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lantazo.hxShop.ui.my.activity.SearchActivity;
import com.lantazo.hxShop.ui.my.activity.ShowLongImgActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealActivity;
import com.lantazo.hxShop.ui.my.activity.UsedDealDetailsActivity;
import com.lantazo.hxShop.ui.my.activity.UsedMapActivity;
import com.lantazo.hxShop.ui.my.activity.UserdOrderDetailActivity;
import com.lantazo.hxShop.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second-hand market: home, search, a listing, contacting the seller, buying, the map (J69). */
public class MarketTest extends MarketBase {

    /**
     * A fresh home is launched for each call, so the grid holds whatever the server has now. row()
     * scrolls and lays out the grid until a child's texts contain the title, and fails the test if
     * none does.
     */
    private UsedDealDetailsActivity listing(String title) throws Exception {
        UsedDealActivity home = launch(UsedDealActivity.class, new Intent(app, UsedDealActivity.class));
        row(home.findViewById(R.id.useddeal_rv2), title).performClick();
        return follow(UsedDealDetailsActivity.class);
    }

    // J69: the market's two grids and bubbles; a search; a listing; buying it opens the pay screen.
    @Test
    public void searchListingAndBuy() throws Exception {
        // Runs before any launch, so the screens start with UserBean already set and dialing
        // already allowed.
        user();
        UsedDealActivity home = launch(UsedDealActivity.class, new Intent(app, UsedDealActivity.class));
        RecyclerView recommended = home.findViewById(R.id.useddeal_rv1), latest = home.findViewById(R.id.useddeal_rv2);
        assertEquals(2, recommended.getAdapter().getItemCount());
        // Texts are compared as exact strings, so the home grid's price form matters. It shows
        // "¥120" (half-width sign, no decimals), while the search list below shows "￥300.00"
        // (full-width sign, two decimals).
        assertTrue(texts(row(recommended, "九成新电钻")).containsAll(List.of("¥120", "3人浏览")));
        assertEquals(9, latest.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.isnull_rel1).getVisibility());
        assertTrue(texts(home.findViewById(R.id.useddeal_qipao)).contains("李师傅刚刚卖出了角磨机"));

        home.findViewById(R.id.useddeal_banner).performClick();
        // nextStarted() takes the started intent off the queue, so each later nextStarted() sees
        // only what was started after it.
        Intent banner = nextStarted();
        assertEquals(ShowLongImgActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("used", banner.getStringExtra("from"));

        EditText box = home.findViewById(R.id.used_sousuo_text);
        box.setText("梯");
        // The home box is submitted with IME_ACTION_SEND, and the search page's own box is
        // submitted with IME_ACTION_DONE. Each box is driven by the action the test relies on for
        // it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        SearchActivity search = follow(SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.search_rv);
        assertEquals(1, found.getAdapter().getItemCount());
        EditText again = search.findViewById(R.id.useddeal_et_search);
        again.setText("电");
        again.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The new query is answered asynchronously, so the list is read only after settle().
        settle();
        assertEquals(2, found.getAdapter().getItemCount());
        assertTrue(texts(row(found, "电焊机")).containsAll(List.of("￥300.00", "3人浏览")));
        // The search goes back to "梯" so that the ladder is in the found list before its row is
        // clicked.
        again.setText("梯");
        again.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        row(found, "铝合金梯子").performClick();
        UsedDealDetailsActivity d = follow(UsedDealDetailsActivity.class);
        // The list of all texts is passed as the failure message, so a failing containsAll shows
        // what the page did display.
        List<String> t = texts(d.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(List.of("铝合金梯子", "¥60", "全新", "发布于北京市东城区", "李师傅", "自用工具，功能完好", "联系卖家", "直接购买")));
        assertEquals(4L, row("goods", 2).get("click"));

        // tap() clicks and settles, so the order row exists in the store before it is read below.
        tap(d, R.id.useddealdetails_bt_next);
        Map<String, Object> order = server.store.where("goods_orders", "gid", 2L).get(0);
        assertEquals(1L, order.get("buyer_id"));
        assertEquals(1L, order.get("status"));
        assertEquals(2L, row("goods", 2).get("status"));
        // Once ordered, the button is disabled, so a second tap cannot place a second order.
        assertFalse(d.findViewById(R.id.useddealdetails_bt_next).isEnabled());
        WXPayEntryActivity pay = follow(WXPayEntryActivity.class);
        assertEquals("shoppay", pay.getIntent().getStringExtra("from"));
        // The pay screen loads its order after it starts, so the test polls until the title
        // appears and only then reads the texts.
        until(() -> texts(pay.getWindow().getDecorView()).contains("铝合金梯子"));
        t = texts(pay.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(List.of("¥60.00", "收货人：张师傅")));
        // The countdown is matched as 29 minutes plus any two-digit seconds, because the seconds
        // left depend on how long the test has run.
        assertTrue(t.toString(), t.stream().anyMatch(x -> x.matches("支付剩余时间：29:\\d\\d")));
    }

    // J69: the home's pull-to-refresh and its next page of the latest goods.
    @Test
    public void homeRefreshesAndLoadsMore() throws Exception {
        user();
        UsedDealActivity home = launch(UsedDealActivity.class, new Intent(app, UsedDealActivity.class));
        RecyclerView latest = home.findViewById(R.id.useddeal_rv2);
        assertEquals(9, latest.getAdapter().getItemCount());
        // Both new goods get the current create_time, so they sort ahead of the seeded ones.
        synchronized (server.store) {
            for (int i = 0; i < 2; i++) {
                server.store.insert("goods", new HashMap<>(Map.of("goods_id", "N" + i, "title", "新品" + i, "cost_price", "1.00", "status", 1L,
                        "shop_id", 2L, "click", 0L, "thumbnail", "img/p.png", "recommend", 0L, "create_time", System.currentTimeMillis() / 1000)));
            }
        }
        SmartRefreshLayout refresh = home.findViewById(R.id.used_refsesh);
        refresh.autoRefresh();
        advance(3000);
        // The store now holds 9 + 2 = 11 goods. The refresh shows one page of 10, starting with
        // the new ones.
        assertEquals(10, latest.getAdapter().getItemCount());
        assertTrue(texts(row(latest, "新品1")).contains("¥1"));
        refresh.autoLoadMore();
        advance(3000);
        // Loading more adds the 11th row.
        assertEquals(11, latest.getAdapter().getItemCount());
        // Here row() itself is the assertion: it fails unless "九成新电钻", pushed off the first page,
        // came back with the second page.
        row(latest, "九成新电钻");
    }

    // J69: 联系卖家 asks the server, then dials the seller; one's own listing offers only its order,
    // and a listing already bought cannot be bought.
    @Test
    public void contactSellerOwnAndSoldListings() throws Exception {
        user();
        UsedDealDetailsActivity d = listing("九成新电钻");
        // The call goes out as ACTION_CALL, without the dialer's confirm step, because user()
        // granted CALL_PHONE.
        tap(d, R.id.useddealdetails_bt_callphone);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());

        // On this listing the buy and call buttons are hidden, and only the examine button is
        // left. For this shop no order exists, so the order detail opens and toasts "订单不存在".
        UsedDealDetailsActivity own = listing("数字万用表");
        assertEquals(View.GONE, own.findViewById(R.id.useddealdetails_bt_next).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.useddealdetails_bt_callphone).getVisibility());
        tap(own, R.id.useddealdetails_bt_examine);
        follow(UserdOrderDetailActivity.class);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

        // For a listing that was already bought, the buy button stays but is disabled and has
        // empty text.
        UsedDealDetailsActivity sold = listing("冲击钻");
        Button buy = sold.findViewById(R.id.useddealdetails_bt_next);
        assertFalse(buy.isEnabled());
        assertEquals("", buy.getText().toString());
    }

    // J69: a listing bought by another shop while it was open: buying is refused, no pay screen opens.
    @Test
    public void buyingWhatWasJustBoughtIsRefused() throws Exception {
        user();
        UsedDealDetailsActivity d = listing("铝合金梯子");
        // Giving shop 3 a known token lets the direct post below be accepted as that shop.
        server.store.find("shops", "id", 3L).put("token", "token-3");
        // Another shop orders goods 2 while its detail page is still open here.
        post("api/goods_order/addOrderByShopId", "shop_id", "3", "token", "token-3", "id", "2", "goods_id", "GD2");
        tap(d, R.id.useddealdetails_bt_next);
        assertEquals("该商品已被拍下", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
        // The refused tap leaves the store with just the other shop's order.
        assertEquals(1, server.store.where("goods_orders", "gid", 2L).size());
    }

    // J69: the map: the goods' and my markers, the dashed line, the distance; navigation by Baidu Maps.
    @Test
    public void mapShowsDistanceAndNavigates() throws Exception {
        user();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.41);
        // The fix (39.93, 116.41) is set before the listing opens, so the map has a position for
        // the user's marker, the line and the distance.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        UsedDealDetailsActivity d = listing("九成新电钻");
        d.findViewById(R.id.useddealdetails_rl_site).performClick();
        UsedMapActivity m = follow(UsedMapActivity.class);
        assertTrue(texts(m.getWindow().getDecorView()).containsAll(List.of("王府井大街", "东城区")));
        BaiduMap map = ((MapView) m.findViewById(R.id.mMapView)).getMap();
        // Overlays are expected in this order: the goods' marker, the user's marker, then the
        // dashed line between them.
        assertEquals(3, map.getOverlays().size());
        assertEquals(39.92, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(39.93, ((MarkerOptions) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertTrue(((PolylineOptions) map.getOverlays().get(2)).isDottedLine());
        // The two points differ by 0.01° of latitude at the same longitude. That is about 1.11 km,
        // which is shown to one decimal as 1.1公里.
        assertEquals("距离您1.1公里", ((Button) map.getInfoWindow().getView()).getText().toString());
        // The map zooms to 16 with a fix, against 18 without one (see
        // mapWithoutFixAsksForLocation).
        assertEquals(16f, map.getMapStatus().zoom, 0);

        m.findViewById(R.id.usedmap_daohang).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // back_hui is shown while the navigation popup is open, and is hidden again once a choice
        // is made.
        assertEquals(View.VISIBLE, m.findViewById(R.id.back_hui).getVisibility());
        popup.getContentView().findViewById(R.id.btn_baidu).performClick();
        // Until a package with that name is installed, choosing Baidu only toasts.
        assertEquals("没有找到百度地图应用，请先安装", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        popup.getContentView().findViewById(R.id.btn_baidu).performClick();
        Intent nav = nextStarted();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The Baidu intent carries the goods' own coordinates (39.92, 116.41) as they stand.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("bdapp://map/marker?location=39.92,116.41"));
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, m.findViewById(R.id.back_hui).getVisibility());

        // Gaode takes the point converted from Baidu's coordinates (BD-09) to its own (GCJ-02)
        m.findViewById(R.id.usedmap_daohang).performClick();
        // The popup was dismissed by the Baidu choice, so it is fetched again after reopening.
        popup = shadowOf(app).getLatestPopupWindow();
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(gaode);
        popup.getContentView().findViewById(R.id.btn_gaode).performClick();
        Uri amap = nextStarted().getData();
        assertEquals("androidamap", amap.getScheme());
        assertEquals("王府井大街", amap.getQueryParameter("poiname"));
        // 39.92 becomes 39.91366 and 116.41 becomes 116.40363, each checked to within 1e-5.
        assertEquals(39.91366, Double.parseDouble(amap.getQueryParameter("lat")), 1e-5);
        assertEquals(116.40363, Double.parseDouble(amap.getQueryParameter("lon")), 1e-5);
    }

    // J69: with no location fix the map shows only the goods, and navigation asks for the location.
    @Test
    public void mapWithoutFixAsksForLocation() throws Exception {
        user();
        // The map is launched directly with the goods' extras and without a simulated location.
        UsedMapActivity m = launch(UsedMapActivity.class, new Intent(app, UsedMapActivity.class)
                .putExtra("lat", 39.92).putExtra("lon", 116.41).putExtra("location", "王府井大街").putExtra("area", "东城区"));
        BaiduMap map = ((MapView) m.findViewById(R.id.mMapView)).getMap();
        // With no fix, only the goods' marker is drawn: no user marker and no line.
        assertEquals(1, map.getOverlays().size());
        assertEquals(18f, map.getMapStatus().zoom, 0);
        m.findViewById(R.id.usedmap_daohang).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("建议您手动开启定位权限"));
    }
}
