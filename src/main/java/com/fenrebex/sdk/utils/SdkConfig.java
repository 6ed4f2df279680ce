/*
 * Process-wide statics: FenreBexSDK.init fills appId, appKey and context, and activation fills
 * host.
 */
package com.fenrebex.sdk.utils;

import android.content.Context;

/**
 * SDK 的全局配置
 */
public class SdkConfig {
    // 激活服务器地址，须在首次显示广告前设置
    public static String activeHost;
    public static String appId;
    public static String appKey;
    // 激活后得到的广告服务器地址
    public static String host;
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
