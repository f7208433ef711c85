/*
 * Reads experiment parameters with fallback defaults through EzalterClient and EzalterUtil, and
 * triggers experiment divisions. The named getters wrap specific parameter keys, and several of
 * them return fixed values in debug builds regardless of remote configuration.
 */
package com.daltedex.module_pixelpaint;

import android.text.TextUtils;

import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.daltedex.smartdialer.utils.EzalterUtil;

import java.util.ArrayList;

public class EzParamUtils {

    /**
     * Wraps the single name in a one-element list and delegates to the list overload.
     */
    public static void triggerDiv(String divName) {
        ArrayList<String> divNames = new ArrayList<>();
        divNames.add(divName);
        triggerDiv(divNames);
    }

    public static void triggerDiv(ArrayList<String> divNames) {
        EzalterUtil.triggerDiv(divNames);
    }

    public static String getStringValue(String param_name, String defValue) {
        // String.valueOf turns a null default into the string "null".
        return EzalterClient.getInstance()
                .getParamValue(param_name, String.valueOf(defValue));
    }

    public static boolean getBoolValue(String key, boolean defaultValue) {
        return EzalterUtil.getBoolValue(key, defaultValue);
    }

    public static int getIntValue(String key, int defaultValue) {
        return EzalterUtil.getIntValue(key, defaultValue);
    }


    /**
     * 快手流量广告中心屏广告展示间隔，默认60
     */
    public static int kuaiShouTableScreenAdInterval() {
        return getIntValue("param_kuaishou_table_screen_ad_interval", 60);
    }


    public static boolean canShowLeDou() {
        // Always true in debug builds; otherwise shown only when the parameter equals "show",
        // which is also the default.
        if (DaltedexUtils.isDebug()) return true;
        return TextUtils.equals("show", getStringValue("game_bean_icon_show",  "show"));
    }





    public static int shakeMaxToday() {
        // The debug value of 30 matches the release default, whereas shakeTimeInterval returns 10
        // in debug against a default of 3.
        if (DaltedexUtils.isDebug()) {
            return 30;
        }
        int maxShakeCountToday = getIntValue("shake_for_frequency", 30);
        return maxShakeCountToday;
    }

    public static int shakeTimeInterval() {
        if (DaltedexUtils.isDebug()) {
            return 10;
        }
        int minShakeTimeInterval = getIntValue("shake_time_interval", 3);
        return minShakeTimeInterval;
    }

    public static int lottoInterval() {
        int timeInterval = getIntValue("make_money_time_interval", 3);
        return timeInterval;
    }

    public static boolean canShowGatherMoneyEntrance() {
        // True in debug builds; otherwise requires lotto to be open and entranc_is_open to be
        // exactly 1, so the default of 0 keeps the entrance hidden.
        if (DaltedexUtils.isDebug()) return true;
        if (!EzalterUtil.isLottoOpen()) return false;
        return getIntValue("entranc_is_open", 0) == 1;
    }
}
