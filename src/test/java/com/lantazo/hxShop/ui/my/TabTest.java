package com.lantazo.hxShop.ui.my;

import android.app.Activity;
import android.widget.TextView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;

import org.robolectric.Robolectric;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Base of the 消息 and 我的 tab tests: the home screen reached from a saved login, and waits that outlast slow replies. */
public abstract class TabTest extends AppTest {
    protected MainActivity main;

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

    protected Map<String, Object> shop() {
        return row("shops", 1);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
