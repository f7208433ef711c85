/*
 * Returns the Wi-Fi MAC address that WifiManager reports. When that is null or the lookup throws,
 * it returns an empty string, so callers never get null.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtil {

    public static String getMACAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
