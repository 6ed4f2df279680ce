/*
 * Reads timeId, dataStr and verifyMsg from the starting Intent, builds its views in code and
 * starts loading the video. The views are a full-screen VideoView, an optional white verifyMsg
 * label and a close button at the end edge. MediaPlayer callbacks and clicks post to EventBus with
 * the same timeId. The close button, the back key and the bad-data exit all go through finish, so
 * each of them also posts the close event.
 */
package com.fenrebex.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenrebex.sdk.event.EventBus;
import com.fenrebex.sdk.utils.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告播放页：播放 dataStr 的 videoUrl，以 timeId 发出 800 开始、804 完成、803 失败、801 关闭；点击广告下载 download 所述应用。
 */
public class FenreBexActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private int timeId;
    private JSONObject ad;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0; every post from this page carries this value.
        timeId = getIntent().getIntExtra("timeId", 0);
        String videoUrl;
        try {
            ad = new JSONObject(getIntent().getStringExtra("dataStr"));
            videoUrl = ad.getString("videoUrl");
        } catch (JSONException | NullPointerException e) {
            // Unparsable or missing dataStr, or no videoUrl, reports failure with reason 700 and
            // returns before any view exists. Because finish is overridden, the close event
            // follows the failure.
            EventBus.getInstance().post(timeId, 803, 700, "广告数据错误");
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnClickListener(this);
        String verifyMsg = getIntent().getStringExtra("verifyMsg");
        // Only a non-empty verifyMsg adds the label, so the close button is child 2 with a label
        // and child 1 without one.
        if (!TextUtils.isEmpty(verifyMsg)) {
            TextView text = new TextView(this);
            text.setText(verifyMsg);
            text.setTextColor(Color.WHITE);
            root.addView(text);
        }
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(this);
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
        setContentView(root);
        // Setting the URI starts preparing the video; playback itself starts in onPrepared.
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
        // The start event is posted only after preparing, so a video that never loads sends none.
        EventBus.getInstance().post(timeId, 800, 0, null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion leaves the page open; the user still closes it, which posts the close event.
        EventBus.getInstance().post(timeId, 804, 0, null);
    }

    // 播放失败时页面保持打开，由用户关闭
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        EventBus.getInstance().post(timeId, 803, 600, "视频播放失败");
        // Returning true marks the error handled, so VideoView shows no error dialog and does not
        // call the completion listener.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the video and the close button have this listener, so any other click is the close
        // button.
        if (v == videoView) {
            // With no download key in the ad, optString passes an empty string.
            DownloadService.startDownload(this, ad.optString("download"));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so it posts the close event just as the button does.
        finish();
    }

    @Override
    public void finish() {
        // Each call posts the close event, including the call made from the bad-data exit in
        // onCreate.
        EventBus.getInstance().post(timeId, 801, 0, null);
        super.finish();
    }
}
