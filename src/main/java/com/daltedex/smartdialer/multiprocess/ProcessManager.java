package com.daltedex.smartdialer.multiprocess;

import android.app.Application;
import android.text.TextUtils;

/**
 * Which process this is, from its name: the plugin frameworks run games in processes named
 * "<package>:p<n>" (RePlugin) and "<package>:Plugin<...>" (DroidPlugin).
 */
public class ProcessManager {

    public static boolean isRePluginProcess() {
        String name = Application.getProcessName();
        return !TextUtils.isEmpty(name) && name.matches(".*:p\\d+");
    }

    public static boolean isPluginProcess() {
        String name = Application.getProcessName();
        return isRePluginProcess() || (!TextUtils.isEmpty(name) && name.contains(":Plugin"));
    }
}
