/*
 * Sends an event and its pairs to StatRecorder as one ordered map, with "event" as the first key.
 */
package com.daltedex.module_pixelpaint.framework.stat;

import android.util.Pair;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatRec {

    @SafeVarargs
    public static void record(String path, String event, Pair<String, ?>... params) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("event", event);
        for (Pair<String, ?> param : params) {
            // A pair keyed "event", or a repeated key, overwrites the earlier value.
            values.put(param.first, param.second);
        }
        StatRecorder.record(path, values);
    }
}
