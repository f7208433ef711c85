/*
 * Converts loosely typed values: numbers convert directly, anything else is trimmed and parsed,
 * and a failed parse falls back to zero.
 */
package com.daltedex.module_pixelpaint.util;

/**
 * Null- and format-safe conversions: a value that does not parse gives 0 or "".
 */
public class ValueOf {

    public static int toInt(Object value) {
        try {
            // A Number is truncated, so 3.9 gives 3; null becomes "null", which fails to parse and
            // gives 0.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloat(Object value) {
        try {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
