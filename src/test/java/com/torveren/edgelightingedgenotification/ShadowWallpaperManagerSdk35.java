package com.torveren.edgelightingedgenotification;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own WallpaperManager shadow names a class that android-all 15 lacks, so on SDK 35
 * every use of WallpaperManager fails to load; this one counts the clears the app asks for.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {
    public static int clears;

    @Implementation
    protected void clear() {
        clears++;
    }
}
