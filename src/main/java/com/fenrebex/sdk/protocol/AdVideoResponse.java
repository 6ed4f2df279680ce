/*
 * Fills the ad fields from the data object. adState.status is required, so a missing adState or
 * status throws; verifyCode falls back to 0, and verifyMsg and dataStr fall back to empty strings.
 */
package com.fenrebex.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoResponse extends BaseResponse {
    public final AdState adState = new AdState();
    public int verifyCode;
    public String verifyMsg;
    // 广告数据（JSON 字符串），交给播放页
    public String dataStr;

    @Override
    public void parse(JSONObject data) throws JSONException {
        adState.status = data.getJSONObject("adState").getInt("status");
        verifyCode = data.optInt("verifyCode");
        verifyMsg = data.optString("verifyMsg");
        dataStr = data.optString("dataStr");
    }

    public static class AdState {
        public int status;
    }
}
