/*
 * Shared game-center constants: coin prize id, server base URL, finished-level key.
 */
package com.daltedex.gamecenter.constant;

public class ProjectConst {
    public static final int PRIZE_ID_COIN = 10;
    public static final String SERVER_HOST = "http://server.example/";

    public static final String KEY_FINISHED_LEVEL = "KEY_FINISHED_LEVEL";
}
