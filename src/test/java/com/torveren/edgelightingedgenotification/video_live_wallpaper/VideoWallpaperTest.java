/*
 * Tests cover the video wallpaper from picker to engine. The picker grid lists six raw videos and
 * opens the preview with the chosen video's URI, name and index. The preview stores its URI in the
 * preferences named by TA_VideoLiveWallpaper.wallpaperClassName under the R.string.uri key, then
 * sets the wallpaper. The engine plays the stored URI in a loop, restarts when the stored value
 * changes, follows audio focus and visibility, and lets go of the player, the observers and audio
 * focus on destroy. storeUri registers media info with ShadowMediaPlayer so the shadow player can
 * prepare that source.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.internal.os.HandlerCaller;
import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.activity.TA_StartActivity;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private String rawUri(int id) {
        // Builds an android.resource URI from the numeric resource id, the same form the app
        // passes around.
        return "android.resource://" + app.getPackageName() + "/" + id;
    }

    @Test
    public void pickerListsSixVideosAndPlayOpensThePreview() {
        VideoLiveWallpaper_MainActivity picker = Robolectric.setupActivity(VideoLiveWallpaper_MainActivity.class);
        ListAdapter adapter = ((GridView) picker.findViewById(R.id.videoGrid)).getAdapter();
        assertEquals(6, adapter.getCount());

        // Position 2 is the third item and maps to wallpaper_3; a null parent is enough to build
        // its view.
        adapter.getView(2, null, null).findViewById(R.id.img_paly).performClick();
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(TA_VideoPriviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(rawUri(R.raw.wallpaper_3), preview.getStringExtra("video_url"));
        assertEquals("wallpaper_3", preview.getStringExtra("video_name"));
        assertEquals(2, preview.getIntExtra("video_id", -1));

        // The back button opens TA_StartActivity.
        picker.findViewById(R.id.bck1).performClick();
        assertEquals(TA_StartActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewStoresItsVideoAndSetsTheWallpaper() {
        String url = rawUri(R.raw.wallpaper_1);
        TA_VideoPriviewActivity preview = Robolectric.buildActivity(TA_VideoPriviewActivity.class,
                new Intent(app, TA_VideoPriviewActivity.class).putExtra("video_url", url)).setup().get();
        // The preview's own numbered list names the same raw videos as the picker.
        assertEquals(url, preview.android_video_urls[0]);
        // The preview stores its URI at creation, before any button is pressed.
        assertEquals(url, app.getSharedPreferences(TA_VideoLiveWallpaper.wallpaperClassName, 0)
                .getString(app.getString(R.string.uri), null));

        preview.findViewById(R.id.btnWallpaper).performClick();
        // The button stores the video flag and opens TA_StartActivity at once.
        assertTrue(new TA_SessionManager(app).getEnableVideoWallpaper());
        assertEquals(TA_StartActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        // The chooser, preset to TA_VideoLiveWallpaper, is started only after 500 ms.
        shadowMainLooper().idleFor(500, TimeUnit.MILLISECONDS);
        Intent chooser = shadowApp.getNextStartedActivity();
        ComponentName component = chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(TA_VideoLiveWallpaper.class.getName(), component.getClassName());
    }

    private void storeUri(String uri) {
        // MediaInfo holds a 1000 ms duration and no preparation delay. The synchronous commit
        // changes the stored URI the engine reacts to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.getSharedPreferences(TA_VideoLiveWallpaper.wallpaperClassName, 0).edit()
                .putString(app.getString(R.string.uri), uri).commit();
    }

    private TA_VideoLiveWallpaper.LiveWallpaperEngine createEngine() {
        // The engine comes straight from onCreateEngine and is never attached by the system.
        TA_VideoLiveWallpaper service = Robolectric.setupService(TA_VideoLiveWallpaper.class);
        TA_VideoLiveWallpaper.LiveWallpaperEngine engine = (TA_VideoLiveWallpaper.LiveWallpaperEngine) service.onCreateEngine();
        // The system attaches an engine before its surface exists; this stands in for that caller.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(app, Looper.getMainLooper(), new HandlerCaller.Callback() {
            @Override
            public void executeMessage(Message msg) {
            }
        }, true));
        return engine;
    }

    @Test
    public void engineLoopsTheStoredVideoAndRestartsWhenItChanges() {
        storeUri(rawUri(R.raw.wallpaper_1));
        TA_VideoLiveWallpaper.LiveWallpaperEngine engine = createEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Creating the surface starts a player on the stored URI; idling completes its
        // preparation.
        shadowMainLooper().idle();
        MediaPlayer first = engine.mediaPlayer;
        assertEquals(Uri.parse(rawUri(R.raw.wallpaper_1)), shadowOf(first).getSourceUri());
        assertTrue(first.isPlaying());

        // One and a half seconds is past the 1000 ms duration, so playing still shows the video
        // loops.
        shadowMainLooper().idleFor(1500, TimeUnit.MILLISECONDS);
        assertTrue(first.isPlaying());

        storeUri(rawUri(R.raw.wallpaper_2));
        // A new stored URI makes the engine replace its player with one on the new source.
        shadowMainLooper().idle();
        assertNotSame(first, engine.mediaPlayer);
        assertEquals(Uri.parse(rawUri(R.raw.wallpaper_2)), shadowOf(engine.mediaPlayer).getSourceUri());
        assertTrue(engine.mediaPlayer.isPlaying());
    }

    @Test
    public void engineFollowsFocusAndVisibilityAndLetsGoOnceDestroyed() {
        storeUri(rawUri(R.raw.wallpaper_1));
        TA_VideoLiveWallpaper.LiveWallpaperEngine engine = createEngine();
        // Focus comes back before any player exists, then while the first one prepares.
        engine.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // As a real player, one started while preparing reports an error.
        shadowOf(engine.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        engine.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A second gain arrives while the first player prepares; after idling, the player still
        // ends up playing.
        shadowMainLooper().idle();
        MediaPlayer player = engine.mediaPlayer;
        assertTrue(player.isPlaying());

        // Hiding pauses the same player and showing resumes it.
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());

        engine.onDestroy();
        // Destroy drops the player, and a later change to the stored URI no longer creates one.
        assertNull(engine.mediaPlayer);
        storeUri(rawUri(R.raw.wallpaper_2));
        shadowMainLooper().idle();
        assertNull(engine.mediaPlayer);
        // No observer stays registered on the system settings URI, and the engine's focus listener
        // was the last one abandoned.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertSame(engine.focusChangeListener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
