/*
 * Relays the lifecycle of a non-trial game activity. Create and resume hold the activity in
 * GameFloatManager. Resume and pause notify GamingManager and switch every game listener between
 * GAMING and LEFT_GAME, and destroy tells the listeners the game exited. TrialManager forwards its
 * resume, pause and destroy calls here as well.
 */
package com.daltedex.smartdialer.thirdgame.universal

import android.app.Activity
import android.content.Context
import com.daltedex.smartdialer.thirdgame.GameFloatManager
import com.daltedex.smartdialer.thirdgame.gaming.GamingManager
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus

/**
 * Follows a third-party game that is not a trial game: no float, but its play time and the game
 * listeners.
 */
object UniversalFloatManager {
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context instead of the passed one, so an activity given here is
        // not retained by this object.
        appContext = context.applicationContext
    }

    @JvmStatic
    fun onGameActivityCreated(activity: Activity) {
        GameFloatManager.holdActivity(activity)
        GameFloatManager.recordRecentPlayed()
    }

    @JvmStatic
    fun onGameActivityResumed(activity: Activity) {
        GameFloatManager.holdActivity(activity)
        GamingManager.getInstance().onGameResumed()
        GameFloatManager.gameListeners().forEach {
            it.onGaming(GamingStatus.GAMING)
            // Each listener hears GAMING first, then onGameResumed, for the same activity.
            it.onGameResumed(activity, GameFloatManager.gameId())
        }
    }

    @JvmStatic
    fun onGameActivityPaused(activity: Activity) {
        GamingManager.getInstance().onGamePaused()
        GameFloatManager.gameListeners().forEach { it.onGaming(GamingStatus.LEFT_GAME) }
    }

    @JvmStatic
    fun onGameActivityDestroyed(activity: Activity) {
        GameFloatManager.gameListeners().forEach { it.onGameExited(activity, GameFloatManager.gameId()) }
    }
}
