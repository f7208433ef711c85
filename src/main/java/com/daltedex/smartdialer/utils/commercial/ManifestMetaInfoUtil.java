/*
 * Looks up this application's manifest meta-data by key. The two named getters turn a found value
 * into its string form and a missing one into an empty string.
 */
package com.daltedex.smartdialer.utils.commercial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data in the manifest; null where it is absent.
 */
public class ManifestMetaInfoUtil {

    public static Object getInfoFromManifest(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a failed package lookup is
            // caught below and also gives null. A numeric value comes back as an Integer, not a
            // String.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAdGateVersion(Context context) {
        Object value = getInfoFromManifest(context, "ad_gate_version");
        return value == null ? "" : String.valueOf(value);
    }

    public static String getEdenActiveCode(Context context) {
        Object value = getInfoFromManifest(context, "EdenActiveCode");
        return value == null ? "" : String.valueOf(value);
    }
}
