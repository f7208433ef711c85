package com.daltedex.smartdialer.thirdgame.gaming;

/**
 * Whether the player is in the game or has left it (the game is in the background).
 */
public enum GamingStatus {
    GAMING, LEFT_GAME
}
