// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory).
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
// Sign-in answers, asynchronously on the main thread, for the stand-in user (openId
// wx-openid-1001, accessToken wx-token-1001). Pay always answers unpaid (ERR_COMM, no message).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWXAPI {

        private static final String STAND_IN_OPEN_ID = "wx-openid-1001";
        private static final String STAND_IN_ACCESS_TOKEN = "wx-token-1001";

        private IWXAPIEventHandler mHandler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void setEventHandler(IWXAPIEventHandler handler) {
            mHandler = handler;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                auth.openId = STAND_IN_OPEN_ID;
                auth.accessToken = STAND_IN_ACCESS_TOKEN;
                resp = auth;
            } else if (req instanceof PayReq) {
                resp = new PayResp();
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
            } else {
                return false;
            }
            final IWXAPIEventHandler handler = mHandler;
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
            }
            return true;
        }
    }
}
