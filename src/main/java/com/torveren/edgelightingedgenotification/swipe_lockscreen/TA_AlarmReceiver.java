/*
 * Each delivery of this broadcast sets a repeating wake-up alarm that targets this same receiver
 * and then starts TA_StartLockScreenSrvice. As a result, the service keeps being restarted about
 * once a minute. The pending intent uses request code 0 and FLAG_UPDATE_CURRENT, so every delivery
 * reuses one pending broadcast, and the alarm set with it replaces the earlier one rather than
 * adding another.
 */
package com.torveren.edgelightingedgenotification.swipe_lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class TA_AlarmReceiver extends BroadcastReceiver {


    BroadcastReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TA_AlarmReceiver", "Start Receiver...!!!");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, TA_AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        // The first fire is one second from now, then one every 60000 ms. The alarm is inexact, so
        // the system may batch and shift these times.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pendingIntent);

        Intent intent1=new Intent(context,TA_StartLockScreenSrvice.class);
        // From Android O a service started from the background must use startForegroundService.
        // TA_StartLockScreenSrvice calls startForeground in onCreate to meet that requirement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent1);
        else
            context.startService(intent1);
    }
}
