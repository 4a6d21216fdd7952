// Stand-in for Sophix's SophixApplication (com.taobao.sophix): creates the Application that a nested
// class's @SophixEntry names, attaches it to the base context and runs its onCreate, so that it runs
// as the app's Application (getApplicationContext() still answers this object).
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

public class SophixApplication extends Application {
    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry == null) continue;
            try {
                realApplication = entry.value().getConstructor().newInstance();
                Method attach;
                try {
                    attach = Application.class.getDeclaredMethod("attach", Context.class);
                } catch (NoSuchMethodException e) {
                    attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                }
                attach.setAccessible(true);
                attach.invoke(realApplication, base);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot start " + entry.value().getName(), e);
            }
            return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) realApplication.onCreate();
    }
}
