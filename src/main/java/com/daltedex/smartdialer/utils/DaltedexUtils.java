/*
 * Reports the build flavour from BuildConfig: DEBUG for debug, and BUILD_TYPE compared with "dev"
 * or "qa". Any other type gives false.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.project.BuildConfig;

/**
 * Build flavour checks, read from the BuildConfig.
 */
public class DaltedexUtils {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isDev() {
        return "dev".equals(BuildConfig.BUILD_TYPE);
    }

    public static boolean isQaOrDev() {
        return isDev() || "qa".equals(BuildConfig.BUILD_TYPE);
    }
}
