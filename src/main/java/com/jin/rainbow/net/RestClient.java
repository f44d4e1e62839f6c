/*
 * Makes one asynchronous HTTP request over OkHttp and reports the outcome to the main thread.
 * RestClientBuilder gathers the parts and calls the package-private constructor; get, post or
 * uploadAndParams then runs execute. execute shows the loading dialog, builds the request with
 * buildRequest and resolveUrl, and enqueues it. Each outcome is posted to HANDLER, which dismisses
 * the dialog before calling ISuccess, IError or IFailure. The OkHttp client and the handler are
 * static and shared by every request.
 */
package com.jin.rainbow.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One asynchronous HTTP request over OkHttp. A relative URL resolves against
 * RainBow.getApiHost(). Every callback runs on the main thread, after the loading dialog (if any)
 * has been dismissed.
 */
public class RestClient {

    /**
     * A single client for all instances, so every request shares one connection pool and one
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper, so each Runnable posted from OkHttp's background threads runs on
     * the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Selectors that buildRequest branches on: GET puts params in the query, POST in a form body,
     * UPLOAD in a multipart body.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int UPLOAD = 2;

    private final String mUrl;
    private final Map<String, Object> mParams;
    private final String mFilePath;
    private final Context mLoadingContext;
    private final ISuccess mSuccess;
    private final IError mError;
    private final IFailure mFailure;
    /**
     * Set by showLoading and cleared by dismissLoading; it stays null when the loading context is
     * not a live Activity.
     */
    private Dialog mLoadingDialog;

    RestClient(String url, Map<String, Object> params, String filePath, Context loadingContext,
               ISuccess success, IError error, IFailure failure) {
        this.mUrl = url;
        // Copied so that later changes to the builder's map do not reach this request;
        // LinkedHashMap keeps the order in which params were added, which becomes the order of the
        // query, form fields or parts.
        this.mParams = new LinkedHashMap<>(params);
        this.mFilePath = filePath;
        this.mLoadingContext = loadingContext;
        this.mSuccess = success;
        this.mError = error;
        this.mFailure = failure;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * Params go in the query string.
     */
    public final void get() {
        execute(GET);
    }

    /**
     * Params go in a form body.
     */
    public final void post() {
        execute(POST);
    }

    /**
     * A multipart POST: one part per param, and the file as the part named "file".
     */
    public final void uploadAndParams() {
        execute(UPLOAD);
    }

    /**
     * Throws a RuntimeException when the URL is bad or a multipart body would be empty.
     */
    private Request buildRequest(int method) {
        HttpUrl url = resolveUrl();
        // Each value goes through String.valueOf, so a param of 1 becomes "1". For example, page=1
        // and q=a b are appended as page=1&q=a%20b after any query the URL already has.
        if (method == GET) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                query.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        RequestBody body;
        if (method == POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        } else {
            // With no params and no file the multipart builder has no parts, and build throws;
            // execute catches that as a RuntimeException and reports IFailure.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (mFilePath != null) {
                File file = new File(mFilePath);
                // The type is guessed from the file extension, so "a.png" is sent as image/png,
                // and a name with no known extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private HttpUrl resolveUrl() {
        String host = RainBow.getApiHost();
        // A host that is null or fails to parse is ignored, and mUrl must then be an absolute URL
        // by itself.
        HttpUrl base = host != null ? HttpUrl.parse(host) : null;
        // resolve follows the usual relative-URL rules. A base path of "/api/" with "list" gives
        // "/api/list", but "/api" with "list" gives "/list". An absolute mUrl replaces the base
        // entirely.
        HttpUrl url = base != null ? base.resolve(mUrl) : HttpUrl.parse(mUrl);
        if (url == null) {
            throw new IllegalArgumentException("bad url: " + mUrl);
        }
        return url;
    }

    private void execute(int method) {
        // The dialog is shown before the request is built, so a build failure still goes through
        // fail, which dismisses the dialog.
        showLoading();
        Request request;
        try {
            // A bad URL (IllegalArgumentException) or an empty multipart body lands here. It is
            // reported through the same posted IFailure path as a network failure, not thrown to
            // the caller.
            request = buildRequest(method);
        } catch (RuntimeException e) {
            fail();
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp thread. The status, the success flag and the
                // message are read here so that the posted Runnable only uses final copies.
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String message = response.message();
                final String body;
                try {
                    // The body is read fully off the main thread. The finally block closes the
                    // response on both the success path and the IOException path, which frees the
                    // connection.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail();
                    return;
                } finally {
                    response.close();
                }
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (ok) {
                            if (mSuccess != null) {
                                mSuccess.onSuccess(body);
                            }
                        } else if (mError != null) {
                            // A reply without a reason phrase, as with HTTP/2, passes the body as
                            // the message. A plain 404 "Not Found" reply calls onError(404, "Not
                            // Found").
                            mError.onError(code, TextUtils.isEmpty(message) ? body : message);
                        }
                    }
                });
            }
        });
    }

    /**
     * The request could not be made or got no reply: IFailure, on the main thread.
     */
    private void fail() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (mFailure != null) {
                    mFailure.onFailure();
                }
            }
        });
    }

    private void showLoading() {
        // A Dialog needs an Activity window, so any other context, or a finishing activity, gets
        // no dialog and the request runs without one.
        if (!(mLoadingContext instanceof Activity) || ((Activity) mLoadingContext).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(mLoadingContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(mLoadingContext));
        // The dialog cannot be cancelled by the user; only dismissLoading closes it when a
        // callback is posted.
        dialog.setCancelable(false);
        dialog.show();
        mLoadingDialog = dialog;
    }

    private void dismissLoading() {
        Dialog dialog = mLoadingDialog;
        // The field is cleared first, so a second dismissLoading call finds null and does nothing.
        mLoadingDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // the activity has been destroyed, and its windows with it
        }
    }
}
