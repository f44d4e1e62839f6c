// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.IWXAPI).
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * The answer to each request sent through this IWXAPI goes to {@code handler}.
     */
    void setEventHandler(IWXAPIEventHandler handler);

    /**
     * Hands the request over; false when it is of a kind this API does not send.
     */
    boolean sendReq(BaseReq req);
}
