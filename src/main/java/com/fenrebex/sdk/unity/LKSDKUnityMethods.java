/*
 * Static bridge that Unity script code calls into. initialize passes the app credentials to
 * FenreBexSDK.init with Unity's current activity. showRewardedVideo builds an LKRewardVideo on the
 * UI thread and relays each of its callbacks back as a message to the Unity object named LKSDK.
 * Both calls do nothing when UnityPlayer.currentActivity is null.
 */
package com.fenrebex.sdk.unity;

import com.fenrebex.sdk.FenreBexSDK;
import com.fenrebex.sdk.impl.FenreBexListener;
import com.fenrebex.sdk.video.LKRewardVideo;
import com.unity3d.player.UnityPlayer;

/**
 * Unity 调用入口，如 LKSDKUnityMethods.initialize("test_app_id" ,"test_app_key");
 */
public class LKSDKUnityMethods {

    /**
     * 初始化 SDK
     */
    public static void initialize(String appId, String appKey) {
        // Without an activity there is no context to initialize with, so the call is silently
        // dropped.
        if (UnityPlayer.currentActivity != null) {
            FenreBexSDK.init(UnityPlayer.currentActivity, appId, appKey);
        }
    }

    /**
     * 播放激励视频
     */
    public static void showRewardedVideo(final String adPosId, final String userId) {
        if (UnityPlayer.currentActivity != null) {
            // The ad is built and shown on the activity's UI thread rather than on the caller's
            // thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LKRewardVideo lkRewardVideo = new LKRewardVideo(adPosId, userId);
                    lkRewardVideo.setVideoListener(new FenreBexListener() {
                        @Override
                        public void onFail(int code, String msg) {
                            // Code and message are joined with '@', so code 700 with msg "x"
                            // becomes "700@x"; since the code is an int, the first '@' always
                            // separates the two.
                            unitySendMessage("onRewardVideoFail", code + "@" + msg);
                        }

                        @Override
                        public void onPlayStart() {
                            unitySendMessage("onRewardVideoPlayStart", null);
                        }

                        @Override
                        public void onPlayComplete() {
                            unitySendMessage("onRewardVideoPlayCompleted", null);
                        }

                        @Override
                        public void onClose() {
                            unitySendMessage("onRewardVideoClosed", null);
                        }
                    });
                    lkRewardVideo.show();
                }
            });
        }
    }


    /**
     * 向 Unity 的 LKSDK 对象发送消息
     */
    private static void unitySendMessage(String funName, String param) {
        // A null param is sent as an empty string, so the start, complete and close messages carry
        // "".
        UnityPlayer.UnitySendMessage("LKSDK", funName, param == null ? "" : param);
    }
}
