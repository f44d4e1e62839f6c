// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the error of a sign-in.
// Sign-in services are not rebuilt; this plain stand-in lets the app's code run. Its sign-in never
// fails, so no UiError is ever made: the type is here for IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
