/*
 * One shared TaskManager owns the TaskQueue and the listener that DownloadTasks report to. init
 * must supply the Context before any task runs, because tasks build their file path from it and
 * the toast needs it.
 */
package com.fenrebex.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 下载管理：任务队列，以及下载结束时提示用户的监听
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    public Context context;
    public final TaskQueue taskQueue = new TaskQueue(this);
    public final DownloadTask.Listener listener = new DownloadTask.Listener() {
        @Override
        public void onFinish(final DownloadTask task) {
            // onFinish runs on a pool thread, and Toast must be shown from the main looper, so the
            // result is posted there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    boolean done = task.status == DownloadTask.Status.Status_done;
                    Toast.makeText(context, done ? "下载完成" : "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    public static TaskManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
