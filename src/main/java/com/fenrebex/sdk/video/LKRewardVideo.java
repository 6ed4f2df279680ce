/*
 * Drives a rewarded video through up to three network calls and then hands off to an activity.
 * show() stamps the instance with a timeId, registers it and checks SdkConfig and adPosId. When
 * SdkConfig.host is still empty, it first fetches a host with ActiveRequest and stores it
 * globally, so later shows skip that step; it then calls requestAdData and requestConfig with that
 * host. The ad response decides between reporting a failure and launching FenreBexActivity, after
 * which onEvent turns bus events carrying the same timeId into listener callbacks.
 */
package com.fenrebex.sdk.video;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrebex.sdk.net.RequestManager;
import com.fenrebex.sdk.event.EventBus;
import com.fenrebex.sdk.event.EventListener;
import com.fenrebex.sdk.protocol.ActiveRequest;
import com.fenrebex.sdk.protocol.ActiveResponse;
import com.fenrebex.sdk.protocol.ConfigResponse;
import com.fenrebex.sdk.protocol.ConfigRequest;
import com.fenrebex.sdk.protocol.AdVideoRequest;
import com.fenrebex.sdk.protocol.AdVideoResponse;
import com.fenrebex.sdk.impl.FenreBexListener;
import com.fenrebex.sdk.net.RequestCallback;
import com.fenrebex.sdk.ui.FenreBexActivity;
import com.fenrebex.sdk.utils.SdkConfig;

/**
 * One ad show. It resolves the host if needed, requests ad data, starts FenreBexActivity, and
 * relays player events tagged with this timeId to the listener. It stays registered on the
 * EventBus from show() until a failure or a close event.
 */
public class LKRewardVideo implements EventListener {
    //广告位id
    private String adPosId;
    //用户id
    private String userId;

    /**
     * Whole seconds at the time show() ran. The value is passed to FenreBexActivity, and onEvent
     * uses it to tell this instance's events apart from others on the shared EventBus.
     */
    private int timeId;
    /**
     * Set by destroy(). The ad request callbacks and the host failure callback check it, so a
     * destroyed instance reports nothing.
     */
    private boolean destroyed;
    private FenreBexListener videoListener;

    public LKRewardVideo(String adPosId, String userId) {
        this.adPosId = adPosId;
        this.userId = userId;
    }

    /**
     * The config request is sent only when the request itself reports that it is needed. No
     * callback is given, so its result never reaches the listener.
     */
    private static void requestConfig(String host) {
        ConfigRequest configReq = new ConfigRequest.Builder(SdkConfig.getContext(), host, SdkConfig.appId, SdkConfig.appKey).build();
        if (configReq.isNeeded()) {
            RequestManager.getInstance().request(configReq, new ConfigResponse(), null);
        }
    }

