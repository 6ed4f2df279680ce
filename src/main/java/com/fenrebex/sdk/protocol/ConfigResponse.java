/*
 * parse keeps the whole data object in a static field that every instance shares.
 */
package com.fenrebex.sdk.protocol;

import org.json.JSONObject;

public class ConfigResponse extends BaseResponse {
    // 最近收到的配置
    public static JSONObject config;

    @Override
    public void parse(JSONObject data) {
        config = data;
    }
}
