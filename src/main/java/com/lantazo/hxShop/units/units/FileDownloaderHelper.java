/*
 * Passes the Application to the FileDownloader library's setup and commits it without setting any
 * options.
 */
package com.lantazo.hxShop.units.units;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 下载引擎初始化，主进程和下载进程的 Application.onCreate 都会调用
 */
public class FileDownloaderHelper {
    public static void initInDownloadProcess(Application application) {
        FileDownloader.setupOnApplicationOnCreate(application).commit();
    }
}
