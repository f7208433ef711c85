/*
 * Holds a single platform name string constant.
 */
package com.daltedex.gamecenter.framework.app;

public class PlatformName {
    public static final String HAPPY_WALK = "happywalk";
}
