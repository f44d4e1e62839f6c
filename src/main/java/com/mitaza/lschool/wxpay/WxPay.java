/*
 * Pays an order through WeChat Pay: fills a PayReq from the server's JSON, then creates and
 * registers the WeChat API with that JSON's appid. Next it installs a handler that maps the pay
 * response's error code to the listener, and finally sends the request. Every failure goes to
 * onFailed: a malformed payload, a send that returns false, and a cancelled or failed payment.
 * Only a response with ERR_OK reaches onSuccess.
 */
package com.mitaza.lschool.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order through WeChat Pay. payData is the server's JSON payload of payment/createPayment:
 * appid, partnerid, prepayid, package, noncestr, timestamp, sign.
 */
public class WxPay {

    private final Activity mActivity;
    private final String mPayData;
    private final OnWxPayListener mListener;

    public WxPay(Activity activity, String payData, OnWxPayListener listener) {
        this.mActivity = activity;
        this.mPayData = payData;
        this.mListener = listener;
    }

    public void sendPayReq() {
        PayReq req = new PayReq();
        try {
            // Any of the seven keys missing throws JSONException, so an incomplete payload is
            // reported as a parameter error and never reaches WeChat.
            JSONObject json = new JSONObject(mPayData);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException | NullPointerException e) {
            mListener.onFailed("支付参数错误");
            return;
        }
        // The appId comes from the parsed payload, so parsing must finish before the API object
        // can be created.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, req.appId, true);
        api.registerApp(req.appId);
        api.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                // Responses of other kinds are ignored, so the listener hears only about payments.
                if (!(resp instanceof PayResp)) {
                    return;
                }
                // Success, user cancel (fixed message) and any other code (the SDK's errStr) each
                // end in exactly one listener call.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    mListener.onSuccess();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mListener.onFailed("支付已取消");
                } else {
                    mListener.onFailed(resp.errStr);
                }
            }
        });
        // A false return is reported at once, without waiting for any response.
        if (!api.sendReq(req)) {
            mListener.onFailed("支付失败");
        }
    }

    public interface OnWxPayListener {
        void onSuccess();

        void onFailed(String msg);
    }
}
