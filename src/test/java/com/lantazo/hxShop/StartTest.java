package com.lantazo.hxShop;

import android.content.Intent;

import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.GuideActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.base.SophixStubApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start: the manifest's Application (J73) and the splash's routes (J1). */
public class StartTest extends AppTest {

    // J73: the manifest names SophixStubApplication; its Sophix stand-in runs BaseApplication's onCreate.
    @Test
    public void applicationRunsBaseApplication() {
        assertTrue(app instanceof SophixStubApplication);
        assertNotNull(BaseApplication.instance);
        assertSame(BaseApplication.instance, BaseApplication.getInstance());
        assertNotNull(BaseApplication.mWXapi);
    }

    // J1: the first run goes to the guide, and only the first.
    @Test
    public void firstRunShowsGuide() {
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        follow(GuideActivity.class);
        assertFalse(app.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
    }

    // J1: no saved login goes to the login screen; nothing is sent before the delay.
    @Test
    public void noSavedLoginGoesToLogin() {
        app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1000);
        assertNull(nextStarted());
        advance(600);
        follow(LoginActivity.class);
    }

    // J1: a saved login restores the user and goes on to the home screen, passing "skip" on.
    @Test
    public void savedLoginGoesToMain() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class, new Intent(app, SpActivity.class).putExtra("skip", "2")).setup();
        advance(1600);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("skip"));
        assertEquals(PHONE, UserBean.getInstance().getPhone());
    }
}
