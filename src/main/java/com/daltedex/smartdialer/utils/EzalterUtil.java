/*
 * Wraps EzalterClient parameter reads with typed parsing and forwards div triggers to it.
 * isLottoOpen reads a build flag instead.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.project.BuildConfig;
import com.daltedex.ezalter.EzalterClient;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Typed reads of the remote parameters; a missing or malformed value gives the default.
 */
public class EzalterUtil {

    public static String getValue(String key, String defValue) {
        return EzalterClient.getInstance().getParamValue(key, defValue);
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        // The null default lets an absent value fall through both checks to defValue. "true" or
        // "1" give true, "false" or "0" give false, and anything else, such as "yes", gives
        // defValue.
        String value = getValue(key, null);
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) return true;
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) return false;
        return defValue;
    }

    public static int getIntValue(String key, int defValue) {
        try {
            // trim accepts " 5 ". A non-number such as "5a", or a null value, throws and yields
            // defValue.
            return Integer.parseInt(getValue(key, String.valueOf(defValue)).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean isLottoOpen() {
        return BuildConfig.FEATURE_LOTTO_ENABLE;
    }

    public static void triggerDiv(String divName) {
        triggerDiv(new ArrayList<>(Collections.singletonList(divName)));
    }

    public static void triggerDiv(ArrayList<String> divNames) {
        EzalterClient.getInstance().triggerDiv(divNames);
    }
}
