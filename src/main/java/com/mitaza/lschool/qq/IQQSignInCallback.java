package com.mitaza.lschool.qq;

/**
 * Receives the result of a QQ sign-in.
 */
public interface IQQSignInCallback {
    void onSignInSuccess(String openId, String accessToken);

    void onSignInSuccess(String openId);
}
