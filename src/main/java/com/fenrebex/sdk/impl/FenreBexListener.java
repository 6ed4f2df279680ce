/*
 * onFail gets a code and message; the other callbacks take no arguments.
 */
package com.fenrebex.sdk.impl;

/**
 * 激励视频回调
 */
public interface FenreBexListener {
    void onFail(int code, String msg);

    void onPlayStart();

    void onPlayComplete();

    void onClose();
}
