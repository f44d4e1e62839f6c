package com.jin.rainbow.net.callback;

/**
 * Receives the body of a 2xx reply, on the main thread.
 */
public interface ISuccess {
    void onSuccess(String response);
}
