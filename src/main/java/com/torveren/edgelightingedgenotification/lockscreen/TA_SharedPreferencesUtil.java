/*
 * Stores strings and booleans as static helpers over one private preferences file named
 * "LOCKSCREEN". The file is opened once by init and shared by every later call. Both get methods
 * write a default for a missing key before reading it back, so after the first read of a key it
 * always exists in the file. set and setBoolean do nothing until init has stored the preferences.
 */
package com.torveren.edgelightingedgenotification.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class TA_SharedPreferencesUtil {
    private static final String NAME = "LOCKSCREEN";
    private static SharedPreferences mPref;


    /**
     * Each constant's name is its preference key, and its constructor argument is the string
     * written when that key is first read.
     */
    public enum Cmd {
        INIT("null");

        private String mDefault;

        Cmd(String def) {
            mDefault = def;
        }

        public String getDefault() {
            return mDefault;
        }
    }

    public static void init(Context context) {
        mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is written with commit, which is synchronous, so the getString below returns it.
     * For example, the first get(Cmd.INIT) stores "null" and returns "null".
     */
    public static String get(Cmd cmd) {
        if (mPref == null || mPref.contains(cmd.name()) == false) {
            Editor editor = mPref.edit();
            editor.putString(cmd.toString(), cmd.getDefault());
            editor.commit();
        }

        return mPref.getString(cmd.toString(), "null");
    }

    public static void set(Cmd cmd, String str) {
        if (mPref != null) {
            Editor editor = mPref.edit();
            editor.putString(cmd.toString(), str);
            editor.commit();
        }
    }

    public static void setBoolean(String cmd, boolean str) {
        if (cmd != null) {
            if (mPref != null) {
                Editor editor = mPref.edit();
                editor.putBoolean(cmd, str);
                editor.commit();
            }
        }
    }

    /**
     * Uses the raw string as the key, unlike the Cmd methods, and stores false for a key that is
     * not yet present before reading it.
     */
    public static boolean get(String cmd) {
        if (mPref == null || mPref.contains(cmd) == false) {
            Editor editor = mPref.edit();
            editor.putBoolean(cmd, false);
            editor.commit();
        }
        return mPref.getBoolean(cmd, false);
    }
}
