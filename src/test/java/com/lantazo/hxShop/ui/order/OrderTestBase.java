package com.lantazo.hxShop.ui.order;

import android.Manifest;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.order.fragment.OrderFragment;
import com.lantazo.hxShop.units.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order tests: the 订单 tab reached as the app reaches it, its rows, sounds and popups. */
public abstract class OrderTestBase extends AppTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void host() {
        // The sounds' media info, as a device would have it; the shop stands ~70 m from order 10.
        for (int raw : new int[]{R.raw.start_service, R.raw.service_failing, R.raw.quote_price, R.raw.rob_seccess, R.raw.rob_failing}) {
            ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        Constants.nowLat = 39.915;
        Constants.nowLon = 116.404;
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void noFix() {
        Constants.nowLat = 0;
        Constants.nowLon = 0;
    }

    private static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://com.lantazo.hxShop/" + raw);
    }

    /** Whether the app played the raw sound. */
    protected boolean played(int raw) {
        for (ShadowMediaPlayer p : players) {
            if (sound(raw).equals(p.getDataSource())) {
                return true;
            }
        }
        return false;
    }

    /** A saved login, the launcher, then MainActivity's 订单 tab. */
    protected MainActivity openOrders() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        MainActivity main = follow(MainActivity.class);
        while (nextStarted() != null) {
            // MainActivity's permission requests
        }
        main.findViewById(R.id.rb_orderList).performClick();
        settle();
        return main;
    }

    protected OrderFragment orders(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return (OrderFragment) f;
            }
        }
        return null;
    }

    /** The row at adapter position p, scrolled into view and laid out. */
    protected View row(MainActivity main, int p) {
        RecyclerView rv = main.findViewById(R.id.order_rv);
        rv.scrollToPosition(p);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    /** Lays out a list (in a popup or a screen) at full height, as a frame would, and returns its p-th row. */
    protected View item(View root, int listId, int p) {
        RecyclerView rv = root.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
        return h == null ? null : h.itemView;
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

}
