package com.mitaza.lschool;

import android.app.Application;
import android.os.Build;

import com.bumptech.glide.request.target.ViewTarget;
import com.jin.rainbow.app.RainBow;
import com.mitaza.lschool.cst.CST_APPINFO;

import java.io.File;
import java.util.Locale;

public class MainApplication extends Application {
    //缓存目录：外部缓存目录，没有时用内部缓存目录
    public static String CACHE_PATH;
    //手机厂商（小写）
    public static String mobileName;

    static {
        // Adapters put the picture URL in the plain tag of the view Glide loads into
        // (ExhibitionFragment and CoupleAvatarContentFragment read it back), so Glide keeps its
        // request under an id of its own.
        ViewTarget.setTagId(R.id.glide_tag);
    }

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
