/*
 * Logs a throwable's stack trace at error level through TLog.
 */
package com.daltedex.dialer.base.baseutil;

import com.daltedex.base.tplog.TLog;

public class LazyLog {

    public static void print(Throwable t) {
        TLog.printStackTrace(t);
    }
}
