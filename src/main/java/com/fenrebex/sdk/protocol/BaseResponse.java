package com.fenrebex.sdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "data" object of a server answer whose code is 0.
 */
public abstract class BaseResponse {
    /**
     * Called off the main thread. A thrown JSONException turns the result into NET_ERROR.
     */
    public abstract void parse(JSONObject data) throws JSONException;
}
