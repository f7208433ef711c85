/*
 * Keeps the currently selected third-party game's settings in PrefUtil preferences. setHolderData
 * writes them from a GameBodyCell, and small getters read them back with defaults. It also routes
 * game activity lifecycle callbacks: only an activity whose class name equals the stored
 * gameClassName() is forwarded. Such an activity goes to TrialManager in the RePlugin process when
 * it reports itself as a trial game, and to UniversalFloatManager otherwise. Until setHolderData
 * has stored a class name, that name reads null, so no activity is forwarded. The object also
 * holds a weak reference to the current game activity, a duplicate-free listener list, daily
 * coupon-limit flags, per-game play-time counters and one broadcast receiver that refreshes a
 * float view's coin total.
 */
package com.daltedex.smartdialer.thirdgame

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.module_pixelpaint.util.StringUtils
import com.daltedex.smartdialer.TPApplication
import com.daltedex.smartdialer.assist.RewardAdActivity
import com.daltedex.smartdialer.commercial.AdsConstant
import com.daltedex.smartdialer.gamecenter.model.GameAdConfig
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.model.GamePrizeBean
import com.daltedex.smartdialer.gamecenter.net.NetApiManager
import com.daltedex.smartdialer.multiprocess.ProcessManager
import com.daltedex.smartdialer.rate.RateMgr
import com.daltedex.smartdialer.thirdgame.gaming.GamingManager
import com.daltedex.smartdialer.thirdgame.trial.TrialManager
import com.daltedex.smartdialer.thirdgame.universal.UniversalFloatManager
import com.daltedex.smartdialer.thirdgame.view.BaseGameFloatView
import com.daltedex.smartdialer.utils.DateAndTimeUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

object GameFloatManager {

    /**
     * Held weakly so this reference does not keep the activity alive; activity() returns null
     * before holdActivity is called or after the activity is collected.
     */
    private var activityHold: WeakReference<Activity?>? = null

    /**
     * A copy-on-write list, so callers of gameListeners() can iterate a snapshot while listeners
     * are added or removed.
     */
    private var mGameListeners = CopyOnWriteArrayList<GameListener>()

    /**
     * At most one receiver is kept registered; registerBroadcast unregisters the previous one
     * before replacing it.
     */
    private var gameProcessReceiver: GameProcessReceiver? = null
    @JvmStatic
    fun init(context: Context) {
        UniversalFloatManager.init(context)
    }

    @JvmStatic
    fun getAdSource(gameId: String?) : Int {
        // Ignores gameId and returns the same constant for every game.
        return 6000
    }

    /**
     * These getters read back keys that setHolderData writes, returning the shown default until it
     * has run once.
     */
    @JvmStatic
    fun gameName(): String = PrefUtil.getKeyString("third_game_name", "")
    @JvmStatic
    fun gameType() = PrefUtil.getKeyInt("third_game_type", 0)
    @JvmStatic
    fun gameLevel() = PrefUtil.getKeyInt("third_game_level", 0)
    @JvmStatic
    fun isRewardBean() =  PrefUtil.getKeyBoolean("third_is_reward_bean", false)

    /**
     * Only reads: level is the fallback returned when no level is stored, so a stored level of 3
     * wins over an argument of 7.
     */
    @JvmStatic
    fun gameLevel(level: Int) = PrefUtil.getKeyInt("third_game_level", level)
    @JvmStatic
    fun gamePackageName(): String? = PrefUtil.getKeyString("third_game_package_name", null)
    @JvmStatic
    fun gameClassName(): String? = PrefUtil.getKeyString("third_game_class_name", null)

    @JvmStatic
    fun gameFullPackageName(): String? = PrefUtil.getKeyString("third_game_full_package_name", null)

    @JvmStatic
    fun gameAppName(): String? = PrefUtil.getKeyString("third_game_app_name", null)
    @JvmStatic
    fun gameTuPre() = PrefUtil.getKeyInt("third_game_tu_pre", 0)
    /**
     * Falls back to AdsConstant.AD_FLOAT_REWARD_VIDEO when no value is stored under this key.
     */
    @JvmStatic
    fun gameTu() = PrefUtil.getKeyInt("third_game_tu_reward_video", AdsConstant.AD_FLOAT_REWARD_VIDEO)

    /**
     * Missing or empty config gives a default GameAdConfig, and a JSON null literal also parses to
     * null and falls back to the default. Malformed JSON is not caught here, so Gson's
     * JsonSyntaxException reaches the caller.
     */
    @JvmStatic
    fun adConfig(): GameAdConfig {
        val configStr = PrefUtil.getKeyString("third_game_game_ad_config", null)
        if (StringUtils.isEmptyOrNullStr(configStr)) {
            return GameAdConfig()
        } else {
            val config: GameAdConfig = Gson().fromJson(configStr, GameAdConfig::class.java) ?: GameAdConfig()
            return config
        }
    }

