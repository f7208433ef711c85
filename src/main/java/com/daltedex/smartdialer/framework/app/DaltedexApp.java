package com.daltedex.smartdialer.framework.app;

/**
 * The prefixes of the app's ad unit ids; TuReplace maps them to this package's ids.
 */
public class DaltedexApp {

    public static int tuPre() {
        return 888000;
    }

    public static int gameTuPre() {
        return 800000;
    }
}
