/*
 * Static wrappers over android.util.Log that run the message through String.format only when
 * arguments are given. The Class overload tags messages with the simple class name, and stack
 * traces are logged under the tag "TLog".
 */
package com.daltedex.base.tplog;

import android.util.Log;

/**
 * The app's log: messages may carry String.format arguments.
 */
public class TLog {

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(Class<?> cls, String msg, Object... args) {
        e(cls.getSimpleName(), msg, args);
    }

    public static void printStackTrace(Throwable t) {
        Log.e("TLog", Log.getStackTraceString(t));
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is logged as it is, so a stray '%' cannot break it. A null
        // message prints as "null".
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}
