/*
 * Reads data.host into host; without it, parse throws and RequestManager reports NET_ERROR.
 */
package com.fenrebex.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveResponse extends BaseResponse {
    public String host;

    @Override
    public void parse(JSONObject data) throws JSONException {
        host = data.getString("host");
    }
}
