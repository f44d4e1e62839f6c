// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq): a request to WeChat.
// The served WeChat SDK only hands requests to the WeChat app, which is not on this machine, so
// sign-in and pay would never answer; this stand-in takes the app's place. Sign-in and billing
// services are not rebuilt: plain stand-ins that let the app's code run.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
