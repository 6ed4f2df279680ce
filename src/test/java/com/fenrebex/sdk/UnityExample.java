/*
 * A runnable walkthrough that prints instead of asserting. It initializes the SDK and shows an ad
 * against a local AdServer, plays the ad, clicks it and downloads the app, then closes the player.
 * It then shares text and an image through SharePlugin and lists every message Unity received.
 */
package com.fenrebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.fenrebex.sdk.unity.LKSDKUnityMethods;
import com.fenrebex.sdk.utils.DownloadService;
import com.fenrebex.sdk.utils.DownloadServiceTest;
import com.fenrebex.sdk.utils.SdkConfig;
import com.pw.plugin.SharePlugin;
import com.pw.plugin.SharePluginTest;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.io.*;

import stub.AdServer;

/** Plays Unity's part against the stand-ins: mvn -B test -Dtest=UnityExample */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        SdkConfig.activeHost = server.url;
        // This one activity serves as Unity's current activity and is also the one SharePlugin is
        // given.
        Activity unity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = unity;
        LKSDKUnityMethods.initialize("test_app_id", "test_app_key");
        LKSDKUnityMethods.showRewardedVideo("test_pos_id", "user_1");

        // Reuses RewardVideoTest's helpers to wait for the player's intent and then build the
        // player.
        ViewGroup player = RewardVideoTest.player(RewardVideoTest.await());
        VideoView video = (VideoView) player.getChildAt(0);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        video.performClick();
        // Runs the service that the video click started, as Android would, with start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(unity).getNextStartedService()).create().startCommand(0, 1);
        // Waits for the download's end toast; this wait has no time limit.
        DownloadServiceTest.awaitEnd();
        // The APK lands as taskId.apk, here app_test_pos_id.apk, holding the 50000 bytes that
        // AdServer serves.
        for (File file : unity.getFilesDir().listFiles()) {
            System.out.println("downloaded " + file + " (" + file.length() + " bytes)");
        }
        // Index 2 is the close button because user_1 produces a verifyMsg label.
        player.getChildAt(2).performClick();

        SharePlugin.init(unity);
        SharePlugin.ShareText("Share", "Hello from Unity");
        // Each share starts a chooser, printed as its title and the wrapped send intent with its
        // extras.
        print(shadowOf(unity).getNextStartedActivity());
        SharePlugin.ShareImage(SharePluginTest.png(unity), "My score");
        print(shadowOf(unity).getNextStartedActivity());
        for (String message : RewardVideoTest.unity()) {
            System.out.println("Unity got " + message);
        }
        server.stop();
    }

    private static void print(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("share " + chooser.getStringExtra(Intent.EXTRA_TITLE) + ": " + send + " " + send.getExtras());
    }
}
