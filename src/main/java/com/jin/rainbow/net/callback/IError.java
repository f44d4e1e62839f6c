package com.jin.rainbow.net.callback;

/**
 * Receives the HTTP status and message of a reply that is not 2xx, on the main thread.
 */
public interface IError {
    void onError(int code, String msg);
}
