package com.daltedex.smartdialer.thirdgame

import android.app.Activity
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus

/**
 * Hears what happens to the running third-party game.
 */
interface GameListener {
    fun onGameResumed(activity: Activity?, gameId: String?)

    fun onGameExited(activity: Activity?, gameId: String?)

    fun onGaming(status: GamingStatus?)

    fun onTouchScreen(status: GamingStatus?)
}
