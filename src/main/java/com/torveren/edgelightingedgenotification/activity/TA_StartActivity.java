/*
 * Main settings screen for three features, edge-lighting wallpaper, video wallpaper and a lock
 * screen, each switched by a toggle whose state lives in TA_SessionManager. onCreate loads a
 * banner, may show a one-time brand-specific auto-start prompt, opens the notification-listener
 * and overlay settings screens when those are not granted, sets the toggles from stored values and
 * then attaches their listeners. The syncing flag lets onResume and onPause redraw the toggles
 * from storage without running the listeners' side effects. Turning on edge lighting or video
 * turns off the other's stored flag. The settings icons, the video toggle and the lock screen
 * toggle open other screens and finish this one, and back returns to TA_SplashActivity in a fresh
 * task.
 */
package com.torveren.edgelightingedgenotification.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.torveren.edgelightingedgenotification.R;
import com.torveren.edgelightingedgenotification.lockscreen.TA_Lockscreen;
import com.torveren.edgelightingedgenotification.lockscreen.TA_SharedPreferencesUtil;
import com.torveren.edgelightingedgenotification.util.TA_SessionManager;
import com.torveren.edgelightingedgenotification.video_live_wallpaper.VideoLiveWallpaper_MainActivity;

import java.io.IOException;

public class TA_StartActivity extends Activity {
    
    /**
     * Bound in onCreate; setLayout and the listeners need every one of them set.
     */
    ImageView setting1, setting2, setting3, back;
    ToggleButton enableEdgeLigting, enableVideoWallpaer, enableLockscreenWallpaper;
    TA_SessionManager TASessionManager;
    AdView adView;
    /**
     * Set by deviceCheck before its dialog is shown; the Allow handler reads PACKAGE_NAME and
     * PACKAGE_ACITIVITY only when clicked.
     */
    String TITLE;
    String PACKAGE_NAME;
    String PACKAGE_ACITIVITY;
    /**
     * The activity itself, handed to TA_Lockscreen.getInstance when the lock screen toggle
     * changes.
     */
    private Context mContext = null;
    // True while onResume or onPause shows the stored values, so the toggle listeners do nothing.
    private boolean syncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before the lock screen listener calls TA_SharedPreferencesUtil.setBoolean.
        TA_SharedPreferencesUtil.init(getApplicationContext());
        setContentView(R.layout.ta_activity_start);

