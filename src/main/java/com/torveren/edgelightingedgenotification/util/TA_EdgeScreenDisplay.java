/*
 * Builds window layout parameters for a full-screen overlay that lets touches pass through and
 * never takes focus. getEdgeWindowParams sizes the window to the real display from getScreenSize.
 * It shifts the window right by the navigation bar height when isNavigationBarOnSide is true.
 * Whether a bar exists at all comes from the platform's config_showNavigationBar resource, which
 * hasNavigationBar reads for the other two helpers.
 */
package com.torveren.edgelightingedgenotification.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

public class TA_EdgeScreenDisplay {

    public static ViewGroup.LayoutParams getEdgeWindowParams(Context context) {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,

                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x is an offset from the left edge. The x set below moves the
        // overlay right by the bar height.
        mParams.gravity =  Gravity.TOP  | Gravity.LEFT ;
        if(isNavigationBarOnSide(context)) {
            mParams.x = getNavigationBarHeight(context) ;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O, apps may no longer add TYPE_SYSTEM_OVERLAY windows. The accessibility
            // overlay type used instead is accepted only from an enabled accessibility service.
            mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }

        int arrScreen[] = getScreenSize(context);
        // An explicit pixel size replaces MATCH_PARENT so the overlay spans the full display, for
        // example 1080 by 2340 on a phone in portrait.
        mParams.width = arrScreen[0];
        mParams.height = arrScreen[1];
        return mParams;
    }
    public static int[] getScreenSize(Context context) {
        int size[] = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth;
        int screenHeight;
        // Picks one of three paths by SDK level. From API 17, getRealSize includes the system bar
        // areas. On API 13 to 16, getSize leaves them out. Older devices use getWidth and
        // getHeight. All three follow the current rotation, so width and height swap in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size1 = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size1);
                screenWidth = size1.x;
                screenHeight = size1.y;
            } else {
                display.getSize(size1);
                screenWidth = size1.x;
                screenHeight = size1.y;
            }
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }


    /**
     * True only on API 25 and above, with a navigation bar present, and with the display rotated
     * 270 degrees. Only then does getEdgeWindowParams set the x offset.
     */
    public static boolean isNavigationBarOnSide(Context context) {
        return (hasNavigationBar(context.getResources())
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                && (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270);
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimension by name at runtime. The result stays 0 when the resource
        // is missing or the device reports no navigation bar, so the x offset would be 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(resources)) {

            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static boolean hasNavigationBar(Resources resources) {
        // An id of 0 means the platform has no such resource, which is treated the same as having
        // no bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