    private void requestAdData(final String host) {
        AdVideoRequest sdkAdVideoReq = new AdVideoRequest.Builder(SdkConfig.getContext())
                .setParams(host, SdkConfig.appId, SdkConfig.appKey, adPosId, userId)
                .build();
        RequestManager.getInstance().request(sdkAdVideoReq, new AdVideoResponse(),
                new RequestCallback() {
                    @Override
                    public final void onFailure(int code, String msg) {
                        // Unregistering comes first, so the bus is released even when the instance
                        // was destroyed or has no listener.
                        EventBus.getInstance().unregister(LKRewardVideo.this);
                        if (destroyed) {
                            return;
                        }
                        // For code -105 the server message is also shown to the user as a long
                        // toast before the listener is told.
                        if (code == -105) {
                            Toast.makeText(SdkConfig.getContext(), msg, Toast.LENGTH_LONG).show();
                        }

                        if (videoListener != null) {
                            videoListener.onFail(code, msg);
                        }
                    }

                    @Override
                    public final void onSuccess(Object object) {
                        if (destroyed) {
                            EventBus.getInstance().unregister(LKRewardVideo.this);
                            return;
                        }
                        AdVideoResponse sdkAdVideoRsp = (AdVideoResponse) object;
                        // Any ad status other than 1 is reported as code 700 and the activity is
                        // not started.
                        if (sdkAdVideoRsp.adState.status != 1) {
                            EventBus.getInstance().unregister(LKRewardVideo.this);
                            if (videoListener != null) {
                                videoListener.onFail(700, "广告数据错误");
                            }
                            return;
                        }
                        // -104 时附带验证信息
                        if (sdkAdVideoRsp.verifyCode == -104) {
                            // The NEW_TASK flag lets startActivity work from a context that may
                            // not be an activity.
                            Intent intent = new Intent(SdkConfig.getContext(), FenreBexActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("dataStr", sdkAdVideoRsp.dataStr);
                            // timeId goes with the intent, and onEvent reacts only to events
                            // carrying the same value, so the instance stays registered after the
                            // launch.
                            intent.putExtra("timeId", timeId);
                            intent.putExtra("host", host);
                            intent.putExtra("appId", SdkConfig.appId);
                            intent.putExtra("adPosId", adPosId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("appKey", SdkConfig.appKey);
                            intent.putExtra("verifyMsg", sdkAdVideoRsp.verifyMsg);
                            SdkConfig.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(SdkConfig.getContext(), FenreBexActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("dataStr", sdkAdVideoRsp.dataStr);
                            intent.putExtra("timeId", timeId);
                            intent.putExtra("host", host);
                            intent.putExtra("appId", SdkConfig.appId);
                            intent.putExtra("adPosId", adPosId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("appKey", SdkConfig.appKey);
                            intent.putExtra("verifyMsg", "");
                            SdkConfig.getContext().startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public final void onEvent(int timeId, int event, int reason, Object data) {
        // Events with a different timeId belong to another show and are ignored.
        if (timeId == this.timeId) {
            if (event == 800) {
                if (videoListener != null) {
                    videoListener.onPlayStart();
                }
            } else if (event == 801) {
                // Event 801 ends the show: the instance unregisters before calling onClose, so no
                // later event reaches it.
                EventBus.getInstance().unregister(this);
                if (videoListener != null) {
                    videoListener.onClose();
                }
            } else if (event == 804) {
                if (videoListener != null) {
                    videoListener.onPlayComplete();
                }
            } else if (event == 803) {
                // Event 803 passes reason as the failure code and data's text as the message. With
                // reason 600 the instance stays registered, so later events such as 801 can still
                // arrive; any other reason ends it.
                if (reason != 600) {
                    EventBus.getInstance().unregister(this);
                }
                if (videoListener != null) {
                    videoListener.onFail(reason, data.toString());
                }
            }
        }

    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Requests already sent are not cancelled. Their callbacks see this flag, and the cleared
        // listener turns the callbacks in onEvent into no-ops.
        destroyed = true;
        videoListener = null;
    }

    /**
     * 设置监听
     */
    public void setVideoListener(FenreBexListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 显示广告
     */
    public void show() {
        // Dividing by 1000 gives whole seconds, so 123456789 ms becomes 123456. The value goes
        // through a String and is parsed back into an int.
        timeId = Integer.valueOf(System.currentTimeMillis() / 1000 + "");
        // Registration happens before validation, so each early return below has to unregister
        // again.
        EventBus.getInstance().register(this);
        // Code 100 covers any missing setup: no context, appId or appKey in SdkConfig.
        if (SdkConfig.getContext() == null || TextUtils.isEmpty(SdkConfig.appId) || TextUtils.isEmpty(SdkConfig.appKey)) {
            EventBus.getInstance().unregister(this);
            if (videoListener != null) {
                videoListener.onFail(100, "请先初始化SDK");
            }
            return;
        }
        if (TextUtils.isEmpty(adPosId)) {
            EventBus.getInstance().unregister(this);
            if (videoListener != null) {
                videoListener.onFail(700, "构造方法：LKRewardVideo(String adPosId,String userId)，广告位id不能为空");
            }
            return;
        }

        // SdkConfig.host is shared by all instances. Once it is set, later shows go straight to
        // requestAdData and requestConfig.
        if (TextUtils.isEmpty(SdkConfig.host)) {
            ActiveRequest.Builder builder = new ActiveRequest.Builder(SdkConfig.getContext());
            builder.appId = SdkConfig.appId;
            builder.appKey = SdkConfig.appKey;
            builder.adPosId = adPosId;
            ActiveRequest activeReq = new ActiveRequest(builder);
            RequestManager.getInstance().request(activeReq, new ActiveResponse(),

                    new RequestCallback() {
                        @Override
                        public final void onFailure(int code, String msg) {
                            EventBus.getInstance().unregister(LKRewardVideo.this);
                            // Unlike the ad failure path, this one also skips the -105 toast when
                            // no listener is set.
                            if (destroyed || videoListener == null) {
                                return;
                            }
                            if (code == -105) {
                                Toast.makeText(SdkConfig.getContext(), msg, Toast.LENGTH_LONG).show();
                            }
                            videoListener.onFail(code, msg);

                        }

                        @Override
                        public final void onSuccess(Object object) {
                            ActiveResponse activeRsp = (ActiveResponse) object;
                            // The host from the response is stored globally before the ad and
                            // config requests use it.
                            SdkConfig.host = activeRsp.host;
                            requestAdData(SdkConfig.host);
                            requestConfig(SdkConfig.host);
                        }

                    });

        } else {
            requestAdData(SdkConfig.host);
            requestConfig(SdkConfig.host);
        }

    }
}
