/*
 * Drives a draggable in-game float that counts down a play duration, shows coupon counts, and
 * overlays text tips and a coin reward animation on the activity's content view. attach replaces
 * any earlier float in the content root and adds a new one. onShow then adds a tip TextView and a
 * 48dp reward layer as siblings in that same root, and both are placed from the float's own x and
 * y. update stores durationSecond, fills the labels and starts the countdown through
 * checkStartTime; refreshTime redraws time and progress on each tick, and onCountDownFinish opens
 * the reward screen. Tips go through tipsShow and are shown and hidden by delayed runnables, which
 * touch, drag, toggle and detach cancel.
 */
package com.daltedex.smartdialer.thirdgame.trial

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.daltedex.module_pixelpaint.framework.stat.StatRec
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils
import com.daltedex.module_pixelpaint.util.DensityUtil
import com.daltedex.module_pixelpaint.util.MathExtend
import com.daltedex.smartdialer.TPApplication
import com.daltedex.smartdialer.gamecenter.model.GamePrizeBean
import com.daltedex.smartdialer.gamecenter.view.CircleCountdownView
import com.daltedex.smartdialer.home.delivery.DeliveryReceiveRewardActivity
import com.daltedex.smartdialer.thirdgame.GameFloatManager
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus
import com.daltedex.smartdialer.thirdgame.view.GameFloatFrame
import com.daltedex.smartdialer.thirdgame.view.GameFloatView
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.game.idiomhero.model.ReceivedReward
import com.game.idiomhero.util.MoneyFormatter
import com.game.matrix_crazygame.R
import com.game.matrix_crazygame.beta.R as BetaR

