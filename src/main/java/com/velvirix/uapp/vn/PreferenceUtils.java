/*
 * Reads and writes booleans and ints in the app's default shared preferences, looking the
 * preferences up again on each call. Getters return def when the key is absent.
 */
package com.velvirix.uapp.vn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Default shared preferences. */
public class PreferenceUtils {
    private static SharedPreferences prefs(Context c) { return PreferenceManager.getDefaultSharedPreferences(c); }

    public static boolean getPrefBoolean(Context c, String key, boolean def) { return prefs(c).getBoolean(key, def); }
    /**
     * apply saves to disk in the background, but the new value can be read from the same
     * preferences immediately.
     */
    public static void setPrefBoolean(Context c, String key, boolean value) { prefs(c).edit().putBoolean(key, value).apply(); }
    public static int getPrefInt(Context c, String key, int def) { return prefs(c).getInt(key, def); }
    public static void setPrefInt(Context c, String key, int value) { prefs(c).edit().putInt(key, value).apply(); }
}
