package com.daltedex.testing;

import android.content.Context;

import com.daltedex.ezalter.EzalterClient;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: sets remote parameters in the store the parameter stand-in reads.
 */
public final class TestPrefs {
    private TestPrefs() {
    }

    public static void param(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(EzalterClient.PREFS, Context.MODE_PRIVATE)
                .edit().putString(name, value).commit();
    }
}
