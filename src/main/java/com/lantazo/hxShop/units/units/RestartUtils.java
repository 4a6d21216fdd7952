/*
 * Holds one lazily created instance whose status starts at STATUS_FORCE_KILLED in every new
 * process, so reading STATUS_NORMAL shows it was set during this process's life.
 */
package com.lantazo.hxShop.units.units;

/**
 * 记录应用状态：进程被杀后静态值回到 STATUS_FORCE_KILLED，启动页把它设为 STATUS_NORMAL
 */
public class RestartUtils {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;
    private static RestartUtils instance;
    private int appStatus = STATUS_FORCE_KILLED;

    public static RestartUtils getInstance() {
        if (instance == null) {
            instance = new RestartUtils();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
