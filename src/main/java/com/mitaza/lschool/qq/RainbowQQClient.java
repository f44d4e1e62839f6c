/*
 * One shared QQ sign-in client, made lazily by getInstance. A caller sets the callback and then
 * calls QQSignIn, whose SDK listener reads openid and access_token from the reply and passes them
 * on. The Tencent object is also made lazily, from the application context.
 */
package com.mitaza.lschool.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.jin.rainbow.app.RainBow;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in through the Tencent SDK; the answer goes to the callback set last.
 */
public class RainbowQQClient {

    private static final String QQ_APP_ID = "qq_app_id_placeholder";

    private static RainbowQQClient sInstance;

    private Tencent mTencent;
    /**
     * Only the latest callback is kept, and the listener reads it only when login completes, so
     * setting a new one also redirects a login already in progress.
     */
    private IQQSignInCallback mCallback;

    private RainbowQQClient() {
    }

    public static synchronized RainbowQQClient getInstance() {
        if (sInstance == null) {
            sInstance = new RainbowQQClient();
        }
        return sInstance;
    }

    public RainbowQQClient setIQQSignInCallback(IQQSignInCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public void QQSignIn(Activity activity) {
        getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A reply that is not JSON, a missing callback or an empty openid ends the sign-in
                // with no call. Errors and cancels are ignored too, so the caller hears nothing
                // unless login succeeds.
                if (!(response instanceof JSONObject) || mCallback == null) {
                    return;
                }
                JSONObject json = (JSONObject) response;
                String openId = json.optString("openid");
                String accessToken = json.optString("access_token");
                if (!TextUtils.isEmpty(openId)) {
                    mCallback.onSignInSuccess(openId, accessToken);
                }
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public Tencent getTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, RainBow.getApplication());
        }
        return mTencent;
    }
}
