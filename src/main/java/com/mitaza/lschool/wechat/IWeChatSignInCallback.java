package com.mitaza.lschool.wechat;

/**
 * Receives the result of a WeChat sign-in.
 */
public interface IWeChatSignInCallback {
    void onSignInSuccess(String openId, String accessToken);

    void onSignInSuccess(String openId);
}
