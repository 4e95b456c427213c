/*
 * Plays a video from the url extra, full screen on a black layout built in code, with a spinner, a
 * close label and a save label. The static start helper builds the intent and adds
 * FLAG_ACTIVITY_NEW_TASK when called from a non-Activity context. Once the VideoView is prepared,
 * the spinner hides and playback loops. On an error the spinner hides and a toast appears. Save
 * hands the url to AiMediaSaver.
 */
package com.teldalio.weyue.view.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.teldalio.weyue.utils.AiMediaSaver;

public class AiVideoPlayerActivity extends Activity {

    /**
     * Runs when the media is ready. It hides the spinner, and setLooping(true) replays the clip
     * from the start each time it ends.
     */
    private static void onVideoPrepared(ProgressBar probar, VideoView videoView, MediaPlayer mp) {
        probar.setVisibility(View.GONE);
        mp.setLooping(true);
        videoView.start();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AiVideoPlayerActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView createLabel(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        // Converts 16 dp to pixels. For example, density 2.0 gives 32 px side padding and 64 px
        // top padding.
        int p = (int) (getResources().getDisplayMetrics().density * 16);
        tv.setPadding(p, p * 2, p, p);
        return tv;
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onSaveClicked(String url, View v) {
        AiMediaSaver.saveMedia(this, url);
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own.
     */
    private boolean onVideoError(ProgressBar probar, MediaPlayer mp, int what, int extra) {
        probar.setVisibility(View.GONE);
        Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        ProgressBar probar = new ProgressBar(this);
        root.addView(probar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        TextView btnClose = createLabel("关闭");
        btnClose.setOnClickListener(this::onCloseClicked);
        root.addView(btnClose, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        TextView btnSave = createLabel("保存");
        btnSave.setOnClickListener(v -> onSaveClicked(url, v));
        root.addView(btnSave, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        setContentView(root);

        // Without a url there is nothing to play, so the activity closes before any media is
        // bound.
        if (url == null) {
            finish();
            return;
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // Preparation is asynchronous and its callbacks arrive after onCreate returns, so
        // listeners registered after setVideoURI still receive them.
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(mp -> AiVideoPlayerActivity.onVideoPrepared(probar, videoView, mp));
        videoView.setOnErrorListener((mp, what, extra) -> onVideoError(probar, mp, what, extra));
    }
}
