/*
 * Shows a full-screen, portrait preview of one wallpaper video passed in by intent. onCreate
 * stores the video_url extra as the wallpaper URI in the engine's preferences file and in
 * TA_VideoWallpaper_Utils, then plays it looping in a VideoView. The set-wallpaper button enables
 * video wallpaper in the session, opens the live-wallpaper changer and returns to
 * TA_StartActivity. Back makes the same return without setting anything.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.activity.TA_StartActivity;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;

import java.io.File;

public class TA_VideoPriviewActivity extends Activity {
    ImageView btnClose;
    ImageView btn_setWallpaper;

    public String intentName;
    public String intentPath;
    int id;
    MediaController mediaController;

    public String[] v_names = {
            "wallpaper_1",
            "wallpaper_2",
            "wallpaper_3",
            "wallpaper_4",
            "wallpaper_5",
            "wallpaper_6",
    };
    public String[] android_version_names = {
            "wallpaper_1",
            "wallpaper_2",
            "wallpaper_3",
            "wallpaper_4",
            "wallpaper_5",
            "wallpaper_6",
    };

    public String[] android_video_urls = new String[6];
    File file;
    TA_SessionManager TASessionManager;
    String videoPath;
    public AudioManager manager;
    VideoView videoView;
    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(final MediaPlayer mediaPlayer) {
            Log.e("VIDEO_NAME", "CurrentVideo URL: " + intentPath);
            videoView.seekTo(0);
            videoView.start();
            MediaPlayer mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setLooping(true);
            if (TA_VideoWallpaper_Utils.volume) {
                mediaPlayer2.setVolume(0.5f, 0.5f);
            } else {
                mediaPlayer2.setVolume(0.0f, 0.0f);
            }
        }
    };

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ta_video_priview_layout);
        // Six android.resource URIs built from the package name and the raw resource ids.
        android_video_urls[0] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_1;
        android_video_urls[1] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_2;
        android_video_urls[2] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_3;
        android_video_urls[3] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_4;
        android_video_urls[4] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_5;
        android_video_urls[5] = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_6;

        TASessionManager = new TA_SessionManager(getApplicationContext());

        // The music stream is set to index 7 first; when the volume flag is on, it is set again
        // with FLAG_ALLOW_RINGER_MODES added.
        manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, AudioManager.FLAG_PLAY_SOUND);
        Log.e("hello", "hello" + TA_VideoWallpaper_Utils.volume);
        if (TA_VideoWallpaper_Utils.volume) {
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
        }

        Intent intent = getIntent();
        // The video_url extra is also copied into TA_VideoWallpaper_Utils.video_uri and
        // video_uri1, which the grid adapter and engine set as well.
        intentPath = intent.getStringExtra("video_url");
        TA_VideoWallpaper_Utils.video_uri = intentPath;
        intentName = intent.getStringExtra("video_name");
        Log.e("VIDEO_VIEW", "Intent_id : " + intent.getIntExtra("video_id", 0));
        // The intent must carry video_url: without it, intentPath is null and toString throws.
        // commit writes synchronously, and a running wallpaper engine listening on this file then
        // rebuilds its player for the new URI.
        this.getSharedPreferences(TA_VideoLiveWallpaper.wallpaperClassName, MODE_PRIVATE)
                .edit()
                .putString(getString(R.string.uri), intentPath.toString())
                .commit();
        TA_VideoWallpaper_Utils.video_uri1 = intentPath;

        videoView = (VideoView) findViewById(R.id.videoPreview);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        btn_setWallpaper = (ImageView) findViewById(R.id.btnWallpaper);

        videoView.setVideoURI(Uri.parse(intentPath));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });

        // Once prepared, playback starts and loops on the VideoView's own player. Its volume is
        // set to 0.8 only when the volume flag is on; otherwise it stays at the player's default.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                Log.e("VIDEO_NAME", "CurrentVideo URL: " + intentPath);
                videoView.start();
                mediaPlayer.setLooping(true);
                if (TA_VideoWallpaper_Utils.volume) {
                    mediaPlayer.setVolume(0.8f, 0.8f);
                }
            }
        });
        setLayout();

    }

    /**
     * setToWallPaper is reached through a new TA_VideoLiveWallpaper object but acts only on this
     * activity as its context. onBackPressed then leaves for TA_StartActivity while the changer
     * intent is still waiting out its 500 ms delay.
     */
    public void setWallpaper() {
        TASessionManager.setEnableVideoWallpaper(true);
        new TA_VideoLiveWallpaper().setToWallPaper(this);
        onBackPressed();
    }

    void setLayout() {
        // Sizes the set-wallpaper button in proportion to the screen, at 453/1080 of its width and
        // 155/1920 of its height; for example, a 720 by 1280 screen gives 302 by 103 pixels after
        // integer division. The button is then centred and bottom-aligned with a 40-pixel bottom
        // margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 453 / 1080, getResources().getDisplayMetrics().heightPixels * 155 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 40);
        btn_setWallpaper.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Back goes to TA_StartActivity in a new task and finishes this preview, instead of
        // returning to the previous screen.
        Intent i = new Intent(this, TA_StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both resume and pause set the music stream to index 7 with a feedback sound, so the
        // level is the same on entering and leaving the preview.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, AudioManager.FLAG_PLAY_SOUND);
    }
}
