package com.lantazo.hxShop.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Base of the 消息 and 我的 tab tests: the home screen reached from a saved login, and waits that outlast slow replies. */
@Config(shadows = TabTest.ParcelledBroadcasts.class)
public abstract class TabTest extends AppTest {
    protected MainActivity main;

    /** The system parcels a broadcast when it is sent: later changes to the sender's Intent don't reach it. */
    @Implements(className = "android.app.ContextImpl")
    public static class ParcelledBroadcasts extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }
    }

    /** A saved login, the launcher, the home screen, then the tab tapped. */
    protected MainActivity tab(int tabId) throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        main = follow(MainActivity.class);
        while (nextStarted() != null) {
            // the start's own permission request
        }
        main.findViewById(tabId).performClick();
        settle();
        return main;
    }

    /** Settles, and goes on while a request is still out or its answer is still queued (at most 15 s). */
    @Override
    protected void settle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            super.settle();
        } while ((OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }

    /** Settles until cond holds (work on other threads), at most 10 s. */
    protected void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle();
        } while (!cond.getAsBoolean() && System.currentTimeMillis() < end);
    }

    protected Map<String, Object> shop() {
        return server.store.find("shops", "id", 1);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
