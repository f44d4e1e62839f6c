// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the error of a sign-in.
// Sign-in services are not rebuilt; this plain stand-in lets the app's code run.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
