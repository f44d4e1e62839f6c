/*
 * Collects the parts of one request through chained setters, then passes them all to the
 * RestClient constructor in build. Params are kept in the order they were first added, and null
 * keys or values are dropped. Every other setter simply replaces the earlier value.
 */
package com.jin.rainbow.net;

import android.content.Context;

import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects the parts of one request, in any order, then builds the RestClient.
 */
public class RestClientBuilder {

    private String mUrl;
    /**
     * Insertion-ordered. Putting a key that is already present replaces its value but keeps its
     * first position.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private String mFilePath;
    private Context mLoadingContext;
    private ISuccess mSuccess;
    private IError mError;
    private IFailure mFailure;

    RestClientBuilder() {
    }

    public final RestClientBuilder setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * A null value is skipped.
     */
    public final RestClientBuilder setParams(String key, Object value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * A WeakHashMap iterates in no fixed order, so params added this way follow that map's order,
     * not the caller's. Each entry goes through the single-pair setter, so null values are dropped
     * here too.
     */
    public final RestClientBuilder setParams(WeakHashMap<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                setParams(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public final RestClientBuilder setLoadingView(Context context) {
        this.mLoadingContext = context;
        return this;
    }

    public final RestClientBuilder file(String path) {
        this.mFilePath = path;
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    public final RestClient build() {
        // RestClient copies mParams, so changing this builder afterwards does not alter the client
        // returned here.
        return new RestClient(mUrl, mParams, mFilePath, mLoadingContext, mSuccess, mError, mFailure);
    }
}
