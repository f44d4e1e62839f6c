// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendAuth): the sign-in request
// and its answer.
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
    }

    /**
     * The stand-in answers with the user's openId and accessToken directly: the exchange of a code
     * for a token needs an app secret and WeChat's server, neither of which is here.
     */
    public static class Resp extends BaseResp {
        public String openId;
        public String accessToken;
    }
}
