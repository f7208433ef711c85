package com.daltedex.module_pixelpaint.manager;

import com.daltedex.module_pixelpaint.BuildConfig;

public class ResManager {
    /** Version of the bundled image resources; cached images follow it. */
    public static final String RES_VERSION = BuildConfig.INNER_VERSION;
}
