/*
 * Receives device-admin broadcasts for the app. The base onReceive dispatches them to the enable
 * and disable callbacks, and each callback shows a short toast reporting the new admin state.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class TA_DeviceAdmin extends DeviceAdminReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Toast.makeText(context, "App Locker Device Admin Disabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        Toast.makeText(context, "App Locker Device Admin Enabled", Toast.LENGTH_SHORT).show();
    }

}
