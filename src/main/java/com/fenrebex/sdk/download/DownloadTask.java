/*
 * Each task is a Runnable for TaskQueue's executor and reaches the Context through queue.manager,
 * so TaskManager.init must have run before a task starts. Status moves from init to doing, then to
 * done or failed. It is volatile because TaskManager's listener reads it on the main thread after
 * the pool thread sets it.
 */
package com.fenrebex.sdk.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads info.url into the app's files folder as taskId.apk, then tells the listener.
 */
public class DownloadTask implements Runnable {
    public enum Status {Status_init, Status_doing, Status_done, Status_failed}

    public interface Listener {
        void onFinish(DownloadTask task);
    }

    public final DownloadInfo info;
    public volatile Status status = Status.Status_init;
    private final TaskQueue queue;
    private final Listener listener;

    public DownloadTask(TaskQueue queue, DownloadInfo info, Listener listener) {
        this.queue = queue;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        status = Status.Status_doing;
        File file = new File(queue.manager.context.getFilesDir(), info.taskId + ".apk");
        try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; with a non-empty
            // buffer it does not return 0 before that.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            status = Status.Status_done;
        } catch (IOException e) {
            // An IOException from opening, reading or writing marks the task failed, and the
            // listener is still called below.
            status = Status.Status_failed;
        }
        listener.onFinish(this);
    }
}