        // Placed right after setContentView because loadBanner finds adView in this layout.
        loadBanner();
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TASessionManager = new TA_SessionManager(getApplicationContext());
        // deviceCheck sets the flag true only when one of its four brand checks matches, so there
        // the prompt appears once; on other devices the flag stays false and deviceCheck runs
        // again on each onCreate, showing nothing.
        if (!TASessionManager.getAutoStart()) {
            deviceCheck();
        }
        // Opens the notification access screen when this package is not an enabled listener.
        if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }


        // Overlay permission is granted by the user from API 23 on; older versions skip the check.
        // When both permissions are missing, both settings screens are started one after the
        // other.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        }


        enableEdgeLigting = (ToggleButton) findViewById(R.id.enableEdgeLigting);
        enableVideoWallpaer = (ToggleButton) findViewById(R.id.enableVideoWallpaer);
        enableLockscreenWallpaper = (ToggleButton) findViewById(R.id.lockscreenWallpaper);

        setting2 = (ImageView) findViewById(R.id.setting2);
        setting1 = (ImageView) findViewById(R.id.setting1);
        setting3 = (ImageView) findViewById(R.id.setting3);
        // Set before the listeners are attached, so no side effect runs here and syncing is not
        // needed.
        enableEdgeLigting.setChecked(TASessionManager.getEnableEdgeLightingWallpaper());
        enableVideoWallpaer.setChecked(TASessionManager.getEnableVideoWallpaper());
        enableLockscreenWallpaper.setChecked(TASessionManager.getLockScreen());

        setting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TA_StartActivity.this, TA_LockscreenSettingActivity.class);
                startActivity(i);
                finish();

            }
        });

        setting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TA_StartActivity.this, TA_SettingActivity.class);
                startActivity(i);
                finish();

            }
        });

        setting3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TA_StartActivity.this, VideoLiveWallpaper_MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        enableEdgeLigting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (syncing) {
                    return;
                }
                // Stores b first. On false the wallpaper is cleared and an IOException is only
                // logged; on true the video flag is stored false and the edge wallpaper is set.
                // The video toggle itself is not unchecked here; it shows the stored false on the
                // next onResume.
                TASessionManager.setEnableEdgeLightingWallpaper(b);
                if (!b) {
                    try {
                        clearWallpaper();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    TASessionManager.setEnableEdgeLightingWallpaper(true);
                    TASessionManager.setEnableVideoWallpaper(false);
                    new TA_EdgeLiveWallpaperService().setToWallPaper(TA_StartActivity.this);
                }

            }
        });

        enableVideoWallpaer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (syncing) {
                    return;
                }
                // Same pattern as the edge toggle, but turning it on opens the video wallpaper
                // screen and finishes this one instead of setting a wallpaper here.
                TASessionManager.setEnableVideoWallpaper(b);
                if (!b) {
                    try {
                        clearWallpaper();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    TASessionManager.setEnableVideoWallpaper(true);
                    TASessionManager.setEnableEdgeLightingWallpaper(false);
                    Intent i = new Intent(TA_StartActivity.this, VideoLiveWallpaper_MainActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        });

        enableLockscreenWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (syncing) {
                    return;
                }
                // Stored true for both values; the else branch then writes false, so the write
                // inside the branch is the one that counts.
                TASessionManager.setLockScreen(true);
                if (b) {
                    // Repeats the permission checks from onCreate whenever the lock screen is
                    // switched on.
                    if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }

                    //check draw over other app permission
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getApplicationContext())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }
                    TASessionManager.setLockScreen(true);
                    // The session flag and "ISLOCK" are written together in each branch, so both
                    // stores agree.
                    TA_SharedPreferencesUtil.setBoolean("ISLOCK", true);
                    TA_Lockscreen.getInstance(mContext).startLockscreenService();
                    Intent intent = new Intent(TA_StartActivity.this, TA_LockscreenSettingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Turning it off stops the service and stays on this screen, with no
                    // navigation.
                    TASessionManager.setLockScreen(false);
                    TA_SharedPreferencesUtil.setBoolean("ISLOCK", false);
                    TA_Lockscreen.getInstance(mContext).stopLockscreenService();
                }


            }
        });
        setLayout();
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens can change these values. The toggles only show them; no listener's side
        // effect (wallpaper clear, service start or stop, navigation) runs again.
        syncing = true;
        enableEdgeLigting.setChecked(TASessionManager.getEnableEdgeLightingWallpaper());
        enableVideoWallpaer.setChecked(TASessionManager.getEnableVideoWallpaper());
        enableLockscreenWallpaper.setChecked(TASessionManager.getLockScreen());
        syncing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same quiet re-sync as onResume.
        syncing = true;
        enableEdgeLigting.setChecked(TASessionManager.getEnableEdgeLightingWallpaper());
        enableVideoWallpaer.setChecked(TASessionManager.getEnableVideoWallpaper());
        enableLockscreenWallpaper.setChecked(TASessionManager.getLockScreen());
        syncing = false;
    }

    /**
     * Builds the dialog first, then checks the manufacturer for the first brand and Build.BRAND
     * for the other three, in order. A match stores the auto-start flag, sets the title and shows
     * the dialog; with no match the dialog is never shown and the flag is left unchanged.
     */
    public void deviceCheck() {
        String manufacturer = android.os.Build.MANUFACTURER;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This devices require additional auto start permission to work properly.");
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                try {
                    Intent intent = new Intent();
                    // If the component is missing or cannot start, the exception is caught and
                    // ignored, and the toast appears only after startActivity returns.
                    intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    startActivity(intent);
                    Toast.makeText(TA_StartActivity.this, "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }


            }
        });

        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            // Stored before the dialog shows, so the prompt does not come back even if the user
            // dismisses it.
            TASessionManager.setAutoStart(true);
            builder.setTitle(TITLE);
            builder.show();

        } else if (android.os.Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            TASessionManager.setAutoStart(true);
            builder.setTitle(TITLE);
            builder.show();

        } else if (android.os.Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            TASessionManager.setAutoStart(true);
            builder.setTitle(TITLE);
            builder.show();

        } else if (android.os.Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            TASessionManager.setAutoStart(true);
            builder.setTitle(TITLE);
            builder.show();
            // Only in this branch, a floating-window settings screen is also started right after
            // the dialog is shown.
            initOPPO();

        }

    }

    /**
     * Tries three components in turn: each failed startActivity throws, the trace is printed and
     * the next one is tried; if all three fail, nothing opens.
     */
    private void initOPPO() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.setComponent(new ComponentName("com.oppo.safe",
                    "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");

                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
                try {
                    Intent intent = new Intent("com.coloros.safecenter");
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                    startActivity(intent);
                } catch (Exception eee) {

                    eee.printStackTrace();
                }
            }
        }
    }

    /**
     * Scaled from a 1080x1920 reference. On 1440x2560: back icon 1440*100/1080 = 133 by
     * 2560*100/1920 = 133 px, toggles 174 by 141, settings icons 93 by 93. The left margin is a
     * fixed 20 px.
     */
    void setLayout() {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 100 / 1080, this.getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins(20, 0, 0, 0);
        back.setLayoutParams(lp);


        // On 1440x2560 the toggles come to 1440*131/1080 = 174 by 2560*106/1920 = 141 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 131 / 1080, this.getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        // The three toggles share one params instance; params is then reassigned for the icons.
        enableVideoWallpaer.setLayoutParams(params);
        enableEdgeLigting.setLayoutParams(params);
        enableLockscreenWallpaper.setLayoutParams(params);

        // A new instance, so the settings icons do not share the toggles' size.
        params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 70 / 1080, this.getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        setting2.setLayoutParams(params);
        setting1.setLayoutParams(params);
        setting3.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, TA_SplashActivity.class);
        // Clears the whole task so TA_SplashActivity is created fresh as its only activity, which
        // runs its connectivity, consent and ad loading again.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void loadBanner() {

        // Looks up adView in this screen's layout, so setContentView must already have run.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));

    }
}
