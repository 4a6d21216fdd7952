/*
 * Application stub that starts Sophix hot-fix patching before the real application runs.
 * attachBaseContext configures the SophixManager singleton with the app version and a load-status
 * listener, and onCreate then asks it to query for and load a newer patch, so setup always comes
 * before the query. The nested annotated class names BaseApplication as the application Sophix
 * hands control to. The listener only logs each load result code.
 */
package com.lantazo.hxShop.units.base;

import android.content.Context;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
     private final String TAG = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so the patch engine is configured inside attachBaseContext,
        // before onCreate calls queryAndLoadNewPatch on the same singleton.
        initSophix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    @SophixEntry(BaseApplication.class)
    static class RealApplicationStub {

    }

    private void initSophix() {
        // Fallback version passed to Sophix when the package lookup throws; any exception is
        // swallowed, so initialization still goes ahead with "0.0.0".
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        Log.d("热修复", "onLoad: " + code);
                        if (code == 1) {
                            Log.e("热修复", "表明补丁加载成功");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
                            Log.e("热修复", "表明新补丁生效需要重启. 开发者可提示用户或者强制重启");
                        } else if (code == 13) {
                            // 内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载
                            Log.e("热修复", "内部引擎异常, 推荐此时清空本地补丁, 防止失败补丁重复加载");
                        } else {
                            // 其它错误信息, 查看PatchStatus类说明
                            Log.e("热修复", "其它错误信息, 查看PatchStatus类说明" + code + "   " + info);
                        }
                    }
                }).initialize();
    }
}
