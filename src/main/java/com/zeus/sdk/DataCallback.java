package com.zeus.sdk;

/**
 * Result of an asynchronous SDK call: either a failure code with its description, or the data.
 */
public interface DataCallback<T> {
    /**
     * AresPlatform passes a channel's failure code unchanged to onPayResult, so the meaning of the
     * code depends on the caller.
     */
    void onFailed(int code, String desc);

    void onSuccess(T data);
}
