/*
 * Tests cover the main toggle screen. Its toggles mirror flags stored by TA_SessionManager: the
 * edge-lighting and video wallpaper toggles turn each other off and open the live wallpaper
 * chooser or the video picker. Pausing the screen refreshes the toggles without re-running their
 * handlers. Missing notification access or overlay permission opens the matching settings screens.
 * An autostart dialog appears once on a Xiaomi build. setUp grants overlay drawing and lists the
 * app's listener service in secure settings, so by default setup starts no activity.
 */
package com.torveren.edgelightingedgenotification.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.v7.app.AlertDialog;
import android.widget.ToggleButton;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.ShadowWallpaperManagerSdk35;
import com.torveren.edgelightingedgenotification.swipe_lockscreen.TA_NotificationReceiverService;
import com.torveren.edgelightingedgenotification.util.TA_AppConstant;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;
import com.torveren.edgelightingedgenotification.video_live_wallpaper.VideoLiveWallpaper_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private Application app;
    private ShadowApplication shadowApp;
    private TA_SessionManager session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // A session built on the same application reads and writes the same flags as the activity.
        session = new TA_SessionManager(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The secure setting holds the flattened component of the app's own listener service,
        // which is the form the access check matches.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, TA_NotificationReceiverService.class).flattenToString());
    }

    /**
     * Pops the most recent started activity and returns its class name.
     */
    private String nextStartedClass() {
        return shadowApp.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void togglesShowTheStoredFlagsAndBackOpensTheSplash() {
        // The flags are stored before the activity starts, so its creation shows them on the
        // toggles.
        session.setEnableEdgeLightingWallpaper(true);
        session.setLockScreen(true);
        TA_StartActivity start = Robolectric.setupActivity(TA_StartActivity.class);
        assertTrue(((ToggleButton) start.findViewById(R.id.enableEdgeLigting)).isChecked());
        assertFalse(((ToggleButton) start.findViewById(R.id.enableVideoWallpaer)).isChecked());
        assertTrue(((ToggleButton) start.findViewById(R.id.lockscreenWallpaper)).isChecked());
        // Setup starts nothing: both permissions are in place and the manufacturer is not Xiaomi.
        assertNull(shadowApp.getNextStartedActivity());

        start.findViewById(R.id.back).performClick();
        Intent splash = shadowApp.getNextStartedActivity();
        assertEquals(TA_SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The back intent carries exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags());
    }

    @Test
    public void wallpaperTogglesExcludeEachOtherAndOpenTheirChoosers() {
        TA_StartActivity start = Robolectric.setupActivity(TA_StartActivity.class);
        // Turning edge lighting on stores its flag and opens the system chooser preset to
        // TA_EdgeLiveWallpaperService.
        start.findViewById(R.id.enableEdgeLigting).performClick();
        assertTrue(session.getEnableEdgeLightingWallpaper());
        Intent chooser = shadowApp.getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        ComponentName component = chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(TA_EdgeLiveWallpaperService.class.getName(), component.getClassName());

        // Turning video on clears the edge-lighting flag, opens the picker and finishes this
        // screen.
        start.findViewById(R.id.enableVideoWallpaer).performClick();
        assertTrue(session.getEnableVideoWallpaper());
        assertFalse(session.getEnableEdgeLightingWallpaper());
        assertEquals(VideoLiveWallpaper_MainActivity.class.getName(), nextStartedClass());
        assertTrue(start.isFinishing());

        // The count is read first so the check depends only on this click, not on earlier tests;
        // turning video off adds exactly one clear.
        int clears = ShadowWallpaperManagerSdk35.clears;
        start.findViewById(R.id.enableVideoWallpaer).performClick();
        assertFalse(session.getEnableVideoWallpaper());
        assertEquals(clears + 1, ShadowWallpaperManagerSdk35.clears);
    }

    @Test
    public void pausingForTheChooserShowsTheFlagsWithoutReplayingTheToggles() {
        session.setEnableVideoWallpaper(true);
        // Keeping the controller lets the test pause the same activity later.
        ActivityController<TA_StartActivity> controller = Robolectric.buildActivity(TA_StartActivity.class).setup();
        ToggleButton video = controller.get().findViewById(R.id.enableVideoWallpaer);
        // The stored video flag makes its toggle start checked; turning edge lighting on turns
        // video off in the session.
        controller.get().findViewById(R.id.enableEdgeLigting).performClick();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowApp.getNextStartedActivity().getAction());
        int clears = ShadowWallpaperManagerSdk35.clears;

        // Pausing refreshes the toggles from the stored flags. The video toggle shows unchecked,
        // yet the clear count stays the same, so its off branch did not run again. The
        // edge-lighting flag survives.
        controller.pause();
        assertFalse(video.isChecked());
        assertEquals(clears, ShadowWallpaperManagerSdk35.clears);
        assertTrue(session.getEnableEdgeLightingWallpaper());
    }

    @Test
    public void settingsIconsOpenTheirScreens() {
        TA_StartActivity start = Robolectric.setupActivity(TA_StartActivity.class);
        // Each of the three icons opens its own screen.
        start.findViewById(R.id.setting1).performClick();
        assertEquals(TA_SettingActivity.class.getName(), nextStartedClass());
        start.findViewById(R.id.setting2).performClick();
        assertEquals(TA_LockscreenSettingActivity.class.getName(), nextStartedClass());
        start.findViewById(R.id.setting3).performClick();
        assertEquals(VideoLiveWallpaper_MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void missingAccessAndOverlayPermissionAreAskedFor() {
        // With the listener set in setUp, the access check passes, and the manifest registers
        // TA_NotificationReceiverService for the listener interface.
        assertTrue(TA_AppConstant.checkNotificationAccess(app));
        Intent listener = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        assertEquals(TA_NotificationReceiverService.class.getName(),
                app.getPackageManager().queryIntentServices(listener, 0).get(0).serviceInfo.name);

        // Another app's listener replaces this one and overlay drawing is revoked, so both
        // requests are made during setup.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other/.Listener");
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.setupActivity(TA_StartActivity.class);
        // The latest start comes first.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
        // Notification-listener settings were started first and the overlay permission screen
        // second.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowApp.getNextStartedActivity().getAction());
    }

    @Test
    public void autoStartDialogShowsOnceOnAXiaomiBuild() {
        ShadowBuild.setManufacturer("Xiaomi");
        Robolectric.setupActivity(TA_StartActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The session flag is set when the dialog shows, and it is what keeps the dialog from
        // showing again.
        assertTrue(session.getAutoStart());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive-button handler, which opens the MIUI autostart management
        // screen.
        shadowMainLooper().idle();
        ComponentName autoStart = shadowApp.getNextStartedActivity().getComponent();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", autoStart.getClassName());

        // Resetting leaves only dialogs from the second launch visible, which is none.
        ShadowDialog.reset();
        Robolectric.setupActivity(TA_StartActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
