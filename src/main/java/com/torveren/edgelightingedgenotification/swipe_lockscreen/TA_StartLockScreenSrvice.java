/*
 * A long-running service that keeps the lock screen parts active. onCreate does three things: it
 * goes foreground on Android O and later, registers a TA_LockScreenReceiver for screen on and off
 * broadcasts, and sets a repeating alarm that starts this same service every ten seconds. Each
 * onStartCommand then turns the system keyguard off or back on to match TA_LockscreenUtil's
 * standard-keyguard state, using one KeyguardLock kept across calls. onTaskRemoved schedules a
 * one-shot restart, and onDestroy unregisters the receiver, re-enables the keyguard and cancels
 * the alarm.
 */
package com.torveren.edgelightingedgenotification.swipe_lockscreen;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.torveren.edgelightingedgenotification.lockscreen.TA_LockscreenUtil;

import java.util.Calendar;

public class TA_StartLockScreenSrvice extends Service {
    private final String TAG = "TA_StartLockScreenSrvice";
    BroadcastReceiver lockScreenReceiver, receiver;
    private int mServiceStartId = 0;
    private Context mContext = null;
    private KeyguardManager mKeyManager = null;
    private KeyguardManager.KeyguardLock mKeyLock = null;
    /**
     * Kept so that onDestroy can cancel the repeating alarm with the same pending intent it was
     * set with.
     */
    private PendingIntent pendingIntent;

    AlarmManager alarmManager;

    public TA_StartLockScreenSrvice() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = TA_StartLockScreenSrvice.this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground can post its notification on O and
            // later. Calling createNotificationChannel again with "channel_1" does not make a
            // second channel.
            NotificationChannel notificationChannel = new NotificationChannel("channel_1", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, "channel_1")
                    .setContentTitle("")
                    .setContentText("").build();

            // This must follow soon after a startForegroundService call, such as the one in
            // TA_AlarmReceiver, or the system raises an error for the app. The value 1 is the
            // notification id.
            startForeground(1, notification);


        }

        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered in code. That is why
        // the receiver is registered here and lives only as long as this service.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        filter.setPriority(999);
        lockScreenReceiver = new TA_LockScreenReceiver();
        registerReceiver(lockScreenReceiver, filter);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), TA_StartLockScreenSrvice.class);
        pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MILLISECOND, 1);
        // The first start is 1 ms from now, then one every 10000 ms. Each start reaches
        // onStartCommand, not onCreate, since the service is already running. This re-applies the
        // keyguard state about every ten seconds.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10000, pendingIntent);
        Toast.makeText(mContext, "Start Ok", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mServiceStartId = startId;
        // Every start, including those from the alarm, checks the wanted keyguard state again.
        setLockGuard();

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed from recents, a one-shot wake-up alarm 1 ms ahead asks
        // the system to start this service again.
        super.onTaskRemoved(rootIntent);

        Intent intent = new Intent(getApplicationContext(), TA_StartLockScreenSrvice.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MILLISECOND, 1);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Toast.makeText(getApplicationContext(), "Start Alarm Service", Toast.LENGTH_SHORT).show();
    }

    private void setLockGuard() {
        initKeyguardService();
        // If TA_LockscreenUtil reports that the standard keyguard is not in use, the system
        // keyguard is disabled; otherwise it is re-enabled.
        if (!TA_LockscreenUtil.getInstance(mContext).isStandardKeyguardState()) {

            setStandardKeyguardState(false);
        } else {
            setStandardKeyguardState(true);
        }
    }

    /**
     * Fetches the manager again on every call. The KeyguardLock is created once and kept, so a
     * later re-enable acts on the lock that disabled the keyguard.
     */
    private void initKeyguardService() {
        if (mKeyManager != null) {
            mKeyManager = null;

        }

        mKeyManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

        if (mKeyManager != null) {
            if (mKeyLock == null) {
                // The tag passed is the KEYGUARD_SERVICE constant string; it only labels this
                // lock.
                mKeyLock = mKeyManager.newKeyguardLock(KEYGUARD_SERVICE);
            }
        }
    }

    /**
     * Depends on initKeyguardService having run. If no lock was ever made, for example when
     * onDestroy runs before any onStartCommand, the re-enable branch does nothing.
     */
    private void setStandardKeyguardState(boolean enabled) {
        if (enabled) {

            if (mKeyLock != null) {
                mKeyLock.reenableKeyguard();

            }
        } else {
            if (mKeyManager != null) {
                mKeyLock.disableKeyguard();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The keyguard is re-enabled after unregistering, so the system lock is back on once the
        // service stops. The repeating alarm is cancelled so that it does not start it again.
        unregisterReceiver(lockScreenReceiver);
        setStandardKeyguardState(true);
        alarmManager.cancel(pendingIntent);

    }

}
