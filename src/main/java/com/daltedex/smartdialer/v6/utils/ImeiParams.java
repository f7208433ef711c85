package com.daltedex.smartdialer.v6.utils;

/**
 * The device identifiers sent with requests.
 */
public class ImeiParams {
    public String imei;
    public String mac;
    public String androidId;
    public String appName;
}
