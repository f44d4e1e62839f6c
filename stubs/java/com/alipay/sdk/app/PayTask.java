// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask.
// Billing services are not rebuilt: this plain stand-in lets the app's code run and ALWAYS answers
// unpaid (resultStatus 6001, the user left the payment), in Alipay's key={value} result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Called off the main thread; returns the unpaid result at once.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
