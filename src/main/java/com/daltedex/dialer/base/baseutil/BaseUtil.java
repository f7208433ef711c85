/*
 * Static holder of the application context. init must run first, or getAppContext and the Adapter
 * return null.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;

/**
 * Holds the application context; the application sets it at start.
 */
public class BaseUtil {

    public interface Adapter {
        Context getAppContext();
    }

    private static Context sAppContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed, so no activity is held.
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Adapter getAdapter() {
        // Reads the field on each call, so the adapter sees a context set later.
        return BaseUtil::getAppContext;
    }
}