    @Deprecated(message = "adConfig instead")
    @JvmStatic
    fun gamePrizeBeans() : List<GamePrizeBean> {
        // Unlike adConfig, parse failures are swallowed here, so malformed or missing data yields
        // an empty list.
        val prizeBeanStr = PrefUtil.getKeyString("third_game_game_prize_beans", null)
        if (StringUtils.isEmptyOrNullStr(prizeBeanStr)) {
            return ArrayList<GamePrizeBean>()
        } else {
            var list: List<GamePrizeBean>? = null
            try {
                // The anonymous TypeToken captures the generic element type, so Gson builds
                // GamePrizeBean objects rather than untyped maps.
                list = Gson().fromJson(prizeBeanStr, object : TypeToken<ArrayList<GamePrizeBean>>() {}.type)
            } catch (e: JsonSyntaxException) {
            } catch (e: IllegalStateException) {
            }
            return list ?: ArrayList()
        }
    }

    @JvmStatic
    fun setGameId(gameId: String?) {
        PrefUtil.setKey("third_game_id", gameId)
    }
    @JvmStatic
    fun gameId(): String? = PrefUtil.getKeyString("third_game_id", null)

    @JvmStatic
    fun gameIsLandscape() = PrefUtil.getKeyBoolean("third_game_is_landscape", false)

    /**
     * This does not write third_game_id, so couponNum() finds the stored coupon count only if
     * setGameId was called with the same value as game.code.
     */
    @JvmStatic
    fun setHolderData(game: GameBodyCell) {
        PrefUtil.setKey("third_game_game_ad_config", Gson().toJson(game.adConfig))
        // The stored level is one past the fight count: fightNum 2 stores level 3.
        PrefUtil.setKey("third_game_level", game.fightNum + 1)
        PrefUtil.setKey("third_game_name", game.apkTitle)
        PrefUtil.setKey("third_game_type", game.gameType)
        PrefUtil.setKey("third_game_package_name", game.packageName)
        // Prefers gamePlayPage and uses launchMode only when gamePlayPage is null or empty;
        // lifecycle routing compares activities against this value.
        PrefUtil.setKey("third_game_class_name", if(StringUtils.isEmptyOrNullStr(game.gamePlayPage))
            game.launchMode else game.gamePlayPage)
        PrefUtil.setKey("third_is_reward_bean", game.isRewardBean)
        PrefUtil.setKey("third_game_app_name", game.apkTitle)
        PrefUtil.setKey("third_game_is_landscape", game.isLandscape())
        // Only the reward unit "wc" stores the reward count; any other unit stores 0 for this game
        // code.
        if (game.rewardUnit == "wc") {
            PrefUtil.setKey("third_game_reward_coupon_num_" + game.code, game.rewardNums)
        } else {
            PrefUtil.setKey("third_game_reward_coupon_num_" + game.code, 0)
        }

        PrefUtil.setKey("third_game_full_package_name", game.fullPackageName)
        // A tuPre of 0 is replaced with AD_FLOAT_REWARD_VIDEO, so gameTuPre() reads 0 only before
        // setHolderData has ever run.
        if (game.tuPre == 0) {
            PrefUtil.setKey("third_game_tu_pre", AdsConstant.AD_FLOAT_REWARD_VIDEO)
        } else {
            PrefUtil.setKey("third_game_tu_pre", game.tuPre)
        }
    }

    @JvmStatic
    fun rewardMode(mode: String) {
        PrefUtil.setKey("third_game_reward_mode", mode)
    }

    @JvmStatic
    fun isRewardModeCoupon() : Boolean {
        // Exact match only: an unset mode reads "" and gives false.
        return "coupon" == PrefUtil.getKeyString("third_game_reward_mode", "")
    }

    @JvmStatic
    fun couponNum() : Int {
        // A null gameId() turns into the text "null" in the key, which reads 0 unless something
        // was stored under that key.
        return PrefUtil.getKeyInt("third_game_reward_coupon_num_" +  gameId() , 0)
    }

