/*
 * A notification listener service that stores the application context when it is created. Its
 * posted handler only checks a flag set from the SDK level, and its removed handler has no body.
 * The system binds it only after the user grants notification access, which
 * TA_AppConstant.checkNotificationAccess tests.
 */
package com.torveren.edgelightingedgenotification.swipe_lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

@SuppressLint("OverrideAbstract")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TA_NotificationReceiverService extends NotificationListenerService {


    Context context;
    private boolean dissableNotificationWithVersion;

    public TA_NotificationReceiverService() {
        // Set once at construction: true on devices below API 21, where onNotificationPosted
        // returns at once.
        dissableNotificationWithVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {


        if (dissableNotificationWithVersion) {
            return;
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }


}
