package com.lantazo.hxShop;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.base.BaseApplication;
import com.lantazo.hxShop.units.units.RestartUtils;
import com.lzy.okgo.OkGo;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in on a free 127.0.0.1 port, points the app's
 * Constants at it, and plays the host's part (time passing, activities started, a saved login).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ParcelledBroadcasts.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000";
    public static final String PWD = "123456";
    protected StubServer server;
    protected Application app;

    /**
     * Android parcels a broadcast's intent as it is sent, so later changes to the sender's Intent don't
     * reach it; Robolectric keeps and later delivers the same object, so the host copies it here.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ParcelledBroadcasts extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }
    }

    @Before
    public void startServer() {
        server = StubServer.start(0);
        String base = server.baseUrl();
        Constants.BASE_URL = base + "/Api/";
        Constants.IMG_URL = base + "/uploads/";
        Constants.BASE_USED_URL = base + "/api/";
        Constants.IMG_USED_URL = base + "/Uploads/";
        app = RuntimeEnvironment.getApplication();
        // The app was started through its launcher (SpActivity sets this); J74's test sets -1 itself.
        RestartUtils.getInstance().setAppStatus(2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until no request of the app is in flight and the looper has been quiet for
     * 200 ms (answers arrive from the server), at most 15 s.
     */
    protected void settle() {
        okhttp3.Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            if (http.runningCallsCount() + http.queuedCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets the app's clock run on by ms, then settles. */
    protected void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The activity the app asked to start next, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the activity the app asked for, as the system would, and checks it is of the expected class. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Settles until cond holds (work on other threads may outlast one settle), at most 15 s. */
    protected void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        do {
            settle();
        } while (!cond.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** A row the server holds, by its id. */
    protected Map<String, Object> row(String table, long id) {
        synchronized (server.store) {
            return server.store.find(table, "id", id);
        }
    }

    /** Changes a row the server holds, as the backend would on its own side. */
    protected void change(String table, long id, Object... kv) {
        synchronized (server.store) {
            Map<String, Object> r = server.store.find(table, "id", id);
            for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        }
    }

    /** Runs what while the app's backends can't be reached (no network), and settles on its failures. */
    protected void offline(Runnable what) {
        String base = Constants.BASE_URL, used = Constants.BASE_USED_URL;
        Constants.BASE_URL = "http://127.0.0.1:1/Api/";
        Constants.BASE_USED_URL = "http://127.0.0.1:1/api/";
        try {
            what.run();
            settle();
        } finally {
            Constants.BASE_URL = base;
            Constants.BASE_USED_URL = used;
        }
    }

    protected void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The system binds AndPermission's declared bridge service when the app asks for a permission. */
    protected void bindPermissionBridge() {
        IBinder bridge = Robolectric.buildService(BridgeService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge);
    }

    /** The system's prompt that AndPermission's bridge opened, and the user refusing every permission in it. */
    protected void refuseAskedPermissions() {
        BridgeActivity ask = follow(BridgeActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** Logs in at the server as the app does and saves "userlogin" as LoginActivity does. */
    protected JSONObject loginSaved() throws Exception {
        JSONObject user = post("Api/shop/Login", "name", PHONE, "pwd", PWD).getJSONObject("data");
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = user.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, user.optString(k));
        }
        BaseApplication.putHashMapData(app, "userlogin", map);
        app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
        return user;
    }

    /** A form POST to the stand-in, as a test's own request. */
    protected JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The texts shown on the screen, in view order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
