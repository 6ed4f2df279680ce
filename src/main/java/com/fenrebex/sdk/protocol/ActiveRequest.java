/*
 * The URL is fixed in the constructor from the Builder's public fields, so appId, appKey and
 * adPosId must be set before new ActiveRequest(builder); later changes to the Builder are not
 * seen.
 */
package com.fenrebex.sdk.protocol;

import android.content.Context;

import com.fenrebex.sdk.utils.SdkConfig;

/**
 * 激活请求：向 SdkConfig.activeHost 查询广告服务器地址
 */
public class ActiveRequest extends BaseRequest {
    public ActiveRequest(Builder builder) {
        setUrl(SdkConfig.activeHost, "/active", "appId", builder.appId, "appKey", builder.appKey,
                "adPosId", builder.adPosId);
    }

    public static class Builder {
        public String appId;
        public String appKey;
        public String adPosId;

        public Builder(Context context) {
        }
    }
}
