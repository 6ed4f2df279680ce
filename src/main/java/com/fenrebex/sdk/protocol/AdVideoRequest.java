/*
 * The Builder wraps one request and fills its URL, host plus /ad with appId, appKey, adPosId and
 * userId, only in setParams. Calling build before setParams gives a request whose url is null, and
 * every build returns the same instance.
 */
package com.fenrebex.sdk.protocol;

import android.content.Context;

/**
 * 广告数据请求
 */
public class AdVideoRequest extends BaseRequest {
    public static class Builder {
        private final AdVideoRequest request = new AdVideoRequest();

        public Builder(Context context) {
        }

        public Builder setParams(String host, String appId, String appKey, String adPosId, String userId) {
            request.setUrl(host, "/ad", "appId", appId, "appKey", appKey, "adPosId", adPosId,
                    "userId", userId);
            return this;
        }

        public AdVideoRequest build() {
            return request;
        }
    }
}
