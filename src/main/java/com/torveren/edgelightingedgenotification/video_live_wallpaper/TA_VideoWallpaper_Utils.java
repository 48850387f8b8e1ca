/*
 * Static state shared by the adapter, the preview activity and the wallpaper engine: the current
 * video URIs, the engine's player and the sound flag.
 */
package com.torveren.edgelightingedgenotification.video_live_wallpaper;

import android.media.MediaPlayer;

public class TA_VideoWallpaper_Utils {
    public static String v_selected_dir_path;
    public static String video_uri;
    public static MediaPlayer mediaPlayer;
    public static boolean volume = false;
    public static String video_uri1;
}
