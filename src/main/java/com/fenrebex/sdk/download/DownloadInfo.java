/*
 * Holds one download's URL and the task id that names its file.
 */
package com.fenrebex.sdk.download;

public class DownloadInfo {
    public String url;
    public String taskId;
}
