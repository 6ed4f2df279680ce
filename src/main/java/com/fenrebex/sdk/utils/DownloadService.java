/*
 * Android service that starts an app download from a serialized description passed in an intent.
 * startDownload wraps the string in an intent with action sdkDownApp. onStartCommand parses it
 * with DownloadInfoParser and looks in TaskManager's queue for a task with the same taskId. It
 * then either shows an in-progress toast or replaces the old entry and submits a new DownloadTask
 * to the queue's executor, so the download runs there and not on the service's main thread.
 */
package com.fenrebex.sdk.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrebex.sdk.download.DownloadInfo;
import com.fenrebex.sdk.download.DownloadTask;
import com.fenrebex.sdk.download.TaskManager;
import com.fenrebex.sdk.download.TaskQueue;

public class DownloadService extends Service {
    /**
     * Callers go through this method; data is the raw string later handed to
     * DownloadInfoParser.parse, and the service is started, not bound.
     */
    public static void startDownload(Context context, String data) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("sdkDownApp");
        intent.putExtra("data", data);
        context.startService(intent);
    }

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction().equals("sdkDownApp")) {
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)){
                // The manager is given the application context on every command, before its queue
                // and listener are read below.
                TaskManager.getInstance().init(getApplicationContext());
                DownloadInfo info = DownloadInfoParser.parse(data);
                TaskManager manager = TaskManager.getInstance();
                // Without a url nothing is queued and the command has no effect.
                if (!TextUtils.isEmpty(info.url)) {
                    TaskQueue queue = manager.taskQueue;
                    String taskId = info.taskId;
                    // Tasks are keyed by taskId, so a repeat request with the same id finds the
                    // earlier entry here.
                    DownloadTask existing = queue.tasks.get(taskId);
                    // a task that is still pending or running is not started twice
                    boolean running = false;
                    if (existing != null) {
                        // A task in any state other than init or doing is removed, so a new task
                        // can take its place under the same id.
                        if (existing.status != DownloadTask.Status.Status_init && existing.status != DownloadTask.Status.Status_doing) {
                            queue.tasks.remove(taskId);
                        } else {
                            Toast.makeText(queue.manager.context, "正在下载", Toast.LENGTH_SHORT).show();
                            running = true;
                        }
                    }
                    if (!running) {
                        // The new task shares the queue and the manager's listener. It is put into
                        // the map before it is executed, so a repeat request arriving during the
                        // run finds it and is turned away.
                        DownloadTask task = new DownloadTask(queue, info, manager.listener);
                        queue.tasks.put(task.info.taskId, task);
                        queue.executor.execute(task);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
