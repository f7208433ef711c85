/*
 * Floating game menu that tracks level progress as current of total, showing a coupon count, a
 * circular progress ring, short tips and a reward-animation layer over an activity's content view.
 * attach() removes any earlier float from the content view, adds a new one and calls show();
 * onShow then adds the tip TextView and the 48dp reward layer as siblings in that same content
 * view. update() writes the progress into the left, right and logo frames and, once current equals
 * total, starts DeliveryReceiveRewardActivity. A tip appears through tipsShow, is hidden by
 * tipsGoneRunnable after 3 s, and is hidden at once on touch, drag or toggle.
 */
package com.daltedex.smartdialer.thirdgame.trial

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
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
import com.daltedex.module_pixelpaint.util.DensityUtil
import com.daltedex.module_pixelpaint.util.MathExtend
import com.daltedex.module_pixelpaint.util.ValueOf
import com.daltedex.smartdialer.TPApplication
import com.daltedex.smartdialer.gamecenter.model.GamePrizeBean
import com.daltedex.smartdialer.gamecenter.view.CircleCountdownView
import com.daltedex.smartdialer.home.delivery.DeliveryReceiveRewardActivity
import com.daltedex.smartdialer.thirdgame.GameFloatManager
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus
import com.daltedex.smartdialer.thirdgame.view.GameFloatFrame
import com.daltedex.smartdialer.thirdgame.view.GameFloatView
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.game.matrix_crazygame.R
import com.game.matrix_crazygame.beta.R as BetaR

/**
 * Subclass of GameFloatView that supplies the coupon layouts and overrides its hooks. Several
 * hooks are left empty here, so base-class behaviour for those events is replaced by nothing.
 */
class TrialGameFloatView constructor(context: Context) : GameFloatView(context) {

