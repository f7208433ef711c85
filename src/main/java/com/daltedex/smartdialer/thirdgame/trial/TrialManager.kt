package com.daltedex.smartdialer.thirdgame.trial

import android.app.Activity
import android.view.MotionEvent
import android.view.Window
import com.daltedex.smartdialer.thirdgame.GameFloatManager
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus
import com.daltedex.smartdialer.thirdgame.universal.UniversalFloatManager
import com.daltedex.smartdialer.thirdgame.view.GameFloatView

/**
 * Runs the float over a trial game (a game played to earn coupons) in the plugin process: attaches
 * it to the game activity, tells the game listeners what the game does, and hands the float the
 * progress the game reports: levels (updateProgress) or play time (updateDuration).
 */
object TrialManager {
    private var floatView: GameFloatView? = null

    @JvmStatic
    fun floatView(): GameFloatView? = floatView

    @JvmStatic
    fun onU3dActivityCreated(activity: Activity) {
        GameFloatManager.holdActivity(activity)
        attach(activity, TrialGameFloatView.attach(activity))
        watchTouches(activity)
    }

    private fun attach(activity: Activity, view: GameFloatView) {
        floatView?.let { GameFloatManager.removeGameListener(it) }
        floatView = view
        GameFloatManager.addGameListener(view)
        GameFloatManager.registerBroadcast(activity, view)
    }

    /** A touch on the game is play: the listeners hear it. */
    private fun watchTouches(activity: Activity) {
        val callback = activity.window.callback
        activity.window.callback = object : Window.Callback by callback {
            override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
                if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
                    GameFloatManager.gameListeners().forEach { it.onTouchScreen(GamingStatus.GAMING) }
                }
                return callback.dispatchTouchEvent(event)
            }
        }
    }

    @JvmStatic
    fun onU3dActivityResumed(activity: Activity) {
        UniversalFloatManager.onGameActivityResumed(activity)
    }

    @JvmStatic
    fun onU3dActivityPaused(activity: Activity) {
        UniversalFloatManager.onGameActivityPaused(activity)
    }

    @JvmStatic
    fun onU3dActivityDestroyed(activity: Activity) {
        UniversalFloatManager.onGameActivityDestroyed(activity)
        floatView = null
    }

    /** The game reached level curr of total; tips is an optional hint to show. */
    @JvmStatic
    fun updateProgress(curr: Int, total: Int, tips: String?) {
        (floatView as? TrialGameFloatView)?.update(curr, total, tips)
    }

    /** The game rewards play time: the float counts down durationSecond. */
    @JvmStatic
    fun updateDuration(durationSecond: Int, tips: String?) {
        val activity = GameFloatManager.activity() ?: return
        if (floatView !is TrialGame4TimeFloatView) {
            attach(activity, TrialGame4TimeFloatView.attach(activity))
        }
        (floatView as TrialGame4TimeFloatView).update(durationSecond, tips)
    }
}
