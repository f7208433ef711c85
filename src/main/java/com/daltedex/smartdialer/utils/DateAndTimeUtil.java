/*
 * Formats the current time as a yyyyMMdd string in the default time zone; Locale.US keeps the
 * digits Western.
 */
package com.daltedex.smartdialer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeUtil {

    /**
     * Today's local date as yyyyMMdd.
     */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
