package com.lantazo.hxShop.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantazo.hxShop.AppTest;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.MainActivity;
import com.lantazo.hxShop.ui.login.activity.LoginActivity;
import com.lantazo.hxShop.ui.login.activity.SpActivity;
import com.lantazo.hxShop.units.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Map;


/** Helpers of the account tests: the login screen reached from the launcher, taps, toasts, shops. */
public abstract class AccountTest extends AppTest {
    private long lastTap;

    @Before
    public void noSignature() {
        Constants.SIGN_URL = "";
    }

    /** The launcher after the first run, with no saved login: the login screen. */
    protected LoginActivity openLogin() {
        app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        LoginActivity login = follow(LoginActivity.class);
        while (nextStarted() != null) {
            // the permission request the login screen makes at start
        }
        return login;
    }

    /** The launcher with the saved login of shop 1: the home screen. */
    protected MainActivity openMain() throws Exception {
        loginSaved();
        Robolectric.buildActivity(SpActivity.class).setup();
        advance(1600);
        return follow(MainActivity.class);
    }

    /** Logs in by password on the login screen as a user does. */
    protected void pwdLogin(LoginActivity login, String phone, String pwd) {
        type(login, R.id.phone, phone);
        type(login, R.id.login_pwd, pwd);
        ((CheckBox) login.findViewById(R.id.login_xieyi_check)).setChecked(true);
        tap(login.findViewById(R.id.login_pwd_bt));
    }

    protected static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap, a second apart from the last one (the buttons ignore taps within 1 s), then settles. */
    protected void tap(View v) {
        pause(lastTap + 1100 - System.currentTimeMillis());
        lastTap = System.currentTimeMillis();
        v.performClick();
        settle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Map<String, Object> shop(String phone) {
        synchronized (server.store) {
            return server.store.find("shops", "phone", phone);
        }
    }
}
