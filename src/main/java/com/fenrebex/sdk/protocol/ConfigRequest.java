/*
 * isNeeded reads the static ConfigResponse.config, so once any config response has parsed, every
 * ConfigRequest reports it is not needed until config is cleared. The URL is set in the Builder's
 * constructor.
 */
package com.fenrebex.sdk.protocol;

import android.content.Context;

/**
 * 配置请求，收到配置后不再需要
 */
public class ConfigRequest extends BaseRequest {
    public boolean isNeeded() {
        return ConfigResponse.config == null;
    }

    public static class Builder {
        private final ConfigRequest request = new ConfigRequest();

        public Builder(Context context, String host, String appId, String appKey) {
            request.setUrl(host, "/config", "appId", appId, "appKey", appKey);
        }

        public ConfigRequest build() {
            return request;
        }
    }
}
