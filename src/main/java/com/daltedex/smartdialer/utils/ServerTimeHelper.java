package com.daltedex.smartdialer.utils;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Advances server time by elapsedRealtime, so device clock changes do not affect it. For example,
 * setting 1000 s and reading 2500 ms later gives 1,002,500 ms.
 */
public class ServerTimeHelper {

    // SERVER_TIME: timestamp get from server
    private static long sServerTime;

    // SERVER_RECORD_TIME: elapsed realtime when the server time was recorded
    private static long sRecordTime;

    /**
     * Setting the server time, given in Seconds.
     */
    public static void setServerTime(long timeSec) {
        sServerTime = timeSec*1000;
        sRecordTime = SystemClock.elapsedRealtime();
    }

    /**
     * Getting the server time in milliSeconds.
     * @return milliseconds of server timestamp
     */
    public static long getServerTime() {
        return sServerTime + (SystemClock.elapsedRealtime()- sRecordTime);
    }

    /**
     * Whole days from the app's first start to the server time; 0 on the first day.
     */
    public static int getActivateDay() {
        long firstStart = PrefUtil.getKeyLong("tp_app_first_startup_time", 0);
        return (int) ((getServerTime() - firstStart) / DateUtils.DAY_IN_MILLIS);
    }
}