    /**
     * The flag key includes today's date, so the limit applies only to the current day, and the
     * next day's lookup uses a new key that reads false. Null or empty ids are ignored.
     */
    @JvmStatic
    fun setCouponMax(gameId: String?) {
        if (gameId.isNullOrEmpty()) {
            return
        }
        Log.d("Mira", "isCouponMax1111 key: third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today())
        PrefUtil.setKey("third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today(), true)
        Log.d("Mira", "isCouponMax1111:" + PrefUtil.getKeyBoolean("third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today(), false))
    }

    @JvmStatic
    fun isCouponMax(gameId: String?) : Boolean {
        // Null or empty ids count as not at the limit.
        if (gameId.isNullOrEmpty()) { return false }
        Log.d("Mira", "isCouponMax2222 key: third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today())
        Log.d("Mira", "isCouponMax2222:" + PrefUtil.getKeyBoolean("third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today(), false))
        return PrefUtil.getKeyBoolean("third_game_coupon_max_${gameId}_" + DateAndTimeUtil.today(), false)
    }

    /**
     * Only the hard-coded class name or the stored game class is asked. getDeclaredMethod looks
     * only at methods declared on the activity's own class, not inherited ones. A missing method,
     * an invocation error, or a null or non-Boolean result all throw inside the try and become
     * false.
     */
    @JvmStatic
    fun isTrialGame(activity: Activity?): Boolean {
        Log.d("Mira", "isTrialGame:$activity")
        activity ?: return false
        return if ("com.game.matrix_archergod_try.MainActivity" == activity.javaClass.name) {
            try {
                val method = activity.javaClass.getDeclaredMethod("isTrialGame")
                val isTrial = method.invoke(activity)
                isTrial as Boolean
            } catch (e: Exception) {
                false
            }
        } else if (gameClassName() == activity.javaClass.name) {
            try {
                val method = activity.javaClass.getDeclaredMethod("isTrialGame")
                val isTrial = method.invoke(activity)
                isTrial as Boolean
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun hadPlayed() : Boolean {
        // A null game id builds a key ending in "null", so every game without an id shares one
        // flag.
        return UserPref.getKeyBoolean("game_played_pre_${gameId()}", false)
    }

    @JvmStatic
    fun setHadPlayed() {
        UserPref.setKey("game_played_pre_${gameId()}", true)
    }

    @JvmStatic
    fun getSinglePlaySec4Coupon(gameId: String?) : Long {
        // This uses com.daltedex.smartdialer.pref.UserPref, not the imported UserPref, so it must
        // match setSinglePlaySec4Coupon. A null id builds a key the setter never writes, so it
        // reads 0.
        return com.daltedex.smartdialer.pref.UserPref.getKeyLong("game_single_time_pre__coupon_${gameId}", 0)
    }

    @JvmStatic
    fun setSinglePlaySec4Coupon(gameId: String?, sec: Long) {
        gameId ?: return
        com.daltedex.smartdialer.pref.UserPref.setKey("game_single_time_pre__coupon_$gameId", sec)
    }

    @JvmStatic
    fun getSinglePlaySec(gameId: String?) : Long {
        // Returns a stored value only while the currently stored game type is 5, whatever type the
        // given id's game has.
        if (gameType() != 5) return 0
        gameId ?: return 0
        return UserPref.getKeyLong("game_single_time_pre_$gameId", 0)
    }

    @JvmStatic
    fun setSinglePlaySec(gameId: String?, sec: Long) {
        // Writes regardless of game type, so the value becomes readable through getSinglePlaySec
        // only once gameType() is 5.
        gameId ?: return
        UserPref.setKey("game_single_time_pre_$gameId", sec)
    }

    @JvmStatic
    fun onGameActivityCreated(activity: Activity) {
        TLog.i("Mira", "onGameActivityCreated：$activity")
        TLog.i("Mira", "gameClassName：${gameClassName()}")
        TLog.i("Mira", "isPluginProcess:${ProcessManager.isPluginProcess()}")
        // The process check comes first, so the reflective isTrialGame call runs only inside the
        // RePlugin process.
        if (ProcessManager.isRePluginProcess() && isTrialGame(activity)) {
            if (activity.javaClass.name == gameClassName()) {
                TrialManager.onU3dActivityCreated(activity)
            }
        } else {
            if (activity.javaClass.name == gameClassName()) {
                UniversalFloatManager.onGameActivityCreated(activity)
            }
        }
    }

    @JvmStatic
    fun onGameActivityResumed(activity: Activity) {
        Log.d("Mira", "onGameActivityResumed: $activity")
        if (ProcessManager.isRePluginProcess() && isTrialGame(activity)) {
            if (activity.javaClass.name == gameClassName()) {
                Log.d("Mira", "Trial onGameActivityResumed: $activity")
                TrialManager.onU3dActivityResumed(activity)
            }
        } else {
            if (activity.javaClass.name == gameClassName()) {
                Log.d("Mira", "Universal onGameActivityResumed: $activity")
                UniversalFloatManager.onGameActivityResumed(activity)
            }
        }
    }

    @JvmStatic
    fun onGameActivityPaused(activity: Activity) {
        // A finishing activity is reported to the managers as destroyed from here, since
        // onGameActivityDestroyed only logs. finishCheck runs only when the finishing activity is
        // the one passed to holdActivity.
        if (ProcessManager.isRePluginProcess() && isTrialGame(activity)) {
            if (activity.javaClass.name == gameClassName()) {
                if (activity.isFinishing) {
                    TrialManager.onU3dActivityDestroyed(activity)
                    if (activity == this.activity()) {
                        GamingManager.getInstance().finishCheck()
                    }
                } else {
                    TrialManager.onU3dActivityPaused(activity)
                }
            }
        } else {
            if (activity.javaClass.name == gameClassName()) {
                if (activity.isFinishing) {
                    UniversalFloatManager.onGameActivityDestroyed(activity)
                    if (activity == this.activity()) {
                        GamingManager.getInstance().finishCheck()
                    }
                } else {
                    UniversalFloatManager.onGameActivityPaused(activity)
                }
            }
        }

    }

    @JvmStatic
    fun onGameActivityDestroyed(activity: Activity) {
        TLog.i("Mira", "onGameActivityDestroyed：$activity")
    }
    //------------------------------ game listener ----------------------------------

    fun gameListeners(): List<GameListener> = mGameListeners
    fun addGameListener(gameListener: GameListener) {
        // The contains check keeps each listener at most once, so adding the same listener twice
        // leaves one entry.
        if (!mGameListeners.contains(gameListener)) {
            mGameListeners.add(gameListener)
        }
    }
    fun removeGameListener(gameListener: GameListener?) {
        // Null is ignored, and a listener that was never added is left alone.
        gameListener ?: return
        if (mGameListeners.contains(gameListener)) {
            mGameListeners.remove(gameListener)
        }
    }
    //------------------------------ game listener ----------------------------------

    //------------------------------ holder ----------------------------------
    fun holdActivity(activity: Activity?) {
        // Replaces any earlier holder; passing null makes activity() return null.
        activityHold = WeakReference<Activity?>(activity)
    }
    fun activity() : Activity? = activityHold?.get()
    //------------------------------ holder ----------------------------------

    //------------------------------ ad ----------------------------------
    @JvmStatic
    fun startCouponAdActivity(context: Context?) {
        // The intent is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required. If the application context is null, nothing is
        // launched. The extras carry the reward tu from gameTu(), the current game id and this
        // process's pid.
        val adIntent = Intent(context, RewardAdActivity::class.java)
        adIntent.putExtra("tu", gameTu())
        adIntent.putExtra("type", 6)
        adIntent.putExtra("game_code", gameId())
        adIntent.putExtra("from", "float")
        adIntent.putExtra("from_process_id", android.os.Process.myPid())
        adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext()?.startActivity(adIntent)
    }
    //------------------------------ ad ----------------------------------


    //------------------------------ game float view ----------------------------------
    fun registerBroadcast(activity: Activity?, gameFloatView: BaseGameFloatView?) {
        // Every failure here is swallowed, including unregistering a receiver that is no longer
        // registered, so the previous receiver is always dropped before the new one is registered.
        try {
            if (gameProcessReceiver != null) {
                try {
                    TPApplication.getAppContext()?.unregisterReceiver(gameProcessReceiver)
                } catch (e: Exception) {
                }
            }
            // The float view is passed by weak reference, so a registered receiver does not keep
            // the view alive.
            gameProcessReceiver = GameProcessReceiver(WeakReference(gameFloatView))
            val filter = IntentFilter()
            filter.addAction("com.game.matrix_crazygame.beta.refresh_coins")
            TPApplication.getAppContext()?.registerReceiver(gameProcessReceiver, filter)
        } catch (e: Exception) {
        }

    }

    /**
     * Notifies RateMgr locally, then reports the seconds to the server; server errors are ignored.
     */
    fun reportTime(sec: Long) {
        RateMgr.notifyGameTime(gameId(), sec)
        NetApiManager.getInstance().reportTime(sec, gameId(), gameType(), object : NetApiManager.ObserverCallBack() {
            override fun onError(errorCode: Int) {

            }
        })
    }

    fun recordRecentPlayed() {
        // Reuses the time report with 0 seconds, so only the game id and type are sent with no
        // added time.
        NetApiManager.getInstance().reportTime(0, gameId(), gameType(), object : NetApiManager.ObserverCallBack() {
            override fun onError(errorCode: Int) {

            }
        })
    }

    //------------------------------ game float view ----------------------------------


    class GameProcessReceiver constructor(var gameFloatView: WeakReference<BaseGameFloatView?>?) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Ignores other actions and does nothing if the float view has already been collected.
            if ("com.game.matrix_crazygame.beta.refresh_coins" == intent?.action) {
                gameFloatView?.get()?.refreshTotalCoins()
            }
        }
    }

}
