/*
 * Copies the app id, key and application context, rather than the caller's context, into
 * SdkConfig's static fields.
 */
package com.fenrebex.sdk;

import android.content.Context;

import com.fenrebex.sdk.utils.SdkConfig;

/**
 * SDK 入口：保存应用上下文与应用信息
 */
public class FenreBexSDK {
    public static void init(Context context, String appId, String appKey) {
        SdkConfig.context = context.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.appKey = appKey;
    }
}
