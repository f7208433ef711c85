package com.daltedex.module_pixelpaint.benefit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BenefitUtil {

    /**
     * The local date of a time in milliseconds, as yyyyMMdd.
     */
    public static String getDate(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis));
    }
}
