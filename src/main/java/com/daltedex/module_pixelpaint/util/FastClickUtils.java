package com.daltedex.module_pixelpaint.util;

import android.os.SystemClock;

public class FastClickUtils {
    private static final long INTERVAL = 500;
    private static final FastClickUtils INSTANCE = new FastClickUtils();
    private long mLastClick;

    public static FastClickUtils getInstance() {
        return INSTANCE;
    }

    /**
     * True when this click comes within 500 ms of the last one that passed.
     */
    public synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClick != 0 && now - mLastClick < INTERVAL) return true;
        mLastClick = now;
        return false;
    }
}
