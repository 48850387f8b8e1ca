/*
 * Holds request codes and two helpers. The first checks whether this package is among the enabled
 * notification listeners. The second starts a service in the way the SDK level allows.
 */
package com.torveren.edgelightingedgenotification.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

public class TA_AppConstant {
    public static final int NOTIFICATION_ACCESS_CODE = 501;
    public static final int NOTIFICATION_ACCESS_CODE1 = 505;

    public static boolean checkNotificationAccess(Context context) {
        // True only once the user has granted this app notification access in system settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void startServices(Intent serviceIntent, Context context) {
        // From P it tries a foreground start first and falls back to a plain start if that throws.
        // Failures in either step are printed and not rethrown. Below P a plain startService is
        // used and any exception it throws reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                context.startForegroundService(serviceIntent);
            } catch (Exception foregroundException) {
                foregroundException.printStackTrace();

                try {
                    context.startService(serviceIntent);
                } catch (Exception backgroundException) {
                    backgroundException.printStackTrace();
                }
            }
        } else {
            context.startService(serviceIntent);
        }

    }
}
