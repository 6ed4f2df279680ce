/*
 * Drives the reward-video flow as Unity would. LKSDKUnityMethods calls go to a local AdServer, the
 * player activity is built from the Intent the SDK starts, and Unity's messages are read back from
 * the log lines UnityPlayer writes. The helpers idle the main looper because RequestManager and
 * TaskManager deliver their results there. Each test gets its own server and resets the SDK's
 * static state in the constructor.
 */
package com.fenrebex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.fenrebex.sdk.event.EventBus;
import com.fenrebex.sdk.protocol.ConfigResponse;
import com.fenrebex.sdk.ui.FenreBexActivity;
import com.fenrebex.sdk.unity.LKSDKUnityMethods;
import com.fenrebex.sdk.utils.SdkConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Collectors;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private final AdServer server = new AdServer();

    public RewardVideoTest() throws Exception {
        // Statics survive from test to test, so they are reset: host, context and config are
        // cleared so that the SDK starts uninitialized and asks for /config again.
        SdkConfig.activeHost = server.url;
        SdkConfig.host = null;
        SdkConfig.context = null;
        ConfigResponse.config = null;
        // EventBus has no clear method, so its private list is emptied by reflection; otherwise
        // listeners left by earlier tests would also get posts.
        Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(EventBus.getInstance())).clear();
        // Gives UnityPlayer a running Activity as currentActivity, as Unity would.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Stops the server so its port and thread don't outlive the test.
        server.stop();
    }

    static List<String> unity() {
        // Each entry is the gameObject.method(message) line that UnityPlayer logs under the tag
        // Unity.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until Unity got a message or an activity was started. */
    static Intent await() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before returning null.
        for (int i = 0; i < 500; i++) {
            // Idling runs the Runnables that RequestManager posted to the main looper, which is
            // where results reach the SDK.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent it returns, so each started player is
            // seen only once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null || !unity().isEmpty()) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs the player as Android would; its views: the video, verifyMsg if any, the close button. */
    static ViewGroup player(Intent intent) {
        // setup runs create through resume, so onCreate has built the views before they are read.
        Activity player = Robolectric.buildActivity(FenreBexActivity.class, intent).setup().get();
        // The content frame's first child is the FrameLayout that onCreate passes to
        // setContentView.
        return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String fail(String adPosId) throws InterruptedException {
        // Clearing the log first makes get(0) the first message from this call.
        ShadowLog.clear();
        LKSDKUnityMethods.showRewardedVideo(adPosId, "u1");
        await();
        // If nothing reached Unity within await's limit, get(0) throws.
        return unity().get(0);
    }

    private Intent show() throws InterruptedException {
        // Uses the id and key that AdServer accepts and the one position it marks as playable,
        // status 1.
        LKSDKUnityMethods.initialize("test_app_id", "test_app_key");
        LKSDKUnityMethods.showRewardedVideo("test_pos_id", "u1");
        return await();
    }

    @Test
    public void showStartsPlayerWithAdDataAndAsksConfigOnce() throws Exception {
        Intent intent = show();
        // The request parameters arrive as extras; host equals the server's own url because
        // AdServer's /active answers with it.
        assertEquals(FenreBexActivity.class.getName(), intent.getComponent().getClassName());
        // videoUrl comes from the dataStr that AdServer builds for /ad.
        assertEquals(server.url + "/video.mp4", new JSONObject(intent.getStringExtra("dataStr")).get("videoUrl"));
        String[] extras = {"host", server.url, "appId", "test_app_id", "appKey", "test_app_key", "adPosId", "test_pos_id", "userId", "u1"};
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
        // AdServer puts a non-empty userId into verifyMsg.
        assertTrue(intent.getStringExtra("verifyMsg").contains("u1"));
        // The config answer arrives on another thread, so the test waits until it is parsed before
        // the second show.
        while (ConfigResponse.config == null) {
            Thread.sleep(10);
        }
        // An empty userId makes AdServer answer with an empty verifyMsg.
        LKSDKUnityMethods.showRewardedVideo("test_pos_id", "");
        assertEquals("", await().getStringExtra("verifyMsg"));
        // The second show found config already set, so /config was asked for once in all.
        assertEquals(1, Collections.frequency(server.requests, "/config"));
    }

    @Test
    public void failuresReachUnityAsCodeAtMessage() throws Exception {
        // Showing before initialize is expected to fail with code 100 and this message.
        assertEquals("LKSDK.onRewardVideoFail(100@请先初始化SDK)", fail("test_pos_id"));
        LKSDKUnityMethods.initialize("test_app_id", "test_app_key");
        // An empty position is expected to fail with 700.
        assertTrue(fail("").startsWith("LKSDK.onRewardVideoFail(700@"));
        // AdServer gives other_pos adState status 0, which is expected to reach Unity as 700 with
        // the ad-data message.
        assertEquals("LKSDK.onRewardVideoFail(700@广告数据错误)", fail("other_pos"));

        LKSDKUnityMethods.initialize("test_app_id", "wrong_key");
        // Host is cleared so that the next show goes through activation again, where AdServer
        // answers the wrong key with -105 and its message.
        SdkConfig.host = null;
        String message = fail("test_pos_id");
        assertTrue(message.startsWith("LKSDK.onRewardVideoFail(-105@应用 test_app_id"));
        // The same text must also have been shown as the latest toast.
        assertEquals(message, "LKSDK.onRewardVideoFail(-105@" + ShadowToast.getTextOfLatestToast() + ")");

        server.stop();
        SdkConfig.host = null;
        // With the server stopped, the connection fails, and RequestManager turns that into -1 and
        // its network message.
        assertEquals("LKSDK.onRewardVideoFail(-1@网络错误)", fail("test_pos_id"));
    }

    @Test
    public void playerReportsItsEventsToUnity() throws Exception {
        Intent intent = show();
        ViewGroup root = player(intent);
        VideoView video = (VideoView) root.getChildAt(0);
        assertTrue(((TextView) root.getChildAt(1)).getText().toString().contains("u1"));
        // An event with a different timeId must not reach Unity; the final list holds only one
        // close, from the button.
        EventBus.getInstance().post(intent.getIntExtra("timeId", 0) + 1, 801, 0, null);
        // Robolectric's VideoView plays nothing, so the registered listeners are called directly;
        // onPrepared posts the start event.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // A click on the video sends the ad's download JSON to DownloadService as the data extra.
        video.performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        JSONObject data = new JSONObject(download.getStringExtra("data"));
        assertEquals(server.url + "/app.apk", data.get("url"));
        // AdServer names the task app_ followed by the position.
        assertEquals("app_test_pos_id", data.get("taskId"));
        // Child 2 is the close button because this ad has a verifyMsg label.
        root.getChildAt(2).performClick();
        assertEquals(List.of("LKSDK.onRewardVideoPlayStart()", "LKSDK.onRewardVideoPlayCompleted()",
                "LKSDK.onRewardVideoClosed()"), unity());
    }

    @Test
    public void playerReportsPlaybackErrorAndBadAdData() throws Exception {
        ViewGroup root = player(show());
        // Reports a playback error with what set to 1; the page must stay open afterwards.
        shadowOf((VideoView) root.getChildAt(0)).getOnErrorListener().onError(null, 1, 0);
        Activity player = (Activity) root.getContext();
        assertFalse(player.isFinishing());
        // Back then closes the page through finish, giving the close event.
        player.onBackPressed();
        assertEquals(List.of("LKSDK.onRewardVideoFail(600@视频播放失败)", "LKSDK.onRewardVideoClosed()"), unity());

        ShadowLog.clear();
        LKSDKUnityMethods.showRewardedVideo("test_pos_id", "u1");
        // A dataStr of { cannot be parsed, so the page fails with 700 and finishes; Unity is
        // expected to see only that failure and no close.
        player(await().putExtra("dataStr", "{"));
        assertEquals(List.of("LKSDK.onRewardVideoFail(700@广告数据错误)"), unity());
    }
}
