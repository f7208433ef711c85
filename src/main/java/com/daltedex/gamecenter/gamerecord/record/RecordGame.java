/*
 * Logs game clicks and errors at info level under the tag "RecordGame". Each argument, null
 * included, is formatted with %s.
 */
package com.daltedex.gamecenter.gamerecord.record;

import com.daltedex.base.tplog.TLog;

/**
 * Game usage records, written to the log.
 */
public class RecordGame {
    private static final String TAG = "RecordGame";

    public static void click(String page, String title, Object cell) {
        TLog.i(TAG, "click page=%s title=%s cell=%s", page, title, cell);
    }

    public static void error(String reason, String code, String title, Object gameType) {
        TLog.i(TAG, "error %s code=%s title=%s type=%s", reason, code, title, gameType);
    }
}
