/*
 * Static wrapper over one private preferences file. init must run before any save or get, since
 * each of those uses the static field it sets and would throw NullPointerException otherwise.
 * Saves go through apply, so they return at once and reach disk in the background, while reads see
 * the new value straight away.
 */
package com.torlarex.dudu.music.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file.
 */
public class SharedPreUtil {

    private static final String NAME = "dudu_music";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void saveInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInteger(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
