/*
 * Writes statistics records to the info log under the tag "StatRecorder". The single-value and
 * event overloads wrap their value in a map and pass it to the map form.
 */
package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.Collections;
import java.util.Map;

/**
 * Usage statistics: each record is written to the log under its path.
 */
public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, ?> values) {
        TLog.i(TAG, "%s %s", path, values);
    }

    public static void record(String path, String key, Object value) {
        // A one-entry map, e.g. record("p", "k", 1) logs "p {k=1}".
        record(path, Collections.singletonMap(key, value));
    }

    public static void recordEvent(String path, String event) {
        record(path, "event", event);
    }

    public static void recordExtraEvent(String path, String event, String key, Object value) {
        // Logs the pair without a map, e.g. "p ev k=v".
        TLog.i(TAG, "%s %s %s=%s", path, event, key, value);
    }
}
