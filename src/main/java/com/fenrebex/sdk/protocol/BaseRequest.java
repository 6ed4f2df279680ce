package com.fenrebex.sdk.protocol;

import android.net.Uri;

/**
 * A GET request: the server's path and its query parameters, given as name, value pairs.
 */
public abstract class BaseRequest {
    public String url;

    protected void setUrl(String host, String path, String... params) {
        Uri.Builder builder = Uri.parse(host + path).buildUpon();
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        url = builder.toString();
    }
}
