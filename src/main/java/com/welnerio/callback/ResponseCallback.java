package com.welnerio.callback;

/**
 * The reply of an HTTP request: the body on success, the reason otherwise.
 */
public interface ResponseCallback {

    void onSuccess(Object result);

    void onFailure(String message);
}
