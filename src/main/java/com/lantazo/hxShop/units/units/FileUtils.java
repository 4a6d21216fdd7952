/*
 * Resolves the external storage root with a trailing slash and creates the APK cache folder under
 * it each time an instance is built; mkdirs just returns false when the folder already exists.
 */
package com.lantazo.hxShop.units.units;

import android.os.Environment;

import com.lantazo.hxShop.units.Constants;

import java.io.File;

/**
 * 外部存储根目录，安装包下载到 SDPATH + Constants.CACHE_DATA_APK
 */
public class FileUtils {
    private String SDPATH;

    public FileUtils() {
        SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
        new File(SDPATH + Constants.CACHE_DATA_APK).mkdirs();
    }

    public String getSDPATH() {
        return SDPATH;
    }
}
