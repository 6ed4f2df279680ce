/*
 * Exercises DownloadService through the intent startDownload sends, against a local AdServer.
 * Results are read from the singleton TaskManager's task map and from the toasts that the service
 * and the download listener show. Tasks are keyed by taskId, which is a in these tests. The map is
 * cleared for each test because the singleton outlives every test.
 */
package com.fenrebex.sdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.fenrebex.sdk.download.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, DownloadTask> tasks = TaskManager.getInstance().taskQueue.tasks;
    private final AdServer server;

    public DownloadServiceTest() throws Exception {
        server = new AdServer();
        tasks.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the service as Android does, with the intent that startDownload sends. */
    private DownloadTask start(String path) {
        // A path starting with / becomes download JSON for that server path with taskId a; any
        // other string is sent as raw data.
        DownloadService.startDownload(app, path.startsWith("/") ? "{\"url\":\"" + server.url + path + "\",\"taskId\":\"a\"}" : path);
        // Runs the service's create and then startCommand with flags 0 and start id 1, using the
        // intent just sent.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return tasks.get("a");
    }

    /** Runs the main looper until the download's end toast shows. */
    public static void awaitEnd() throws InterruptedException {
        // Counting the toasts first means a toast from an earlier download doesn't end the wait;
        // the loop never times out.
        int shown = ShadowToast.shownToastCount();
        while (ShadowToast.shownToastCount() == shown) {
            Thread.sleep(10);
            // Idling runs the listener's posted Runnable, which is what shows the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DownloadTask download(String path, DownloadTask.Status status, String toast) throws Exception {
        DownloadTask task = start(path);
        awaitEnd();
        assertEquals(status, task.status);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return task;
    }

    @Test
    public void downloadsTheAppAgainOnceEnded() throws Exception {
        DownloadTask task = download("/app.apk", DownloadTask.Status.Status_done, "下载完成");
        // The expected bytes come from a fresh fetch of the same URL: AdServer's 50000 generated
        // bytes.
        byte[] app = new URL(server.url + "/app.apk").openStream().readAllBytes();
        assertArrayEquals(app, Files.readAllBytes(new File(this.app.getFilesDir(), "a.apk").toPath()));
        // Asking again for taskId a after the first download ended gives a new task rather than
        // the finished one.
        assertNotSame(task, download("/app.apk", DownloadTask.Status.Status_done, "下载完成"));
    }

    @Test
    public void runningTaskIsNotStartedTwice() {
        DownloadInfo info = new DownloadInfo();
        info.taskId = "a";
        // This task is never run here, since the service is expected to leave a task marked doing
        // alone, so its null listener is not reached.
        DownloadTask running = new DownloadTask(TaskManager.getInstance().taskQueue, info, null);
        running.status = DownloadTask.Status.Status_doing;
        tasks.put("a", running);
        assertSame(running, start("/app.apk"));
        // Instead of starting a download, the service shows the in-progress toast.
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUrlEndsFailedAndBadDataQueuesNothing() throws Exception {
        // AdServer answers /missing.apk with 404, which openStream reports as an IOException, so
        // the task ends as failed.
        download("/missing.apk", DownloadTask.Status.Status_failed, "下载失败");

        tasks.clear();
        // None of these three yields a url, and the test expects none of them to queue a task.
        start("not json");
        start("");
        start("{\"taskId\":\"a\"}");
        assertTrue(tasks.isEmpty());
    }
}
