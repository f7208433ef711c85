package com.mobutils.android.mediation.impl.zg.monitor;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the ad mediation SDK's helper: whether an advertised app is installed.
 */
public class ZGUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }
}
