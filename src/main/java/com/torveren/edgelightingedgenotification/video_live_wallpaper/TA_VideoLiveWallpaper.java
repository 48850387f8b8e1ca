/*
 * Live wallpaper service whose engine plays a chosen video on the wallpaper surface with
 * MediaPlayer. The video URI is read from a private preferences file named after the service's
 * canonical class name. The preview activity writes it there, and the engine's preference listener
 * then releases the current player and starts a new one. Playback starts when the surface is
 * created, loops by restarting on completion, and pauses while hidden or on a transient
 * audio-focus loss. The player is released when the surface is destroyed, on an error, or when the
 * engine is destroyed; playingFlag, set only once a player is prepared, gates each start and pause
 * call.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.torveren.edgelightingedgenotification.R;

import java.io.IOException;

public class TA_VideoLiveWallpaper extends WallpaperService {
    /**
     * Also used as the preferences file name, so the engine and TA_VideoPriviewActivity read and
     * write the same file.
     */
    public static final String wallpaperClassName = TA_VideoLiveWallpaper.class.getCanonicalName();
    public static MediaPlayer mp;

    /**
     * A new engine is made on each onCreateEngine call, and wallpaperHost refers to that same
     * service instance.
     */
    public class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        Boolean audio_flag;
        Boolean loop_flag;
        Boolean offscreen_flag;
        SharedPreferences sharedPrefs = null;
        SharedPreferences preferences = null;
        Uri uri_path = null;
        Handler handler = null;
        Paint textPaint = null;
        Boolean playingFlag = false;
        Boolean screen_onoff_flag = false;
        private boolean rotationLocked = false;
        AudioManager audioManager;
        TA_Content_Observer contentObserver;
        final TA_VideoLiveWallpaper wallpaperHost;

        /**
         * Sets up everything the engine listens to before any surface exists: changes to the URI
         * preferences file, music-stream audio focus and system settings; playback itself waits
         * for onSurfaceCreated.
         */
        public LiveWallpaperEngine(TA_VideoLiveWallpaper wallpaperHost) {
            super();
            this.wallpaperHost = wallpaperHost;
            Log.e("Services", "name" + TA_VideoLiveWallpaper.wallpaperClassName);
            this.sharedPrefs = wallpaperHost.getSharedPreferences(TA_VideoLiveWallpaper.wallpaperClassName, MODE_PRIVATE);
            this.sharedPrefs.registerOnSharedPreferenceChangeListener(this);
            this.preferences = TA_VideoLiveWallpaper.this.getApplicationContext().getSharedPreferences("abc", MODE_PRIVATE);
            this.handler = new Handler();
            this.textPaint = new Paint();
            this.textPaint.setTextSize(42.0f);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(Color.parseColor("#A6000000"));
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.audioManager = (AudioManager) TA_VideoLiveWallpaper.this.getSystemService(Context.AUDIO_SERVICE);
            this.audioManager.requestAudioFocus(this.focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // Watches all of Settings.System, descendants included, so updateRotationLocked runs on
            // any system setting change, not only rotation.
            this.contentObserver = new TA_Content_Observer(this, null);
            wallpaperHost.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.contentObserver);
        }

        /**
         * Reads the accelerometer_rotation system setting and treats 0 as locked; if the setting
         * is missing, i keeps its default of 1, so the result is false.
         */
        private boolean isRotationLocked() {
            int i = 1;
            try {
                i = Settings.System.getInt(wallpaperHost.getContentResolver(), "accelerometer_rotation");
            } catch (Settings.SettingNotFoundException e) {
            }
            return i == 0;
        }

        AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.e("Receiver", "AUDIOFOCUS_GAIN");
                        // A player still preparing starts itself in onPrepared; with none, the
                        // stored video is played anew.
                        if (playingFlag) {
                            mediaPlayer.start();
                            Log.e("Receiver", "AUDIOFOCUS_GAIN - null");
                        } else if (mediaPlayer == null) {
                            startVideoPlayback();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.e("Receiver", "AUDIOFOCUS_LOSS");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.e("Receiver", "AUDIOFOCUS_LOSS_TRANSIENT");
                        // Only a prepared player is paused; before onPrepared or after release
                        // there is nothing to pause.
                        if (playingFlag) {
                            mediaPlayer.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.e("Receiver", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        // Ducking lowers the player to 0.2 on each channel whether or not it has
                        // been prepared; the gain case does not raise the volume back.
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(.2f, .2f);
                        }
                        break;
                }
            }
        };
        public MediaPlayer mediaPlayer = null;

        /**
         * Reads the URI stored under the R.string.uri key, wraps the engine surface in a
         * TA_Video_Holder as the player's display, and prepares asynchronously; onPrepared then
         * starts playback. The new player is also published in
         * TA_VideoWallpaper_Utils.mediaPlayer. Any exception is only printed, which can leave
         * mediaPlayer set but never prepared, so playingFlag stays false and the start and pause
         * paths pass it by.
         */
        void startVideoPlayback() {
            String path = this.sharedPrefs.getString(this.wallpaperHost.getString(R.string.uri), null);
            TA_VideoWallpaper_Utils.video_uri1 = path;
            Log.e("Services", "path" + path);
            // With no stored URI nothing is played, and mediaPlayer is left untouched.
            if (path != null) {
                try {
                    TA_Video_Holder holder = new TA_Video_Holder(getSurfaceHolder());
                    this.uri_path = Uri.parse(path);
                    Log.e("Service", "setDataSource Path :" + this.uri_path);
                    this.mediaPlayer = new MediaPlayer();
                    TA_VideoWallpaper_Utils.mediaPlayer = this.mediaPlayer;
                    this.mediaPlayer.setDataSource(this.wallpaperHost.getApplicationContext(), this.uri_path);
                    Log.e("Service", "setDataSource Path :" + this.uri_path);
                    this.mediaPlayer.setOnCompletionListener(this);
                    this.mediaPlayer.setOnErrorListener(this);
                    this.mediaPlayer.setOnPreparedListener(this);
                    this.mediaPlayer.setDisplay(holder);
                    this.mediaPlayer.prepareAsync();
                    this.mediaPlayer.setVolume(0.9f, 0.9f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Can be called with no player: the null check skips stop and release, yet playingFlag is
         * still cleared. A player is stopped first only if it is playing, then released and set to
         * null so a later startVideoPlayback builds a new one.
         */
        void releasePlayer() {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.screen_onoff_flag = false;
            }
            this.playingFlag = false;
            Log.e("Service", "releasePlayer");
        }

        /**
         * Restarting the same player on completion makes the video loop without setLooping.
         */
        public void onCompletion(MediaPlayer mp) {
            Log.e("Service", "onCompletion");
            mp.start();
        }

        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        /**
         * Resets and then releases the failed player and clears playingFlag, so nothing restarts
         * it until the next surface creation or preference change.
         */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            this.playingFlag = false;
            mp.reset();
            releasePlayer();
            return false;
        }

        public void onPrepared(MediaPlayer mp) {
            // From here until release or an error, mediaPlayer may be started and paused.
            this.playingFlag = true;
            mp.start();
            Log.e("Service", "onPrepared");
        }

        /**
         * Fires when TA_VideoPriviewActivity commits a new URI, or any other key changes in this
         * file, and replaces the current player with one for the stored URI.
         */
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            releasePlayer();
            startVideoPlayback();
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            Log.e("Service", "OnSurfaceChanged");
        }

        /**
         * The surface must exist before startVideoPlayback, because the player is given this
         * engine's surface holder as its display.
         */
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            startVideoPlayback();
            Log.e("Service", "OnSurfaceCreated");
        }

        /**
         * The player is released together with the surface it drew on; a later onSurfaceCreated
         * starts it again.
         */
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            releasePlayer();
        }

        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.e("Service", "onVisibilityChanged");
            // On becoming visible, the music stream volume is set to index 7 with a feedback
            // sound, and a prepared player resumes.
            if (visible) {
                Log.e("Service", "onVisibilityChanged" + visible);
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, AudioManager.FLAG_PLAY_SOUND);
                if (playingFlag) {
                    mediaPlayer.start();
                }
            } else if (playingFlag) {
                // Hidden behind an app, the video and its sound pause.
                mediaPlayer.pause();
            }
        }

        /**
         * A destroyed engine stops listening for preference, settings and audio-focus changes and
         * lets its player go.
         */
        public void onDestroy() {
            super.onDestroy();
            this.sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
            wallpaperHost.getApplicationContext().getContentResolver().unregisterContentObserver(this.contentObserver);
            this.audioManager.abandonAudioFocus(this.focusChangeListener);
            releasePlayer();
        }

        /**
         * Called by TA_Content_Observer on each system settings change; it only stores the current
         * lock state in rotationLocked when it differs from the stored value.
         */
        public void updateRotationLocked() {
            boolean rotationLockedState = isRotationLocked();
            if (this.rotationLocked != rotationLockedState) {
                this.rotationLocked = rotationLockedState;
            }
        }
    }

    /**
     * Uses only the given context, not this service's state. It clears the current wallpaper, then
     * after 500 ms on the caller's looper opens the system live-wallpaper changer preselected with
     * this service. If no activity handles that intent, the exception is swallowed and nothing
     * opens.
     */
    public void setToWallPaper(final Context context) {
        try {
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, TA_VideoLiveWallpaper.class));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }, 500);
    }

    public Engine onCreateEngine() {
        return new LiveWallpaperEngine(this);
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e("Service", "onDestroy");
    }
}
