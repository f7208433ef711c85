/*
 * Static getters and setters over the private SharedPreferences file "pref_util". Each call looks
 * the file up through BaseUtil's application context, so BaseUtil.init must have run first. A
 * missing key returns the given default.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's preferences, in one SharedPreferences file.
 */
public class PrefUtil {
    private static final String FILE = "pref_util";

    private static SharedPreferences sp() {
        return BaseUtil.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static int getKeyInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static String getKeyString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    public static void setKey(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
