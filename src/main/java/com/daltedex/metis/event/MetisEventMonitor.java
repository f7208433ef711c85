package com.daltedex.metis.event;

import android.content.Context;
import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;

/**
 * Registers a view as a monitored event point: its type and value are recorded.
 */
public class MetisEventMonitor {

    public static void register(Context context, View view, String type, String value) {
        StatRecorder.record("path_metis", type, value);
    }
}
