package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.DaltedexUtils;

public class TestEnvUtil {

    public static boolean isTestEnv() {
        return DaltedexUtils.isQaOrDev();
    }

    /**
     * Hosts of the test servers, whose requests go to staging.
     */
    public static boolean isTarget(String host, String path) {
        return host != null && host.startsWith("test");
    }
}
