package com.mitaza.lschool;

import android.app.Application;
import android.os.Build;

import com.jin.rainbow.app.RainBow;
import com.mitaza.lschool.cst.CST_APPINFO;

import java.io.File;
import java.util.Locale;

public class MainApplication extends Application {
    //缓存目录：外部缓存目录，没有时用内部缓存目录
    public static String CACHE_PATH;
    //手机厂商（小写）
    public static String mobileName;

    @Override
    public void onCreate() {
        super.onCreate();
        RainBow.init(this, CST_APPINFO.BASE_URL);
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        CACHE_PATH = cacheDir.getPath();
        mobileName = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
