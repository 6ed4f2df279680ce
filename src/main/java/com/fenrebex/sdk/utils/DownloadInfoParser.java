package com.fenrebex.sdk.utils;

import com.fenrebex.sdk.download.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"url":…,"taskId":…}; data that can't be read gives an info without url.
 */
class DownloadInfoParser {
    static DownloadInfo parse(String data) {
        DownloadInfo info = new DownloadInfo();
        try {
            // Empty data also throws here, leaving both fields null.
            JSONObject json = new JSONObject(data);
            info.url = json.optString("url");
            info.taskId = json.optString("taskId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
