package com.daltedex.dialer.base.pref;

public class UserPref {
    private static final PrefStore STORE = new PrefStore("user_pref");

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return STORE.sp().getBoolean(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return STORE.sp().getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return STORE.sp().getLong(key, defValue);
    }

    public static String getKeyString(String key, String defValue) {
        return STORE.sp().getString(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        STORE.set(key, value);
    }

    public static void setKey(String key, int value) {
        STORE.set(key, value);
    }

    public static void setKey(String key, long value) {
        STORE.set(key, value);
    }

    public static void setKey(String key, String value) {
        STORE.set(key, value);
    }
}
