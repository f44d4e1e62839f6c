package com.jin.rainbow.app;

import android.content.Context;

/**
 * Holds the application context and the API host that the app sets up once at start.
 */
public final class RainBow {

    private static Context sApplication;
    private static String sApiHost;

    private RainBow() {
    }

    public static void init(Context context, String apiHost) {
        Context app = context.getApplicationContext();
        sApplication = app != null ? app : context;
        sApiHost = apiHost;
    }

    public static Context getApplication() {
        return sApplication;
    }

    public static String getApiHost() {
        return sApiHost;
    }
}
