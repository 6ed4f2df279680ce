/*
 * RequestManager calls one of these on the main thread per request.
 */
package com.fenrebex.sdk.net;

public interface RequestCallback {
    void onFailure(int code, String msg);

    void onSuccess(Object response);
}
