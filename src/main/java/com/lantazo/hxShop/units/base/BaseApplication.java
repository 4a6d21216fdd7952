/*
 * Sets up process-wide services at launch: the download engine, logging, OkGo, JPush,
 * network-state monitoring, the Baidu map SDK and the WeChat API. It keeps itself as a static
 * singleton. Its static helpers save a string map to SharedPreferences as JSON and read it back,
 * and manage a static list of live activities. BaseActivity adds to that list in onCreate and
 * removes from it in onDestroy; the other helpers finish one or all of them, or look one up by
 * class name.
 */
package com.lantazo.hxShop.units.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lantazo.hxShop.units.net.NetworkStateHelper;
import com.lantazo.hxShop.units.units.FileDownloaderHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
    private long lastTime;
    public static IWXAPI mWXapi;
    public static BaseApplication instance;
    private static Map<String, Activity> destroyMap = new HashMap<String, Activity>();

    public String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // 下载引擎的进程初始化
        FileDownloaderHelper.initInDownloadProcess(this);
        instance=this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
         //log信息拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
         //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
         //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);

        OkGo.getInstance().init(this);
        JPushInterface.init(this);

        NetworkStateHelper.INSTANCE.init(getApplicationContext());

        SDKInitializer.initialize(this);
        // BD09LL sets the coordinate type the Baidu map SDK uses for latitude/longitude values.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        registerToWX();
    }

    private void registerToWX() {
        // mWXapi is static and only set here, so other classes can use it only after onCreate has
        // run.
        mWXapi = WXAPIFactory.createWXAPI(getBaseContext(), WX_APP_ID, false);
        // 将微信SDK注册到微信终端
        mWXapi.registerApp(WX_APP_ID);
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches, or null when
     * none does.
     */
    private String getAppName(int pid) {

        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();

        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }

        return processName;

    }
    /**
     * Stores all entries as one JSON object wrapped in a one-element array, in a preferences file
     * named after key, under that same key. For example, {a=1} is saved as [{"a":"1"}]. An entry
     * whose put throws is skipped, and commit writes synchronously, replacing any earlier value.
     */
    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        JSONArray mJsonArray = new JSONArray();
        Iterator<HashMap.Entry<String, String>> iterator = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        JSONObject mJsonObject = new JSONObject();
        while (iterator.hasNext()) {
            entry = iterator.next();
            try {
                mJsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        mJsonArray.put(mJsonObject);
        SharedPreferences.Editor editor = context.getSharedPreferences(key + "", Context.MODE_PRIVATE).edit();
        editor.putString(key, mJsonArray.toString());
        editor.commit();
    }
    /**
     * Reverses putHashMapData: every object in the stored array is flattened into one map, and
     * later duplicate keys overwrite earlier ones. A missing key reads as "", which fails to
     * parse, so the method returns an empty map rather than throwing.
     */
    public static Map<String, String> getHashMapData(Context context, String key) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(key + "", MODE_PRIVATE);
        String result = sp.getString(key, "");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject mJsonObject = array.getJSONObject(i);
                JSONArray mJsonArray = mJsonObject.names();
                if (mJsonArray != null) {
                    for (int j = 0; j < mJsonArray.length(); j++) {
                        String keyL = mJsonArray.getString(j);
                        String value = mJsonObject.getString(keyL);
                        map.put(keyL, value);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return map;
    }
    /**
     * activity 队列管理
     */
    public static List<Activity> activities;
    public static void addActivity(Activity activity) {
        if (activities == null)
            activities = new ArrayList<Activity>();
        activities.add(activity);
    }

    /**
     * Only asks each activity to finish. The list entries go away later, when each BaseActivity's
     * onDestroy calls removeActivity.
     */
    public static void finishAll() {
        for (Activity activity : activities)
            if (!activity.isFinishing())
                activity.finish();
    }
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    /**
     * Matches by fully qualified class name. The else belongs to the inner if, so matches that are
     * not yet finishing are finished, while matches already finishing are removed through the
     * iterator. For example, with two listed instances, one of them finishing, this makes one
     * finish() call and one removal.
     */
    public static void finishOneActivity(String cls) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().getName().equals(cls))
                if (!activity.isFinishing()) activity.finish();
                else iterator.remove();
        }
    }

    /**
     * True when any listed activity's class name equals cls exactly, including ones already
     * finishing.
     */
    public static boolean selectOneActivity(String cls) {
        for (Activity activity : activities)
            if (activity.getClass().getName().equals(cls)) return true;
        return false;
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }
    /**
     * Rebuilds each request with the same method and body, broadcasts the action
     * network_state_mainactivity, and then lets the request proceed.
     */
    private Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            request = request.newBuilder()
                    .method(request.method(), request.body())
                    .build();
            Intent intent = new Intent();
            intent.setAction("network_state_mainactivity");
           // 发送广播
           sendBroadcast(intent);
            return chain.proceed(request);
        }
    };
}
