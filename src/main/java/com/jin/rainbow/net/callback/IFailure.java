package com.jin.rainbow.net.callback;

/**
 * Called on the main thread when a request gets no reply.
 */
public interface IFailure {
    void onFailure();
}
