package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * One SharedPreferences file behind the static pref wrappers.
 */
class PrefStore {
    private final String mName;

    PrefStore(String name) {
        mName = name;
    }

    SharedPreferences sp() {
        return BaseUtil.getAppContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    void set(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        editor.apply();
    }
}
