// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelpay.PayReq): a WeChat Pay request.
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
