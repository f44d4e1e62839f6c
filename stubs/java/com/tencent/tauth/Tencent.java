// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent).
// The QQ SDK hands sign-in to the QQ app, which is not on this machine. Sign-in services are not
// rebuilt: this plain stand-in answers every login, asynchronously on the main thread, for the
// stand-in user (openid qq-openid-1001, access_token qq-token-1001). It keeps no session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final String STAND_IN_OPEN_ID = "qq-openid-1001";
    private static final String STAND_IN_ACCESS_TOKEN = "qq-token-1001";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Signs the stand-in user in and answers {@code listener} on the main thread.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> response = new HashMap<>();
                response.put("openid", STAND_IN_OPEN_ID);
                response.put("access_token", STAND_IN_ACCESS_TOKEN);
                listener.onComplete(new JSONObject(response));
            }
        });
    }

    /**
     * Ends the session; the stand-in keeps none.
     */
    public void logout(Context context) {
    }
}
