// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the listener of a sign-in.
// Sign-in services are not rebuilt; this plain stand-in lets the app's code run.
package com.tencent.tauth;

/**
 * Receives the answer of Tencent.login on the main thread.
 */
public interface IUiListener {

    /**
     * {@code response} is an org.json.JSONObject holding "openid" and "access_token".
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
