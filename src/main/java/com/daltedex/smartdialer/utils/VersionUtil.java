/*
 * Derives version strings from the build's git branch name.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.project.BuildConfig;

public class VersionUtil {

    public static String getJsVersion() {  // 版本号
        String representString = BuildConfig.GIT_BRANCH;
        String[] split = representString.split("_");
        // A branch such as a_5_b splits into three parts and yields 5; fewer than three parts give
        // "1024".
        if (split.length > 2) {
            return split[1];
        }
        return "1024";  //默认版本
    }

    public static String getBugLyVersion() {
        return DaltedexUtils.isQaOrDev() ? BuildConfig.GIT_BRANCH : getJsVersion();
    }
}