    private fun attachRewardAnim() {
        // The activity is the view's own context when that is an Activity, otherwise
        // GameFloatManager.activity(). attach() builds the view with
        // TPApplication.getAppContext(), so the fallback decides whenever that context is not an
        // Activity. With no activity nothing is added and rewardAnimLayout stays null.
        val activity = if (getContext() is Activity) {
            getContext() as Activity
        } else {
            GameFloatManager.activity()
        }
        if (activity != null) {

            // attachTips sets rootView to the same content view, so the two attach steps can run
            // in either order.
            rootView = activity.findViewById(android.R.id.content)
            val rewardAnimLayout = RelativeLayout(context)
            rewardAnimLayout.setPadding(DensityUtil.dp2px(1f), DensityUtil.dp2px(1f), DensityUtil.dp2px(1f), DensityUtil.dp2px(1f))
            rewardAnimLayout.setGravity(Gravity.CENTER)
            // attach() looks up this id to remove the old layer when a new float replaces the
            // previous one.
            rewardAnimLayout.setId(R.id.game_float_layout_reward_anim)

            val textRewardAnim = TextView(context).apply {
                setTextColor(0xff3f1c00.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                id = R.id.game_float_layout_reward_anim_text
                maxLines = 1
                gravity = Gravity.CENTER
            }
            // A 46x20dp text centred inside a 48x48dp box with 1dp padding leaves the label a 1dp
            // margin on each side.
            val textLayoutParams = RelativeLayout.LayoutParams(DensityUtil.dp2px(46f), DensityUtil.dp2px(20f))
            textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            rewardAnimLayout.addView(textRewardAnim, textLayoutParams)

            val lottieView = LottieAnimationView(context).apply {
                id = R.id.game_float_layout_reward_anim_lottie_view
            }
            // The Lottie view is added after the text, so it is drawn on top of it and covers the
            // whole box.
            rewardAnimLayout.addView(lottieView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            rootView!!.addView(rewardAnimLayout, FrameLayout.LayoutParams(DensityUtil.dp2px(48f), DensityUtil.dp2px(48f)))
            this.rewardAnimLayout = GameFloatFrame(rewardAnimLayout)
            // The layer starts hidden and is added before it is wrapped, so GameFloatFrame wraps a
            // view that is already in the hierarchy.
            rewardAnimLayout.setVisibility(View.GONE)
        }
    }

    @SuppressLint("SetTextI18n")
    fun update(currProgress: Int, totalProgress: Int, tips: String?) {
        this.currProgress = currProgress
        this.totalProgress = totalProgress

        // Both side frames show the same coupon count from GameFloatManager. The left frame gets
        // an 80dp width and an end margin, and the right frame mirrors it with a start margin.
        getLeftView()?.getView<TextView>(BetaR.id.ayg)?.text = "${"提现券"}+${GameFloatManager.couponNum()}"
        // The layout params are changed in place. The cast assumes the parent of the ayg view is a
        // ConstraintLayout; any other parent throws ClassCastException.
        getLeftView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).width = DensityUtil.dp2px(80f)
        }
        getLeftView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).marginEnd = DensityUtil.dp2px(28f)
        }
        getLeftView()?.getView<TextView>(R.id.tvToWithdraw)?.text = "$currProgress/$totalProgress${"关"}"
        getRightView()?.getView<TextView>(BetaR.id.ayg)?.text = "${"提现券"}+${GameFloatManager.couponNum()}"
        getRightView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).width = DensityUtil.dp2px(80f)
        }
        getRightView()?.getView<TextView>(BetaR.id.ayg)?.layoutParams?.let {
            (it as ConstraintLayout.LayoutParams).marginStart = DensityUtil.dp2px(28f)
        }
        getRightView()?.getView<TextView>(R.id.tvToWithdraw)?.text = "$currProgress/$totalProgress${"关"}"


        // The ring receives currProgress*100/totalProgress, which stays within 0 to 100 while
        // currProgress is between 0 and totalProgress.
        setProgress(getLeftView()?.getView<CircleCountdownView>(R.id.cct), ValueOf.toFloat(currProgress) * 100 / totalProgress)


        // Both logo dots get the same round background and coupon text; the dock and pick-up
        // callbacks decide which of the two is visible.
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.background = ContextCompat.getDrawable(context, R.drawable.bg_round)
        getLogoView()?.getView<TextView>(R.id.dotRight)?.background = ContextCompat.getDrawable(context, R.drawable.bg_round)
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.text = "+${GameFloatManager.couponNum()}"
        getLogoView()?.getView<TextView>(R.id.dotRight)?.text = "+${GameFloatManager.couponNum()}"

        setProgress(getRightView()?.getView<CircleCountdownView>(R.id.cct), ValueOf.toFloat(currProgress) * 100 / totalProgress)
        setProgress(getLogoView()?.getView<CircleCountdownView>(R.id.cct), ValueOf.toFloat(currProgress) * 100 / totalProgress)
        // tipsShow returns textTips whenever it exists, even when it hid the tip during an
        // animation, so the 3 s hide is queued in both cases.
        if (!tips.isNullOrEmpty()) {
            val tip = tipsShow(tips)
            if (tip != null) {
                postDelayed(tipsGoneRunnable, 3000)
            }
        }

        getLogoView()?.getView<TextView>(R.id.logoTimeLeft)?.text = "$currProgress/$totalProgress${"关"}"
        getLogoView()?.getView<TextView>(R.id.logoTimeRight)?.text = "$currProgress/$totalProgress${"关"}"
        // This is an exact equality check, so progress that goes past total does not start the
        // reward screen.
        if (currProgress == totalProgress) {
            DeliveryReceiveRewardActivity.start(GameFloatManager.activity(), mCurrLevel, GameFloatManager.gameIsLandscape(), GameFloatManager.gameId(), GameFloatManager.gameFullPackageName())
        }
    }

    private fun attachTips() {
        // Uses the same activity fallback as attachRewardAnim.
        val activity = if (getContext() is Activity) {
            getContext() as Activity
        } else {
            GameFloatManager.activity()
        }
        if (activity != null) {

            rootView = activity.findViewById(android.R.id.content)
            // This finds the float by the id that attach() assigns before adding it, so this step
            // depends on the float already being in the content view.
            floatView = activity.findViewById(R.id.game_float_container)
            textTips = TextView(context).apply {
                setTextColor(0xff000000.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                id = R.id.game_float_tips
                // The 178dp cap matches the band that tipsShow reserves with its
                // screen-width-minus-178dp margin.
                maxWidth = DensityUtil.dp2px(178f)
                gravity = Gravity.START or Gravity.TOP
            }
            val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            layoutParams.gravity = Gravity.START or Gravity.TOP
            rootView!!.addView(textTips, layoutParams)
            // This is only a starting height, 75dp above the float; tipsShow sets y again to
            // centre the tip on the float.
            textTips!!.y = (floatView!!.y - minTop())
            textTips!!.visibility = View.GONE
        }
    }

    override fun checkStartTime(beanList: MutableList<out GamePrizeBean>?) {
    }

    /**
     * The left, right and logo frames use the coupon layout variants, and the logo uses its
     * trial-specific layout.
     */
    override fun leftLayoutResId(): Int {
        return R.layout.layout_h5_game_menu_left_coupon
    }

    override fun rightLayoutResId(): Int {
        return R.layout.layout_h5_game_menu_right_coupon
    }

    override fun logoLayoutResId(): Int {
        return R.layout.layout_trial_game_menu_logo_coupon
    }

    /**
     * The opposite dot is hidden at once. Without animation the left dot is shown immediately;
     * with animation it is shown only when statusAnim is "end", and any other status leaves it
     * unchanged.
     */
    override fun onPickUpLeft(isAnim: Boolean, statusAnim: String) {
        getLogoView()?.getView<TextView>(R.id.dotRight)?.setVisibility(View.GONE)
        if (!isAnim) getLogoView()?.getView<TextView>(R.id.dotLeft)?.setVisibility(View.VISIBLE)
        else {
            if (statusAnim == "end") {
                getLogoView()?.getView<TextView>(R.id.dotLeft)?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Mirror of onPickUpLeft for the right side.
     */
    override fun onPickUpRight(isAnim: Boolean, statusAnim: String) {
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.setVisibility(View.GONE)
        if (!isAnim) getLogoView()?.getView<TextView>(R.id.dotRight)?.setVisibility(View.VISIBLE)
        else {
            if (statusAnim == "end") {
                getLogoView()?.getView<TextView>(R.id.dotRight)?.setVisibility(View.VISIBLE)
            }
        }

    }

    override fun firstReward() {

    }

    /**
     * The dots are switched before the base class docks, so the visible dot is already on the
     * docked side during the move.
     */
    override fun dockLeft(isAnim: Boolean) {
        getLogoView()?.getView<TextView>(R.id.dotRight)?.setVisibility(View.GONE)
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.setVisibility(View.VISIBLE)
        super.dockLeft(isAnim)
    }

    override fun dockRight(isAnim: Boolean) {
        getLogoView()?.getView<TextView>(R.id.dotLeft)?.setVisibility(View.GONE)
        getLogoView()?.getView<TextView>(R.id.dotRight)?.setVisibility(View.VISIBLE)
        super.dockRight(isAnim)
    }

    override fun expand(isAnim: Boolean) {
        super.expand(isAnim)
        // The event is recorded after the base expand, and only when gameType() returns 5.
        if (GameFloatManager.gameType() == 5) {
            StatRec.record("crazygame_float", "float_expand", Pair("type", "关卡"), Pair("game_name", GameFloatManager.gameName()))
        }
    }

    override fun onCountDownFinish() {
    }

    /**
     * Set by attachTips and read there to position the tip.
     */
    var floatView: TrialGameFloatView? = null
    override fun onGameExited(activity: Activity?, gameId: String?) {
        super.onGameExited(activity, gameId)
        // An exit before the last level records the finished fraction, using MathExtend.divide
        // with 2 as its third argument; 3 of 10 gives the ratio 3/10.
        if (totalProgress != currProgress) {
            StatRec.record("crazygame_float", "back_finish_state", Pair("finish_state", MathExtend.divide(currProgress, totalProgress, 2)), Pair("game_name", GameFloatManager.gameName()))
        }
    }

    override fun onGameResumed(activity: Activity?, gameId: String?) {

    }

    override fun expandHeight(): Float {
        return DensityUtil.dp2px(48f).toFloat()
    }

    override fun onTouchScreen(status: GamingStatus?) {
        super.onTouchScreen(status)
        // Any touch on the game screen hides the tip right away, without waiting for the 3 s
        // runnable.
        textTips?.visibility = View.GONE
    }

    override fun gotoWithdrawActivity() {
    }

    override fun updateCash(view: GameFloatFrame?, coins: Int) {

    }

    override fun refreshTotalCoins() {

    }

    /**
     * Also sets the starting tip height in attachTips, where it is subtracted from the float's y.
     */
    override fun minTop(): Int {
        return DensityUtil.dp2px(75f)
    }

    override fun floatEventDown(event: MotionEvent?) {
        super.floatEventDown(event)

    }

    /**
     * Dragging hides the tip and the reward layer, because both are placed relative to where the
     * float was.
     */
    override fun floatEventMove(event: MotionEvent?) {
        super.floatEventMove(event)
        textTips?.visibility = View.GONE
        hideAttachViews()
    }

    private fun hideAttachViews() {
        textTips?.visibility = View.GONE
        // The reward layer is reached through its wrapper and the same id that attach() uses to
        // remove it.
        rewardAnimLayout?.getView<View>(R.id.game_float_layout_reward_anim)?.visibility = View.GONE
    }

    override fun bindAvatar(ivAvatarLogo: ImageView?) {
        ivAvatarLogo?.let {
            // A local drawable is loaded through Glide with dontAnimate, so the coupon icon
            // appears without a crossfade.
            Glide.with(context).load(ContextCompat.getDrawable(context, R.drawable.float_content_ic_coupon)).dontAnimate().into(it)
        }
    }

    /**
     * After the base binding, this restyles the frame: a translucent ring background, orange
     * texts, and the withdraw arrow hidden. bindRight does the same.
     */
    override fun bindLeft(leftView: GameFloatFrame?) {
        super.bindLeft(leftView)
        leftView?.getView<View>(R.id.cct)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h5_game_menu_avatar_bg_trans_black))
        leftView?.getView<TextView>(BetaR.id.ayg)?.setTextColor(0xffff8000.toInt())
        leftView?.getView<TextView>(R.id.tvToWithdraw)?.setTextColor(0xffff8000.toInt())
        leftView?.getView<View>(R.id.ivWithdrawArrow)?.visibility = View.GONE
    }

    override fun bindRight(rightView: GameFloatFrame?) {
        super.bindRight(rightView)
        rightView?.getView<View>(R.id.cct)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h5_game_menu_avatar_bg_trans_black))
        rightView?.getView<TextView>(BetaR.id.ayg)?.setTextColor(0xffff8000.toInt())
        rightView?.getView<TextView>(R.id.tvToWithdraw)?.setTextColor(0xffff8000.toInt())
        rightView?.getView<View>(R.id.ivWithdrawArrow)?.visibility = View.GONE
    }

    override fun bindLogo(logoView: GameFloatFrame?) {
        super.bindLogo(logoView)
        logoView?.getView<View>(R.id.cct)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h5_game_menu_avatar_bg_trans_black))
    }

    override fun toggle() {
        super.toggle()
        // Opening or closing the menu hides the tip and the reward layer, because the frame they
        // were placed against changes.
        hideAttachViews()
        if (GameFloatManager.gameType() == 5) {
            StatRec.record("crazygame_float", "float_icon_click", Pair("type", "关卡"), Pair("game_name", GameFloatManager.gameName()))
        }
    }

    override fun updateAvatar() {

    }

    /**
     * While the float is animating, this only hides the tip and returns it. Otherwise it cancels a
     * pending hide and picks the side and background from mHintLocation and isExpanded. With
     * mHintLocation 0 and the menu expanded, END gravity plus a marginEnd of screen width minus
     * 178dp puts the right edge 178dp from the left. For example, with a 1080px screen and 178dp
     * equal to 534px, the margin is 546px and the tip ends at x=534px.
     */
    private fun tipsShow(text: String?, textColor: Int = 0xffff7900.toInt()): TextView? {
        if (textTips != null) {
            if (isAnimating()) {
                textTips?.visibility = View.GONE
                return textTips
            }
            handler.removeCallbacks(tipsGoneRunnable)

            val tipsDrawable: Drawable?
            if (mHintLocation == 0) {
                if (isExpanded()) {
                    val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    layoutParams.gravity = Gravity.END
                    layoutParams.marginEnd = mScreenWidth - DensityUtil.dp2px(178f)
                    textTips!!.layoutParams = layoutParams
                    tipsDrawable = ContextCompat.getDrawable(context, R.drawable.game_float_left_tips)
                } else {
                    val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    layoutParams.gravity = Gravity.START
                    textTips!!.layoutParams = layoutParams
                    tipsDrawable = ContextCompat.getDrawable(context, R.drawable.game_float_right_tips)
                }
            } else {
                if (isExpanded()) {
                    val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    layoutParams.gravity = Gravity.START
                    layoutParams.marginStart = mScreenWidth - DensityUtil.dp2px(178f)
                    textTips!!.layoutParams = layoutParams
                    tipsDrawable = ContextCompat.getDrawable(context, R.drawable.game_float_right_tips)
                } else {
                    val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    layoutParams.gravity = Gravity.END
                    textTips!!.layoutParams = layoutParams
                    tipsDrawable = ContextCompat.getDrawable(context, R.drawable.game_float_left_tips)

                }
            }
            textTips!!.background = tipsDrawable
            textTips!!.text = text
            textTips!!.setTextColor(textColor)
            // INVISIBLE rather than GONE, so the tip is measured and laid out, and tips.height is
            // known when the delayed block runs.
            textTips!!.visibility = View.INVISIBLE
            val tips = textTips!!
            // Show the tip once it has been laid out, aligned with the float view
            tips.postDelayed({
                // If a newer tip replaced the text within 500ms, this older callback does nothing,
                // so only the latest tip is positioned and shown.
                if (tips.text.toString() == text) {
                    // Centres the tip vertically on the float. With a float at y=300, a height of
                    // 144 and a tip height of 60, the tip's y is 300+42=342.
                    tips.y = y + (height - tips.height) / 2f
                    tips.visibility = View.VISIBLE
                }
            }, 500)
        }
        return textTips
    }

    /**
     * Queued 3000ms after a tip is shown. tipsShow and onDetachedFromWindow remove it through
     * handler.removeCallbacks.
     */
    private val tipsGoneRunnable = Runnable {
        kotlin.run {
            textTips?.visibility = View.GONE
        }
    }

    var rootView: ViewGroup? = null
    var textTips: TextView? = null
    var rewardAnimLayout: GameFloatFrame? = null
    private var currProgress: Int = 0
    /**
     * Defaults to 0 of 1 until update runs, so the finished check in onGameExited sees unequal
     * values.
     */
    private var totalProgress: Int = 1
    override fun bindRewardContentIcon(ivIcon: ImageView?, bean: GamePrizeBean?, isHighLight: Boolean) {

    }

    override fun bindRewardContentText(textView: TextView?, bean: GamePrizeBean?) {

    }

    override fun onGaming(status: GamingStatus?) {

    }

    override fun onShow(hadPlayed: Boolean) {
        // Each show adds a new tip view and a new reward layer to the content view and reassigns
        // the fields to them.
        attachTips()
        attachRewardAnim()
        // The test button is added only when DaltedexUtils.isDev() is true, at the content view's
        // top-left.
        if (DaltedexUtils.isDev()) {
            val button = Button(context)
            val layoutParams = FrameLayout.LayoutParams(DensityUtil.dp2px(108f), DensityUtil.dp2px(38f))
            button.text = "test"
            rootView?.addView(button, layoutParams)
            button.setOnClickListener { }

        }

    }

    override fun onDetachedFromWindow() {
        // Removes the pending hide before detaching, so the runnable does not run against a view
        // that has left the window.
        handler.removeCallbacks(tipsGoneRunnable)
        super.onDetachedFromWindow()
    }

    override fun finishActivity() {
        super.finishActivity()
        // Records the back click after the base finishActivity, and only when gameType() returns
        // 5.
        if (GameFloatManager.gameType() == 5) {
            StatRec.record("crazygame_float", "float_back_click", Pair("type", "关卡"), Pair("game_name", GameFloatManager.gameName()))
        }
    }

    companion object {

        @JvmStatic
        fun attach(activity: Activity): GameFloatView {
            val group = activity.findViewById<ViewGroup>(android.R.id.content)
            // Removes any earlier float in this content view, with its tip and reward layer, so at
            // most one view with game_float_container is present.
            if (group?.findViewById<View>(R.id.game_float_container) != null) {
                group.removeView(group.findViewById(R.id.game_float_container))
                group.removeView(group.findViewById(R.id.game_float_tips))
                group.removeView(group.findViewById(R.id.game_float_layout_reward_anim))
            }
            // The id is set before addView, so attachTips and any later attach() can find this
            // float by game_float_container.
            val float = TrialGameFloatView(TPApplication.getAppContext()).apply {
                id = R.id.game_float_container
            }
            val layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            layoutParams.gravity = Gravity.START or Gravity.TOP
            // If the content view is missing, the float is not added, yet show() is still called
            // and the float is returned.
            group?.addView(float, layoutParams)
            float.show()
            return float
        }

    }


}
