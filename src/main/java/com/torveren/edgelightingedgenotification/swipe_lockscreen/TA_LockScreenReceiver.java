/*
 * Handles the screen broadcasts that TA_StartLockScreenSrvice registers for. On screen-on it reads
 * two flags from TA_SessionManager and starts TA_LockscreenService if either the lock screen or
 * the edge lockscreen wallpaper is enabled. A screen-off broadcast is only logged.
 */
package com.torveren.edgelightingedgenotification.swipe_lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.torveren.edgelightingedgenotification.lockscreen.TA_LockscreenService;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;

public class TA_LockScreenReceiver extends BroadcastReceiver {
    /**
     * Starts as true and is set to false on every broadcast this receiver gets, whether the screen
     * turned on or off.
     */
    public static boolean wasScreenOn = true;
    TA_SessionManager TASessionManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {

        // A new manager is made for each broadcast, so the flags below are read from the stored
        // file at that moment.
        TASessionManager = new TA_SessionManager(context);
        wasScreenOn = false;
        Log.e("LOB", "wasScreenOn" + wasScreenOn);
        Log.e("LOB", "action" + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            // The lock screen flag is checked first. The wallpaper flag matters only when the lock
            // screen flag is false, and either flag leads to the same service start.
            if (TASessionManager.getLockScreen()) {
                Intent intent1=new Intent(context.getApplicationContext(),TA_LockscreenService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startService(intent1);
                }
                else {
                    context.startService(intent1);
                }

            }
            else if (TASessionManager.getEnableEdgeLockscreenWallpaper()){
                Intent intent1=new Intent(context.getApplicationContext(),TA_LockscreenService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startService(intent1);
                }
                else {
                    context.startService(intent1);
                }
            }
        }

    }


}
