/*
 * Holds boolean flags for autostart, the lock screen and three wallpaper modes. They are stored in
 * a private preferences file named "Location" and written with commit, which saves before
 * returning. Each instance makes its own editor. TA_LockScreenReceiver builds a new instance per
 * broadcast to read the lock screen and lockscreen wallpaper flags.
 */
package com.torveren.edgelightingedgenotification.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TA_SessionManager {

    public static final String PREF_NAME = "LockScreen";
    private static String TAG = TA_SessionManager.class.getSimpleName();

    public String autostart_state = "autostart_state";

    public SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public TA_SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences("Location", PRIVATE_MODE);
        editor = pref.edit();
    }

    // clean session
    public void clearSession() {
        // Removes every key in the "Location" file, not only this class's flags, and commits at
        // once.
        editor.clear();
        editor.commit();
    }





    /**
     * Returns false until setAutoStart(true) is stored.
     */
    public boolean getAutoStart() {
        return pref.getBoolean(autostart_state, false);
    }

    public void setAutoStart(boolean isAutoStart) {

        editor.putBoolean(autostart_state, isAutoStart);
        editor.commit();
    }


    public String service = "service";

    private String lock = "lockscreen";

    /**
     * Read by TA_LockScreenReceiver on each screen-on broadcast. Returns false until
     * setLockScreen(true) is stored.
     */
    public boolean getLockScreen() {
        return pref.getBoolean(lock, false);
    }

    public void setLockScreen(boolean enabled) {
        editor.putBoolean(lock, enabled);
        editor.commit();
    }


    private String lockimg = "background_lockscreen";

    private String lighting_wallpaper = "lighting_wallpaper";
    private String video_wallpaper = "video_wallpaper";
    private String lockscreen_wallpaper = "lockscreen_wallpaper";

    /**
     * All three wallpaper flags default to false, and each has its own key.
     */
    public boolean getEnableEdgeLightingWallpaper() {
        return pref.getBoolean(lighting_wallpaper, false);
    }

    public void setEnableEdgeLightingWallpaper(boolean enabled) {
        editor.putBoolean(lighting_wallpaper, enabled);
        editor.commit();
    }
    public boolean getEnableVideoWallpaper() {
        return pref.getBoolean(video_wallpaper, false);
    }

    public void setEnableVideoWallpaper(boolean enabled) {
        editor.putBoolean(video_wallpaper, enabled);
        editor.commit();
    }

    /**
     * The second flag TA_LockScreenReceiver checks. When this is true it starts the lock screen
     * service even if the lock screen flag is false.
     */
    public boolean getEnableEdgeLockscreenWallpaper() {
        return pref.getBoolean(lockscreen_wallpaper, false);
    }

    public void setEnableEdgeLockscreenWallpaper(boolean enabled) {
        editor.putBoolean(lockscreen_wallpaper, enabled);
        editor.commit();
    }

}
