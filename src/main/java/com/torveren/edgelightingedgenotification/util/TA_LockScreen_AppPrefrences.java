/*
 * Provides typed getters and setters over one private preferences file, "EdgeLightingPrefrences".
 * It holds edge lighting, round corner and music display settings, plus a first-launch flag. Each
 * getter passes its own default for when the key is absent. Each setter writes through the one
 * editor made in the constructor and calls apply, which updates memory at once and saves to disk
 * later, so a read right after a set already returns the new value. A few static getters open the
 * same file from a Context, without an instance.
 */
package com.torveren.edgelightingedgenotification.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class TA_LockScreen_AppPrefrences {
    public SharedPreferences preferences;
    /**
     * The one editor this instance has. Every setter puts one key and applies it at once, so no
     * edit waits for a later call.
     */
    SharedPreferences.Editor editor;
    String isFirstLaunchPref = "IsFirstLaunch";

    public TA_LockScreen_AppPrefrences(Context context) {
        this.preferences = context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    /**
     * Static so a caller without an instance can read it. Returns 500 when the key was never
     * written.
     */
    public static final int key_current_edge_speed(Context context) {
        return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt("key_current_edge_speed", 500);
    }

    /**
     * Writes the same file and key that the static key_current_edge_speed reads.
     */
    public final void set_key_current_edge_speed(int speed) {
        this.editor.putInt("key_current_edge_speed", speed);
        this.editor.apply();
    }

    /**
     * Returns 15 until set_key_current_edge_thick stores a value.
     */
    public final int key_current_edge_thick() {
        return this.preferences.getInt("key_current_edge_thick", 15);
    }

    public final void set_key_current_edge_thick(int thick) {
        this.editor.putInt("key_current_edge_thick", thick);
        this.editor.apply();
    }

    /**
     * This edge radius defaults to 0, while key_radius_round further down defaults to 10; they are
     * separate keys.
     */
    public final int key_edge_radius_round() {
        return this.preferences.getInt("key_edge_radius_round", 0);
    }

    public final void set_key_edge_radius_round(int round) {
        this.editor.putInt("key_edge_radius_round", round);
        this.editor.apply();
    }

    /**
     * The key is named for alpha color, but set_key_edge_opacity is what writes it. The default is
     * 200.
     */
    public final int key_current_edge_alpha_color() {
        return this.preferences.getInt("key_current_edge_alpha_color", 200);
    }

    public final void set_key_edge_opacity(int opacity) {
        this.editor.putInt("key_current_edge_alpha_color", opacity);
        this.editor.apply();
    }

    /**
     * Returns 0 until set_key_opacity_screen_round stores a value.
     */
    public final int key_opacity_screen_round() {
        return this.preferences.getInt("key_opacity_screen_round", 0);
    }

    public final void set_key_opacity_screen_round(int opacity) {
        this.editor.putInt("key_opacity_screen_round", opacity);
        this.editor.apply();
    }

    /**
     * Static like the speed getter. Both music color keys default to Color.BLUE.
     */
    public static final int key_current_music_color(Context context) {
        SharedPreferences sp = context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE);
        return sp.getInt("key_current_music_color", Color.BLUE);
    }

    public static final int key_current_music_color_2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE);
        return sp.getInt("key_current_music_color_2", Color.BLUE);
    }

    public final int getCurrentMusicSpeed() {
        return this.preferences.getInt("key_current_music_speed", 300);
    }

    public final int key_current_music_opacity() {
        return this.preferences.getInt("key_current_music_opacity", 255);
    }

    /**
     * Reads the same key as key_edge_mix_color but with true as the default, so the two differ
     * only while the key was never written. On a fresh file this returns true and
     * key_edge_mix_color returns false. After set_key_edge_mix_color(true), both return true.
     */
    public final boolean isEdgeMixColorDefault() {
        return this.preferences.getBoolean("key_edge_mix_color", true);
    }

    public final boolean key_edge_mix_color() {
        return this.preferences.getBoolean("key_edge_mix_color", false);
    }

    public final void set_key_edge_mix_color(boolean mix_color) {
        this.editor.putBoolean("key_edge_mix_color", mix_color);
        this.editor.apply();
    }

    /**
     * The seven color slots alternate defaults: slots 1, 3, 5 and 7 default to Color.BLUE, and
     * slots 2, 4 and 6 to Color.RED. Slot 1's key has no number suffix, unlike slots 2 to 7.
     */
    public final int key_edge_color1() {
        return this.preferences.getInt("key_current_edge_color", Color.BLUE);
    }

    public final int key_edge_color2() {
        return this.preferences.getInt("key_current_edge_color_2", Color.RED);
    }

    public final int key_edge_color3() {
        return this.preferences.getInt("key_current_edge_color_3", Color.BLUE);
    }

    public final int key_edge_color4() {
        return this.preferences.getInt("key_current_edge_color_4", Color.RED);
    }

    public final int key_edge_color5() {
        return this.preferences.getInt("key_current_edge_color_5", Color.BLUE);
    }

    public final int key_edge_color6() {
        return this.preferences.getInt("key_current_edge_color_6", Color.RED);
    }

    public final int key_edge_color7() {
        return this.preferences.getInt("key_current_edge_color_7", Color.BLUE);
    }

    /**
     * Each set_key_edge_colorN writes the exact key that key_edge_colorN reads. The key strings
     * are what is saved, so changing one leaves values already stored under the old name unread.
     */
    public final void set_key_edge_color1(int color1) {
        this.editor.putInt("key_current_edge_color", color1);
        this.editor.apply();
    }

    public final void set_key_edge_color2(int color2) {
        this.editor.putInt("key_current_edge_color_2", color2);
        this.editor.apply();
    }

    public final void set_key_edge_color3(int color3) {
        this.editor.putInt("key_current_edge_color_3", color3);
        this.editor.apply();
    }

    public final void set_key_edge_color4(int color4) {
        this.editor.putInt("key_current_edge_color_4", color4);
        this.editor.apply();
    }

    public final void set_key_edge_color5(int color5) {
        this.editor.putInt("key_current_edge_color_5", color5);
        this.editor.apply();
    }

    public final void set_key_edge_color6(int color6) {
        this.editor.putInt("key_current_edge_color_6", color6);
        this.editor.apply();
    }

    public final void set_key_edge_color7(int color7) {
        this.editor.putInt("key_current_edge_color_7", color7);
        this.editor.apply();
    }

    /**
     * This switch and the three below default to false, so each stays off until its setter stores
     * true. Their key spellings differ ("edge_switch_enable_notification" against
     * "edge_switch_enableScreen"), and the getters and setters must keep the same exact strings.
     */
    public final boolean edge_switch_enable() {
        return this.preferences.getBoolean("edge_switch_enable", false);
    }

    public final void set_edge_switch_enable(boolean enabled) {
        this.editor.putBoolean("edge_switch_enable", enabled);
        this.editor.apply();
    }

    public final boolean edge_switch_enableNotification() {
        return this.preferences.getBoolean("edge_switch_enable_notification", false);
    }

    public final void set_edge_switch_enableNotification(boolean enabled) {
        this.editor.putBoolean("edge_switch_enable_notification", enabled);
        this.editor.apply();
    }

    public final boolean edge_switch_enableScreen() {
        return this.preferences.getBoolean("edge_switch_enableScreen", false);
    }

    public final void set_edge_switch_enableScreen(boolean enabled) {
        this.editor.putBoolean("edge_switch_enableScreen", enabled);
        this.editor.apply();
    }

    public final boolean edge_switch_enableCall() {
        return this.preferences.getBoolean("edge_switch_enableCall", false);
    }

    public final void set_edge_switch_enableCall(boolean enabled) {
        this.editor.putBoolean("edge_switch_enableCall", enabled);
        this.editor.apply();
    }

    /**
     * Defaults to false, like the edge switches.
     */
    public final boolean round_corner_switch_enable() {
        return this.preferences.getBoolean("round_corner_switch_enable", false);
    }

    public final void set_round_corner_switch_enable(boolean enabled) {
        this.editor.putBoolean("round_corner_switch_enable", enabled);
        this.editor.apply();
    }

    /**
     * The round color defaults to Color.BLACK; the screen round color below defaults to Color.RED.
     */
    public final int key_color_round() {
        return this.preferences.getInt("key_color_round", Color.BLACK);
    }

    public final void set_key_color_round(int color) {
        this.editor.putInt("key_color_round", color);
        this.editor.apply();
    }

    public final int key_color_screen_round() {
        return this.preferences.getInt("key_color_screen_round", Color.RED);
    }

    public final void set_key_color_screen_round(int color) {
        this.editor.putInt("key_color_screen_round", color);
        this.editor.apply();
    }

    /**
     * Returns 10 until set_key_radius_round stores a value.
     */
    public final int key_radius_round() {
        return this.preferences.getInt("key_radius_round", 10);
    }

    public final void set_key_radius_round(int round) {
        this.editor.putInt("key_radius_round", round);
        this.editor.apply();
    }

    /**
     * Defaults to 255, while key_opacity_screen_round defaults to 0.
     */
    public final int key_opacity_round() {
        return this.preferences.getInt("key_opacity_round", 255);
    }

    public final void set_key_opacity_round(int opacity) {
        this.editor.putInt("key_opacity_round", opacity);
        this.editor.apply();
    }

    /**
     * The music radius, type, thickness and speed getters each have their own default: 10, 2, 20
     * and 300.
     */
    public final int getCurrentMusicRoundRadius() {
        return this.preferences.getInt("key_current_music_round_radius", 10);
    }

    public final int getCurrentMusicType() {
        return this.preferences.getInt("key_current_music_type", 2);
    }

    public final int getCurrentMusicThick() {
        return this.preferences.getInt("key_current_music_thick", 20);
    }

    /**
     * Returns 1 until set_key_current_edge_lighting_type stores another value.
     */
    public final int key_current_edge_lighting_type() {
        return this.preferences.getInt("key_current_edge_lighting_type", 1);
    }

    public final void set_key_current_edge_lighting_type(int type) {
        this.editor.putInt("key_current_edge_lighting_type", type);
        this.editor.apply();
    }

    /**
     * Returns true while the key is absent, so it stays true until setIsFirstLaunch(false) is
     * stored.
     */
    public boolean getIsFirstLaunch() {
        return this.preferences.getBoolean(this.isFirstLaunchPref, true);
    }

    public void setIsFirstLaunch(boolean status) {
        this.editor.putBoolean(this.isFirstLaunchPref, status);
        this.editor.apply();
    }
}
