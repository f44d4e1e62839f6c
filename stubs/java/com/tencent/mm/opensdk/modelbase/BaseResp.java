// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseResp): WeChat's answer.
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
