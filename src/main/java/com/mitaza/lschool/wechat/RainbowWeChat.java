/*
 * Signs in through WeChat. getInstance returns the one shared object, the caller sets a callback,
 * and WeChatSignIn creates and registers the API on first use and then sends an authorization
 * request. The response handler passes openId and accessToken to whichever callback is set when
 * the answer arrives.
 */
package com.mitaza.lschool.wechat;

import android.text.TextUtils;

import com.jin.rainbow.app.RainBow;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat open SDK; the answer goes to the callback set last.
 */
public class RainbowWeChat {

    private static final String WECHAT_APP_ID = "wx_app_id_placeholder";

    private static RainbowWeChat sInstance;

    private IWXAPI mApi;
    private IWeChatSignInCallback mCallback;

    private RainbowWeChat() {
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized RainbowWeChat getInstance() {
        if (sInstance == null) {
            sInstance = new RainbowWeChat();
        }
        return sInstance;
    }

    public RainbowWeChat setIWeChatSignInCallback(IWeChatSignInCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public void WeChatSignIn() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(RainBow.getApplication(), WECHAT_APP_ID, true);
            mApi.registerApp(WECHAT_APP_ID);
            mApi.setEventHandler(new IWXAPIEventHandler() {
                @Override
                public void onResp(BaseResp resp) {
                    // Other response types, cancelled or failed sign-ins and a missing callback
                    // are all dropped without any call.
                    if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK
                            || mCallback == null) {
                        return;
                    }
                    SendAuth.Resp auth = (SendAuth.Resp) resp;
                    // An empty openId also produces no callback; only the two-argument
                    // onSignInSuccess is ever called.
                    if (!TextUtils.isEmpty(auth.openId)) {
                        mCallback.onSignInSuccess(auth.openId, auth.accessToken);
                    }
                }
            });
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        mApi.sendReq(req);
    }
}