class TrialGame4TimeFloatView(context: Context) : GameFloatView(context) {
    /**
     * The activity's content root, set by attachTips and attachRewardAnim, where the tip and
     * reward layer are added.
     */
    private var rootView: ViewGroup? = null
    /**
     * The float container found by id in the content root; its x and y place the tip and the
     * reward animation, with 0 used when it is null.
     */
    var floatView: TrialGame4TimeFloatView? = null
    var textTips: TextView? = null
    /**
     * Wraps the reward RelativeLayout so its children can be looked up by id.
     */
    var rewardAnimLayout: GameFloatFrame? = null
    /**
     * Countdown length in seconds from the last update call; 0 makes checkStartTime do nothing.
     */
    private var durationSecond = 0
    companion object {
        /**
         * Tag used for this class's debug logs.
         */
        const val TAG = "Dev"
        @JvmStatic
        fun attach(activity: Activity): GameFloatView {
            // The container that holds an activity's views, where the float and its companion
            // views live.
            val rootViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)
            // Only one float container may exist per content root. Any previous one is removed,
            // with its tip and reward layer, before the new one is added.
            if (rootViewGroup != null && rootViewGroup.findViewById<View?>(R.id.game_float_container) != null) {
                rootViewGroup.removeView(rootViewGroup.findViewById(R.id.game_float_container))
                rootViewGroup.removeView(rootViewGroup.findViewById(R.id.game_float_tips))
                rootViewGroup.removeView(rootViewGroup.findViewById(R.id.game_float_layout_reward_anim))
            }

            // Built on the application context, so the attach helpers below cannot cast it to an
            // Activity and take the activity from GameFloatManager instead.
            val gameFloatView = TrialGame4TimeFloatView(TPApplication.getAppContext())
            gameFloatView.id = R.id.game_float_container
            val flParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            flParams.gravity = Gravity.START or Gravity.TOP
            rootViewGroup?.addView(gameFloatView, flParams)
            gameFloatView.show()

            return gameFloatView
        }
    }

    fun getContentRoot(): ViewGroup? {
        return rootView
    }

    fun setRootView(rootView: ViewGroup?) {
        this.rootView = rootView
    }

    override fun leftLayoutResId(): Int {
        return R.layout.layout_h5_game_menu_left_coupon
    }

    override fun rightLayoutResId(): Int {
        return R.layout.layout_h5_game_menu_right_coupon
    }

    /**
     * The left, right and logo pieces of the float are inflated from these layouts by the base
     * class.
     */
    override fun logoLayoutResId(): Int = R.layout.layout_trial_game_menu_logo_coupon

    @SuppressLint("SetTextI18n")
    fun update(durationSecond: Int, tips: String?) {
        Log.d(TAG, "update durationSecond:$durationSecond")
        // Stored before checkStartTime runs, because that method reads this field rather than a
        // parameter.
        this.durationSecond = durationSecond

        // The left and right panels get the same label with the current coupon count; each panel
        // is widened to 80dp with a 28dp margin on its inner side.
        getLeftView()?.getView<TextView>(BetaR.id.ayg)?.text = "提现券+" + GameFloatManager.couponNum()
        (getLeftView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams as ConstraintLayout.LayoutParams?)?.width = DensityUtil.dp2px(80f)
        (getLeftView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams as ConstraintLayout.LayoutParams?)?.marginEnd = DensityUtil.dp2px(28f)
        getRightView()?.getView<TextView>(BetaR.id.ayg)?.text = "提现券+" + GameFloatManager.couponNum()
        (getRightView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams as ConstraintLayout.LayoutParams?)?.width = DensityUtil.dp2px(80f)
        (getRightView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams as ConstraintLayout.LayoutParams?)?.marginStart = DensityUtil.dp2px(28f)
        // Both dots get the round background and the same count, and dock and pick-up handlers
        // choose which one is visible.
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.background = ContextCompat.getDrawable(context, R.drawable.bg_round)
        getLogoView()?.getView<TextView>(R.id.dotRight)?.background = ContextCompat.getDrawable(context, R.drawable.bg_round)
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.text = "+${GameFloatManager.couponNum()}"
        getLogoView()?.getView<TextView>(R.id.dotRight)?.text = "+${GameFloatManager.couponNum()}"
        // A tip hides 3000 ms after it is posted, so it stays visible about 2.5 s after its 500 ms
        // show delay. When textTips is null nothing is scheduled.
        if (tips.isNullOrEmpty().not()) {
            if (tipsShow(tips!!) != null) {
                postDelayed(tipsGoneRunnable, 3000)
            }
        }

        // A zero duration keeps the countdown from starting; the argument is not used by the
        // override.
        if (durationSecond != 0) {
            checkStartTime(null)
        }
    }

    /**
     * These overrides do nothing, so these base class hooks have no effect for this float.
     */
    override fun updateAvatar() {

    }

    override fun gotoWithdrawActivity() {

    }

    override fun refreshTotalCoins() {

    }

    override fun updateCash(view: GameFloatFrame?, coins: Int) {

    }

    override fun firstReward() {

    }

    override fun refreshTime(time: Long) {
        // currSinglePlaySec is raised once for each call with a nonzero time, and onGameExited
        // reports it.
        if (time != 0L) {
            currSinglePlaySec++
        }
        // time is in milliseconds and is divided as a Long, so 15999 becomes 15 before it is
        // formatted.
        val timeStr = formatTime(time / 1000)
        // Progress is 100 minus the elapsed share of mCurrDuration; with mCurrDuration 60 and time
        // 15000 it is 100 - 15/60*100 = 75.
        updateTime(timeStr, 100 - ((time / 1000).toFloat() / mCurrDuration * 100), 0)
        if (logoView != null) {
            // The logo ring gets the same progress value, and both time labels get the same text,
            // whichever side is docked.
            setProgress(logoView!!.getView<CircleCountdownView>(R.id.cct), 100 - ((time / 1000).toFloat() / mCurrDuration * 100))
            setLogoTime(logoView!!.getView<TextView>(R.id.logoTimeLeft), timeStr)
            setLogoTime(logoView!!.getView<TextView>(R.id.logoTimeRight), timeStr)
        }
        if (leftView != null) {
            leftView!!.getView<TextView>(R.id.tvToWithdraw)?.text = timeStr
        }
        if (rightView != null) {
            rightView!!.getView<TextView>(R.id.tvToWithdraw)?.text = timeStr
        }
    }

    /**
     * The opposite dot is always hidden. With animation, the left dot appears only when statusAnim
     * is "end", and other statuses leave it as it was.
     */
    override fun onPickUpLeft(isAnim: Boolean, statusAnim: String) {
        logoView?.getView<TextView>(R.id.dotRight)?.visibility = View.GONE
        if (!isAnim) {
            logoView?.getView<TextView>(R.id.dotLeft)?.visibility = View.VISIBLE
        } else if (statusAnim == "end") {
            logoView?.getView<TextView>(R.id.dotLeft)?.visibility = View.VISIBLE
        }
    }

    override fun onPickUpRight(isAnim: Boolean, statusAnim: String) {
        logoView?.getView<TextView>(R.id.dotLeft)?.visibility = View.GONE
        if (!isAnim) {
            logoView?.getView<TextView>(R.id.dotRight)?.visibility = View.VISIBLE
        } else if (statusAnim == "end") {
            logoView?.getView<TextView>(R.id.dotRight)?.visibility = View.VISIBLE
        }
    }

    /**
     * The dots are switched before the base class docks the view, so the dot for the new side is
     * showing when docking begins.
     */
    override fun dockLeft(isAnim: Boolean) {
        logoView?.getView<TextView>(R.id.dotRight)?.visibility = View.GONE
        logoView?.getView<TextView>(R.id.dotLeft)?.visibility = View.VISIBLE
        super.dockLeft(isAnim)
    }

    override fun dockRight(isAnim: Boolean) {
        logoView?.getView<TextView>(R.id.dotLeft)?.visibility = View.GONE
        logoView?.getView<TextView>(R.id.dotRight)?.visibility = View.VISIBLE
        super.dockRight(isAnim)
    }

    override fun onGameResumed(activity: Activity?, gameId: String?) {
        // singlePlaySec is 0 after onCountDownFinish, so resuming after a finished countdown does
        // not pass the resume to the base class.
        if (singlePlaySec == 0L) {
            return
        }
        super.onGameResumed(activity, gameId)
    }

    override fun onCountDownFinish() {
        // Both counters are cleared before the reward screen opens, so a later onGameExited
        // records no finish state and a later resume is ignored.
        currSinglePlaySec = 0
        singlePlaySec = 0
        DeliveryReceiveRewardActivity.start(
            GameFloatManager.activity(),
            mCurrLevel,
            GameFloatManager.gameIsLandscape(),
            GameFloatManager.gameId(),
            GameFloatManager.gameFullPackageName()
        )
    }

    /**
     * The prize list is ignored; the duration comes only from the durationSecond field.
     */
    override fun checkStartTime(mGamePrizes: MutableList<out GamePrizeBean>?) {
        if (durationSecond == 0) {
            return
        }
        // mCurrDuration is assigned after resetParams, so this duration is the one in effect when
        // startCountDownTime runs.
        resetParams()
        mCurrDuration = durationSecond
        Log.d(TAG, "durationSecond:$durationSecond")
        Log.d(TAG, "mCurrDuration:$mCurrDuration")
        Log.d(TAG, "currSinglePlaySec:$currSinglePlaySec")
        Log.d(TAG, "countDownMills:$countDownMills")
        startCountDownTime(countDownMills)
    }

    override fun bindRewardContentIcon(ivIcon: ImageView?, bean: GamePrizeBean?, isHighLight: Boolean) {

    }

    override fun bindRewardContentText(textView: TextView?, bean: GamePrizeBean?) {

    }

    override fun expand(isAnim: Boolean) {
        super.expand(isAnim)
        // Only game type 5 is recorded.
        if (GameFloatManager.gameType() == 5) {
            StatRec.record(
                "crazygame_float", "float_expand",
                Pair("type", "关卡"),
                Pair("game_name", GameFloatManager.gameName())
            )
        }
    }

    override fun onGaming(status: GamingStatus?) {
        // The reminder is rescheduled only while a countdown timer exists. It is removed first so
        // only one is pending, and it fires 60 s after the player leaves the game.
        if (status == GamingStatus.LEFT_GAME && mCountDownTimer != null) {
            handler.removeCallbacks(leftGameTipsRunnable)
            postDelayed(leftGameTipsRunnable, (60 * 1000).toLong())
        }
        super.onGaming(status)
    }

    override fun onGameExited(activity: Activity?, gameId: String?) {
        super.onGameExited(activity, gameId)
        // Nothing is recorded when no tick was counted. Otherwise currSinglePlaySec,
        // durationSecond and 2 are passed to MathExtend.divide for the finish state.
        if (currSinglePlaySec != 0L) {
            StatRec.record(
                "crazygame_float", "back_finish_state",
                Pair("finish_state", MathExtend.divide(currSinglePlaySec, durationSecond, 2)),
                Pair("game_name", GameFloatManager.gameName())
            )
        }
    }

    /**
     * Height of the float when expanded, 48dp in pixels.
     */
    override fun expandHeight(): Float {
        return DensityUtil.dp2px(48f).toFloat()
    }

    /**
     * Upper bound for the float's position, 75dp; attachTips also offsets the tip by this amount.
     */
    override fun minTop(): Int {
        return DensityUtil.dp2px(75F)
    }

    override fun floatEventMove(event: MotionEvent?) {
        super.floatEventMove(event)
        // Dragging hides the tip and reward layer, because both were placed from the float's old
        // position.
        textTips?.visibility = View.GONE
        hideAttachViews()
    }

    /**
     * Cancels the pending leave-game reminder and hides the tip and reward layer. It does not
     * cancel a pending tip-show runnable.
     */
    private fun hideAttachViews() {
        handler.removeCallbacks(leftGameTipsRunnable)
        textTips?.visibility = View.GONE
        rewardAnimLayout?.getView<View?>(R.id.game_float_layout_reward_anim)?.visibility = View.GONE
    }

    override fun bindLeft(leftView: GameFloatFrame?) {
        super.bindLeft(leftView)
        // Each side panel keeps the base binding, then gets a dark translucent ring background and
        // orange text, and its withdraw arrow is hidden.
        leftView?.getView<View>(R.id.cct)?.background = ContextCompat.getDrawable(
            context,
            R.drawable.h5_game_menu_avatar_bg_trans_black
        )
        leftView?.getView<TextView>(BetaR.id.ayg)?.setTextColor(0xFFFF8000.toInt())
        leftView?.getView<TextView>(R.id.tvToWithdraw)?.setTextColor(0xFFFF8000.toInt())
        leftView?.getView<View>(R.id.ivWithdrawArrow)?.visibility = View.GONE
    }

    override fun bindLogo(logoView: GameFloatFrame?) {
        super.bindLogo(logoView)
        logoView?.getView<View>(R.id.cct)?.background = ContextCompat.getDrawable(
            context,
            R.drawable.h5_game_menu_avatar_bg_trans_black
        )
    }

    override fun bindRight(rightView: GameFloatFrame?) {
        super.bindRight(rightView)
        rightView?.getView<View>(R.id.cct)?.background = ContextCompat.getDrawable(
            context,
            R.drawable.h5_game_menu_avatar_bg_trans_black
        )
        rightView?.getView<TextView>(BetaR.id.ayg)?.setTextColor(0xFFFF8000.toInt())
        rightView?.getView<TextView>(R.id.tvToWithdraw)?.setTextColor(0xFFFF8000.toInt())
        rightView?.getView<View>(R.id.ivWithdrawArrow)?.visibility = View.GONE
    }

    override fun bindAvatar(ivAvatarLogo: ImageView?) {
        if (ivAvatarLogo != null) {
            // The coupon drawable is loaded through Glide with dontAnimate, so it appears without
            // a fade.
            Glide.with(context).load(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.float_content_ic_coupon
                )
            ).dontAnimate().into(ivAvatarLogo)
        }
    }

    /**
     * Shows a grey reminder. No hide is scheduled for it, so it stays until touch, drag, toggle or
     * a later tip hides it.
     */
    private val leftGameTipsRunnable = Runnable {
        tipsShow("继续玩游戏才有奖励领哦～", 0xFF6C6C6C.toInt())
    }

    @SuppressLint("SetTextI18n")
    override fun showRewardTips(result: ReceivedReward) {
        // Amounts of 1000 or more also get a text tip with the formatted amount, hidden 2000 ms
        // after posting. Every amount gets the animation.
        if (result.amount >= 1000) {
            val tipsTv = tipsShow("恭喜获得时长奖励${MoneyFormatter.format(result.amount.toDouble())}元~")
            if (tipsTv != null) {
                postDelayed(tipsGoneRunnable, 2000)
            }
        }

        showRewardAnim(result)
    }

    @SuppressLint("SetTextI18n")
    private fun showRewardAnim(result: ReceivedReward) {
        val rewardTv = rewardAnimLayout?.getView<TextView?>(R.id.game_float_layout_reward_anim_text)
        if (rewardTv != null) {
            // Below 1000 the raw amount is shown in dark text on the coin background. From 1000 up
            // the amount is formatted as money, with white text on the red-packet background.
            if (result.amount < 1000) {
                rewardTv.text = "+${result.amount}"
                rewardTv.setTextColor(0xFF3F1C00.toInt())
                rewardTv.background = ContextCompat.getDrawable(
                    rewardTv.context,
                    R.drawable.game_float_bg_text_coin
                )
            } else {
                rewardTv.text = "+${MoneyFormatter.format(result.amount.toDouble())}元"
                rewardTv.setTextColor(0xFFFFFFFF.toInt())
                rewardTv.background = ContextCompat.getDrawable(
                    rewardTv.context,
                    R.drawable.game_float_bg_text_redpacket
                )
            }
        }

        val rewardLayout = rewardAnimLayout?.getView<View?>(R.id.game_float_layout_reward_anim)
        if (rewardLayout != null) {
            // The flying-coins animation plays only when the float is at rest and collapsed;
            // otherwise the layer is hidden at once.
            if (!isAnimating() && !isExpanded) {
                val lottieLy = rewardLayout
                // mHintLocation 0 puts the 48dp layer at the left edge. Any other value offsets it
                // by the float's x, with 0 used when floatView is null.
                if (mHintLocation == 0) {
                    val params =
                        FrameLayout.LayoutParams(DensityUtil.dp2px(48f), DensityUtil.dp2px(48f))
                    params.gravity = Gravity.START
                    params.marginStart = 0
                    lottieLy.layoutParams = params
                } else {
                    val params =
                        FrameLayout.LayoutParams(DensityUtil.dp2px(48f), DensityUtil.dp2px(48f))
                    params.gravity = Gravity.START
                    params.marginStart = floatView?.x?.toInt() ?: 0
                    lottieLy.layoutParams = params
                }

                val lottieView =
                    rewardAnimLayout?.getView<LottieAnimationView?>(R.id.game_float_layout_reward_anim_lottie_view)
                if (lottieView != null) {
                    LottieAnimUtils.startLottieAnim(lottieView, "lottie_animations/game_float_anim_coins_fly", false)
                }

                // The layer is aligned vertically with the float and hidden again 2000 ms later.
                lottieLy.y = floatView?.y ?: 0f
                lottieLy.visibility = View.VISIBLE

                postDelayed(Runnable { rewardLayout.visibility = View.GONE }, 2000)
            } else {
                rewardLayout.visibility = View.GONE
            }
        }
    }

    private val tipsGoneRunnable = Runnable {
        textTips?.visibility = View.GONE
    }

    private val tipsShowRunnable = Runnable {
        textTips?.visibility = View.VISIBLE
    }

    /**
     * Returns null only when no tip view exists, which tells callers not to schedule a hide. While
     * the float animates, the tip is hidden but still returned, so callers schedule a harmless
     * hide.
     */
    private fun tipsShow(text: String, textColor: Int = 0xFFFF7900.toInt()): TextView? {
        if (textTips != null) {
            if (isAnimating()) {
                textTips?.visibility = View.GONE
                return textTips
            }

            // Cancels any earlier hide so it cannot cut off this new tip early.
            handler.removeCallbacks(tipsGoneRunnable)
            val tipsParams: FrameLayout.LayoutParams
            val tipsBg: Drawable?
            if (mHintLocation == 0) {
                if (isExpanded()) {
                    tipsParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    tipsParams.gravity = Gravity.END
                    tipsParams.marginEnd = mScreenWidth - DensityUtil.dp2px(178f)
                    textTips?.layoutParams = tipsParams
                    tipsBg = ContextCompat.getDrawable(
                        context,
                        R.drawable.game_float_left_tips
                    )
                } else {
                    tipsParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    tipsParams.gravity = Gravity.START
                    textTips?.layoutParams = tipsParams
                    tipsBg = ContextCompat.getDrawable(
                        context,
                        R.drawable.game_float_right_tips
                    )
                }
            } else {
                // Expanded on the other side, marginStart screenWidth - 178dp starts the tip 178dp
                // from the right edge.
                if (isExpanded()) {
                    tipsParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    tipsParams.gravity = Gravity.START
                    tipsParams.marginStart = mScreenWidth - DensityUtil.dp2px(178f)
                    textTips?.layoutParams = tipsParams
                    tipsBg = ContextCompat.getDrawable(
                        context,
                        R.drawable.game_float_right_tips
                    )
                } else {
                    tipsParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    tipsParams.gravity = Gravity.END
                    textTips?.layoutParams = tipsParams
                    tipsBg = ContextCompat.getDrawable(
                        context,
                        R.drawable.game_float_left_tips
                    )
                }
            }

            textTips?.background = tipsBg
            textTips?.text = text
            textTips?.setTextColor(textColor)
            // laid out invisible first, shown after a short delay
            textTips?.visibility = View.INVISIBLE
            // Posted on textTips itself, so onTouchScreen must remove it from textTips.
            textTips?.postDelayed(tipsShowRunnable, 500)
        }
        return textTips
    }

    /**
     * A touch on the game counts as activity, so the reminder is cancelled, and a tip still waiting
     * to show stays hidden.
     */
    override fun onTouchScreen(status: GamingStatus?) {
        super.onTouchScreen(status)
        handler.removeCallbacks(leftGameTipsRunnable)
        textTips?.removeCallbacks(tipsShowRunnable)
        textTips?.visibility = View.GONE
    }

    private fun attachRewardAnim() {
        // When the view's context is not an Activity, the activity comes from GameFloatManager;
        // with no activity nothing is attached and rewardAnimLayout stays null.
        val activity = if (context is Activity) context as Activity else GameFloatManager.activity()
        if (activity != null) {
            rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            val rewardLayout = RelativeLayout(context)
            // A 48dp square with 1dp padding, holding a centered 46x20dp amount label under a
            // Lottie view that fills the layer.
            rewardLayout.setPadding(
                DensityUtil.dp2px(1f),
                DensityUtil.dp2px(1f),
                DensityUtil.dp2px(1f),
                DensityUtil.dp2px(1f)
            )
            rewardLayout.gravity = Gravity.CENTER
            rewardLayout.id = R.id.game_float_layout_reward_anim

            val rewardTv = TextView(context)
            rewardTv.setTextColor(0xFF3F1C00.toInt())
            rewardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            rewardTv.id = R.id.game_float_layout_reward_anim_text
            rewardTv.maxLines = 1
            rewardTv.gravity = Gravity.CENTER
            val tvParams =
                RelativeLayout.LayoutParams(DensityUtil.dp2px(46f), DensityUtil.dp2px(20f))
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            rewardLayout.addView(rewardTv, tvParams)

            val lottieView = LottieAnimationView(context)
            lottieView.id = R.id.game_float_layout_reward_anim_lottie_view
            // -1 is MATCH_PARENT for both width and height.
            rewardLayout.addView(lottieView, RelativeLayout.LayoutParams(-1, -1))

            rootView!!.addView(
                rewardLayout, FrameLayout.LayoutParams(
                    DensityUtil.dp2px(48F),
                    DensityUtil.dp2px(48F)
                )
            )
            // The layer starts hidden; showRewardAnim sets its position and makes it visible.
            rewardAnimLayout = GameFloatFrame(rewardLayout)
            rewardLayout.visibility = View.GONE
        }
    }

    private fun attachTips() {
        val activity = if (context is Activity) context as Activity else GameFloatManager.activity()
        if (activity != null) {
            rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Finds the float container added by attach, by its id.
            floatView = activity.findViewById(R.id.game_float_container)
            textTips = TextView(context)
            textTips?.setTextColor(Color.BLACK)
            textTips?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            textTips?.id = R.id.game_float_tips
            // The 178dp maximum width is the same value tipsShow uses to place an expanded tip.
            textTips?.maxWidth = DensityUtil.dp2px(178f)
            textTips?.gravity = Gravity.START or Gravity.TOP
            val tipsParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tipsParams.gravity = Gravity.START or Gravity.TOP
            rootView!!.addView(textTips, tipsParams)
            // The tip starts minTop above the float's current y and stays hidden until tipsShow
            // runs.
            textTips?.y = floatView!!.y - minTop()
            textTips?.visibility = View.GONE
        }
    }

    override fun onShow(hadPlayed: Boolean) {
        // Tips are attached before the reward layer; both add views to the content root and set
        // rootView.
        attachTips()
        attachRewardAnim()
        // In dev builds a test button is added to the content root.
        if (DaltedexUtils.isDev()) {
            val button = Button(context)
            val layoutParams = FrameLayout.LayoutParams(DensityUtil.dp2px(108f), DensityUtil.dp2px(38f))
            button.text = "test"
            rootView?.addView(button, layoutParams)
            button.setOnClickListener { }
        }
    }

    override fun toggle() {
        // Toggling runs the base behaviour, then hides the tip and reward layer and records the
        // click for game type 5.
        super.toggle()
        hideAttachViews()
        if (GameFloatManager.gameType() == 5) {
            StatRec.record(
                "crazygame_float", "float_icon_click",
                Pair("type", "关卡"),
                Pair("game_name", GameFloatManager.gameName())
            )
        }
    }

    override fun finishActivity() {
        // The back action is recorded only for game type 5, after the base class has handled it.
        super.finishActivity()
        if (GameFloatManager.gameType() == 5) {
            StatRec.record(
                "crazygame_float", "float_back_click",
                Pair("type", "关卡"),
                Pair("game_name", GameFloatManager.gameName())
            )
        }
    }

    override fun onDetachedFromWindow() {
        // Pending hide and reminder runnables are cancelled before detach, so they cannot run on a
        // float that is no longer attached.
        handler.removeCallbacks(tipsGoneRunnable)
        handler.removeCallbacks(leftGameTipsRunnable)
        super.onDetachedFromWindow()
    }
}
