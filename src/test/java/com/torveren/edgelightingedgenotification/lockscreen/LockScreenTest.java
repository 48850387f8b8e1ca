/*
 * Tests follow the lock screen from its toggle to its window. The toggle sets the ISLOCK flag
 * under LOCKSCREEN and starts TA_StartLockScreenSrvice. That service holds a foreground
 * notification, a screen-on receiver, a repeating 10-second alarm and a keyguard lock. On
 * screen-on it gets TA_LockscreenService started, which adds the lock view and one edge-lighting
 * view to the window manager. Further tests cover swipe-to-unlock, waiting for overlay permission,
 * rounded corners, restart after destroy, and device admin toasts. The helpers read the shadow
 * window manager's list of attached views, so a removed view counts as gone.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.activity.TA_StartActivity;
import com.torveren.edgelightingedgenotification.swipe_lockscreen.TA_LockScreenReceiver;
import com.torveren.edgelightingedgenotification.swipe_lockscreen.TA_StartLockScreenSrvice;
import com.torveren.edgelightingedgenotification.util.TA_LockScreen_AppPrefrences;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // The app's singletons outlive one test's application; each test starts fresh, as a new process would.
        ReflectionHelpers.setStaticField(TA_Lockscreen.class, "mTALockscreenInstance", null);
        // Each static holder is set back to null, so the next access builds it again on this
        // test's application.
        ReflectionHelpers.setStaticField(TA_LockscreenUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TA_SharedPreferencesUtil.class, "mPref", null);
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Overlay drawing is granted by default so the lock service can add its windows at once;
        // one test revokes it.
        ShadowSettings.setCanDrawOverlays(true);
        // Frames run only as the test moves the clock, so the edge animator doesn't run to its end.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Only views currently attached to the window manager are returned; removing a window drops it
     * from this list.
     */
    private List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * isInstance counts subclasses of the given type as well.
     */
    private int countViews(Class<?> type) {
        int count = 0;
        for (View view : windowViews()) {
            if (type.isInstance(view)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first attached lock view, or null; the tests read null as not shown or already
     * unlocked.
     */
    private View lockView() {
        for (View view : windowViews()) {
            if (view instanceof TA_LockScreenView) {
                return view;
            }
        }
        return null;
    }

    private ServiceController<TA_LockscreenService> startLockView() {
        // The service is created and sent start id 1; the returned controller lets callers chain a
        // second startCommand or destroy.
        return Robolectric.buildService(TA_LockscreenService.class).create().startCommand(0, 1);
    }

    private void setLockFlag() {
        // This writes the same flag the lock toggle writes; commit stores it synchronously, before
        // the service reads it.
        app.getSharedPreferences("LOCKSCREEN", 0).edit().putBoolean("ISLOCK", true).commit();
    }

    @Test
    public void lockToggleOnAFreshStartShowsTheLockScreenOnScreenOn() {
        TA_StartActivity start = Robolectric.setupActivity(TA_StartActivity.class);
        // On a fresh start the lock flag is off, so this click turns it on.
        start.findViewById(R.id.lockscreenWallpaper).performClick();

        assertTrue(app.getSharedPreferences("LOCKSCREEN", 0).getBoolean("ISLOCK", false));
        assertTrue(new TA_SessionManager(app).getLockScreen());
        Intent service;
        // The toggle can start other services first, so started services are popped until the
        // keeper appears.
        do {
            service = shadowApp.getNextStartedService();
        } while (!service.getComponent().getClassName().equals(TA_StartLockScreenSrvice.class.getName()));

        // The keeper is built from the intent the toggle used, so it starts as it would on a
        // device.
        ServiceController<TA_StartLockScreenSrvice> keeper = Robolectric.buildService(TA_StartLockScreenSrvice.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // One second of clock lets the work posted by the screen-on broadcast run, and that work
        // starts TA_LockscreenService.
        shadowMainLooper().idleFor(1, TimeUnit.SECONDS);
        Intent lockService = shadowApp.getNextStartedService();
        assertEquals(TA_LockscreenService.class.getName(), lockService.getComponent().getClassName());

        Robolectric.buildService(TA_LockscreenService.class, lockService).create().startCommand(0, 1);
        assertNotNull(lockView());
        // Exactly one edge-lighting view is attached next to the lock view.
        assertEquals(1, countViews(TA_EdgeLightingView.class));

        TA_StartActivity again = Robolectric.setupActivity(TA_StartActivity.class);
        // A second click turns the lock off: the keeper is stopped and the flag is written false.
        again.findViewById(R.id.lockscreenWallpaper).performClick();
        assertEquals(TA_StartLockScreenSrvice.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("LOCKSCREEN", 0).getBoolean("ISLOCK", true));
        // Once stopped, no alarm is left to start it again.
        keeper.destroy();
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void lockServiceRunsInTheForegroundAndFollowsTheKeyguard() {
        ServiceController<TA_StartLockScreenSrvice> controller = Robolectric.buildService(TA_StartLockScreenSrvice.class).create().startCommand(0, 1);
        TA_StartLockScreenSrvice service = controller.get();

        // Starting the keeper puts it in the foreground, registers for screen-on, and schedules a
        // repeating alarm every 10000 ms.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(10000, alarms.getNextScheduledAlarm().getIntervalMs());
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(service, "mKeyLock");
        // The keyguard lock is read from the private field; after start it holds the keyguard
        // disabled.
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());

        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        // The lock that disabled the keyguard is the one that enables it again.
        keyguard.setIsKeyguardSecure(true);
        controller.startCommand(0, 2);
        assertSame(lock, ReflectionHelpers.getField(service, "mKeyLock"));
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());

        keyguard.setIsKeyguardSecure(false);
        // Once the keyguard is no longer secure, a new start disables it again with the same lock.
        controller.startCommand(0, 3);
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
        // Destroy re-enables the keyguard and unregisters the screen-on receiver.
        controller.destroy();
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
    }

    @Test
    public void lockscreenStartsBothServicesInTheForegroundAndStopsBoth() {
        // Collects, in call order, the components passed to startForegroundService.
        final List<String> foreground = new ArrayList<>();
        // setUp cleared the stored instance, so this call builds one on the wrapper, and its
        // service starts pass through the override.
        TA_Lockscreen lockscreen = TA_Lockscreen.getInstance(new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                foreground.add(service.getComponent().getClassName());
                return super.startForegroundService(service);
            }
        });
        lockscreen.startLockscreenService();
        lockscreen.startLockscreenService2();
        assertEquals(Arrays.asList(TA_StartLockScreenSrvice.class.getName(), TA_LockscreenService.class.getName()), foreground);
        // The lock view service also calls startForeground when it starts.
        assertNotNull(shadowOf(startLockView().get()).getLastForegroundNotification());

        // Stopping ends the keeper first and the lock view service second.
        lockscreen.stopLockscreenService();
        assertEquals(TA_StartLockScreenSrvice.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(TA_LockscreenService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOnStartsTheLockViewOnlyWhenAFlagIsSet() {
        // The receiver is called directly, without registration, so only its own checks decide.
        TA_LockScreenReceiver receiver = new TA_LockScreenReceiver();
        // With no flag set, screen-on starts nothing.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowApp.getNextStartedService());

        new TA_SessionManager(app).setEnableEdgeLockscreenWallpaper(true);
        // Even with the edge lockscreen flag set, screen-off starts nothing; only screen-on does.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowApp.getNextStartedService());
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(TA_LockscreenService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    private void drag(View foreground, float toRawX) {
        // All three events share one timestamp and y of 300; the finger goes down at x 100 and
        // lifts where it moved.
        long now = SystemClock.uptimeMillis();
        foreground.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        foreground.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toRawX, 300, 0));
        foreground.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toRawX, 300, 0));
    }

    /** The lock window takes touches and shows over the keyguard. */
    private void assertLockWindow(View lockView) {
        // Masking both flags and comparing with SHOW_WHEN_LOCKED requires that flag to be set and
        // NOT_TOUCHABLE to be clear.
        int flags = ((WindowManager.LayoutParams) lockView.getLayoutParams()).flags;
        assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                flags & (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
    }

    @Test
    public void swipePastHalfTheWidthUnlocksAndShorterSnapsBack() {
        setLockFlag();
        startLockView();
        assertLockWindow(lockView());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        View foreground = lockView().findViewById(R.id.lockscreen_forground_layout);
        TextView time = lockView().findViewById(R.id.txt_time);

        // The foreground lands 100 px left of the finger's raw x.
        drag(foreground, width / 2 + 50);
        assertEquals(0f, foreground.getX(), 0f);
        assertNotNull(lockView());

        drag(foreground, width / 2 + 150);
        // The edge-lighting view is removed at once, before the slide-out ends.
        assertEquals(0, countViews(TA_EdgeLightingView.class));
        // The slide-out runs on frames that advance the clock by themselves.
        ShadowChoreographer.setPaused(false);
        shadowMainLooper().idleFor(1, TimeUnit.SECONDS);
        assertNull(lockView());
        // The clock of the detached lock view stops.
        time.setText("");
        shadowMainLooper().idleFor(2, TimeUnit.SECONDS);
        assertEquals("", time.getText().toString());
    }

    @Test
    public void lockViewIsAddedOnceOverlayPermissionIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        setLockFlag();
        // With overlay drawing denied, even a second start command adds no lock view.
        startLockView().startCommand(0, 2);
        assertNull(lockView());

        ShadowSettings.setCanDrawOverlays(true);
        // After the permission is granted, the service adds the window within two seconds and
        // needs no further start command.
        shadowMainLooper().idleFor(2, TimeUnit.SECONDS);
        assertLockWindow(lockView());
    }

    @Test
    public void roundedCornersAreAddedOnlyWhenTheirSwitchIsOn() {
        setLockFlag();
        startLockView();
        // The corner switch is off by default, so no rounded-corner layout is added.
        assertEquals(0, countViews(TA_RoundedCornerLayout.class));

        new TA_LockScreen_AppPrefrences(app).set_round_corner_switch_enable(true);
        // With the switch on, a new start adds exactly one rounded-corner layout.
        startLockView().startCommand(0, 2);
        assertEquals(1, countViews(TA_RoundedCornerLayout.class));
    }

    @Test
    public void destroyedLockViewServiceIsRestartedThroughTheAlarmReceiver() {
        // Once the looper idles after destroy, a 60000 ms repeating alarm is scheduled and the
        // keeper service is started.
        startLockView().destroy();
        shadowMainLooper().idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(60000, alarms.getNextScheduledAlarm().getIntervalMs());
        assertEquals(TA_StartLockScreenSrvice.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void deviceAdminToastsWhenTheSystemEnablesOrDisablesIt() {
        // Enabling is reported with no component named; disabling is aimed at TA_DeviceAdmin, and
        // each raises its own toast.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        shadowMainLooper().idle();
        assertEquals("App Locker Device Admin Enabled", ShadowToast.getTextOfLatestToast());
        // The system names the admin component when it disables it.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setClass(app, TA_DeviceAdmin.class));
        shadowMainLooper().idle();
        assertEquals("App Locker Device Admin Disabled", ShadowToast.getTextOfLatestToast());
    }
}
