/*
 * Shows a retention dialog with a pending withdrawal amount and offers one of two ways to earn
 * coupons, chosen by adType: an embedded app ad whose call-to-action installs or opens an app
 * (ZHUITOU), or a rewarded video (INCENTIVE). A button touch passes through OnStatTouchListener
 * into mCouponStatCallback, which records the tag and dispatches by adType. For ZHUITOU the
 * outcome is checked when the window regains focus (onWindowFocusChanged, then onResume, then
 * zhiTouUpdate), which either hands off to the callback's hint dialog or sends a coupon claim. For
 * INCENTIVE the claim is sent when the video closes. rewardCoupon posts the claim and maps the
 * server result to toasts, a page refresh and dismissal, and dismiss releases the subscriptions,
 * ad material, model and presenter before telling the callback to clear its ad data.
 */
package com.daltedex.smartdialer.backpageretain.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.BaseUtil
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.metis.event.MetisEventMonitor
import com.daltedex.module_pixelpaint.anti.CouponStatCallback
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter
import com.daltedex.module_pixelpaint.common.ZhuitouUtil
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel
import com.daltedex.module_pixelpaint.dialog.BaseDialog
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog
import com.daltedex.module_pixelpaint.net.ApiSevice
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse
import com.daltedex.module_pixelpaint.util.ContextUtil
import com.daltedex.module_pixelpaint.util.NetworkUtil
import com.daltedex.smartdialer.backpageretain.SpanText
import com.daltedex.smartdialer.commercial.AdsConstant
import com.daltedex.smartdialer.common.utils.loadCorner
import com.mobutils.android.mediation.api.IEmbeddedMaterial
import com.mobutils.android.mediation.api.IMaterial
import com.mobutils.android.mediation.impl.zg.monitor.ZGUtils

import java.util.HashMap

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * zhuitouMaterial must be non-null when adType is ZHUITOU, otherwise onCreate cancels through the
 * callback. amount and needCupsCount only choose the header text.
 */
class RetainClaimCouponDialog constructor(val activity: Activity,
                                    val amount:Float,
                                    private val needCupsCount: Int,
                                    val addCoupons: Int,
                                    private val adType: ADType,
                                    private var zhuitouMaterial: IEmbeddedMaterial? = null,
                                    internal val callback: IOnDialogCallback) : BaseDialog(activity) {

    /**
     * Never reset once set, so the hint dialog is handed off at most once per dialog instance.
     */
    private var mIsShowing: Boolean = false
    private var mHasTriggerReward: Boolean = false
    private var zhuitouAdModel: ZhuitouAdModel? = null
    /**
     * Filled from the ad model in onCreate and sent as pkg_name for ZHUITOU claims; it stays empty
     * for INCENTIVE.
     */
    private var mPkgName: String = ""
    /**
     * Tag reported by the stat touch listener and sent with the claim; it is 0 until the first
     * accepted click.
     */
    var mCouponTag: Int = 0
    /**
     * Set after a call-to-action and cleared when a claim is sent or the hint is handed off.
     * zhiTouUpdate acts only while it is true, so focus changes without a click do nothing.
     */
    private var mHasClick: Boolean = false
    /**
     * Holds the sendCoupon subscriptions so that dismiss can unsubscribe them and no response
     * reaches a dismissed dialog.
     */
    protected val mSubscription = CompositeSubscription()
    private var mRewardAdHelper: RewardAdPresenter? = null
    /**
     * Fast repeat clicks are dropped before the tag is stored, so onClickConfirm and the ad action
     * fire once per accepted click.
     */
    private val mCouponStatCallback = object : CouponStatCallback() {
        override fun onSuc(view: View, tag: Int) {
            if (com.daltedex.dialer.base.ClickUtils.isFastClick()) {
                return
            }
            mCouponTag = tag
            callback.onClickConfirm()
            when (adType) {
                ADType.ZHUITOU -> setOnClickZhiTou()
                ADType.INCENTIVE -> setOnClickIncentive()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.game.matrix_crazygame.R.layout.dialog_retain_claim_cups)
        // Three layouts: amount > 0 with no coupons missing, amount > 0 with some missing, or
        // amount <= 0. For example, amount 0.3 and needCupsCount 2 take the middle branch, which
        // highlights "0.3" and "2"; range looks for the same string interpolation of the value.
        if (amount > 0) {
            if (needCupsCount == 0){
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_award_amount).text = SpanText.of("待提现金额 ${amount} 元").range("${amount}").size(32).color("#FF5A36").build()
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_need_cups).text = "做任务获得更多提现券"
            }else {
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_award_amount).text = SpanText.of("打款金额 ${amount} 元").range("${amount}").size(32).color("#FF5A36").build()
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_need_cups).text = SpanText.of("仅差 ${needCupsCount} 张提现券即可提现").range("${needCupsCount}").size(19).color("#FF7751").build()
            }
        } else {
            findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_award_amount).text = SpanText.of("即将发起 大额 打款").range("大额").size(23).color("#FF5A36").build()
            findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_need_cups).text = SpanText.of("完成任务快速得提现券").range("提现券").size(16).color("#FF7751").build()
        }
        when (adType) {
            ADType.ZHUITOU -> {
                // When no model can be built, the dialog cancels and returns before the button
                // listener is set, so setOnClickZhiTou is only reachable with a non-null model.
                zhuitouAdModel = ZhuitouAdModel.generateFromMaterial(zhuitouMaterial)
                if (zhuitouAdModel == null) {
                    callback.onClickCancel()
                    return
                }
                // isInstall selects the install label instead of the open label; zhiTouUpdate
                // branches on the same flag.
                if (zhuitouAdModel!!.isInstall) {
                    findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_ad_des).text = "安装并体验"
                } else {
                    findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_ad_des).text = "打开并体验"
                }
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_cups_count).text = "+${addCoupons}"
                findViewById<ImageView>(com.game.matrix_crazygame.R.id.img_ad_app_logo).loadCorner(zhuitouAdModel?.iconUrl,12)
                findViewById<ImageView>(com.game.matrix_crazygame.R.id.img_ad_app_logo).visibility= View.VISIBLE
                mPkgName = zhuitouAdModel?.pkgName?:""
            }
            ADType.INCENTIVE -> {
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_ad_des).text= "看视频轻松领券"
                findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_cups_count).text = "+${addCoupons}"
                findViewById<ImageView>(com.game.matrix_crazygame.R.id.img_ad_app_logo).visibility= View.GONE
                // Only INCENTIVE creates the presenter, so mRewardAdHelper stays null for ZHUITOU,
                // which is why later calls use ?.
                initRewardAd()
            }
        }

        findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_close_dialog).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(com.game.matrix_crazygame.R.id.tv_close_dialog).setOnClickListener {
            callback.onClickCancel()
        }
        // adType.source is passed along, so stats and the claim's source field carry the same
        // value.
        findViewById<LinearLayout>(com.game.matrix_crazygame.R.id.ll_btn).setOnTouchListener(
                OnStatTouchListener.newInstance(adType.source, context,
                        mCouponStatCallback, mCompositeSubscription))
        MetisEventMonitor.register(context,findViewById<LinearLayout>(com.game.matrix_crazygame.R.id.ll_btn), "ad", "exit_ad_dialog")
    }

    /**
     * For an open-type ad the target app must already be installed. If it is not, a toast names
     * the app and mHasClick stays false, so the next focus gain sends no claim. Otherwise the
     * click is marked, and the material's call-to-action runs on the button view.
     */
    private fun setOnClickZhiTou() {
        if (!zhuitouAdModel!!.isInstall && !ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), zhuitouAdModel!!.pkgName)) {
            ToastUtil.showMessageInCenter(context, String.format("哎呀，您没有安装%s~", zhuitouAdModel!!.appName))
            return
        }
        mHasClick = true
        mHasTriggerReward = false
        zhuitouMaterial!!.callToAction(findViewById(com.game.matrix_crazygame.R.id.ll_btn))
    }

    /**
     * Only onAdClose acts: it claims 1 coupon as a non-ZHUITOU claim with an empty package name.
     * The other callbacks are no-ops.
     */
    private fun initRewardAd(){
        mRewardAdHelper = RewardAdPresenter(activity, AdsConstant.AD_BACK_REWARD_VIDEO,object : IRewardPopListener {
            override fun onAdDisable() {
            }

            override fun onReward(p0: List<Any>?) {
            }

            override fun onVideoComplete() {
            }

            override fun onAdClose(p0: List<Any>?) {
                rewardCoupon(1,false,"")
            }

            override fun onFetchAdSuccess(p0: IMaterial?) {
            }

            override fun onFetchAdFailed() {
            }

            override fun onAdShow() {
            }

            override fun onAdClick() {
            }
        })
    }

    private fun setOnClickIncentive() {
        // A loading dialog is attached before startRewardAD, so it is in place when the video load
        // begins.
        mRewardAdHelper?.loadingDialog = VideoLoadingDialog(activity,6)
        mRewardAdHelper?.startRewardAD(null)
    }

    /**
     * Regaining focus is how the dialog notices a return from the app opened by the
     * call-to-action; the check runs through UiThreadExecutor.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            UiThreadExecutor.execute { onResume() }
        }
    }

    /**
     * Only ZHUITOU has work on focus gain; INCENTIVE claims from onAdClose instead.
     */
    private fun onResume() {
        when (adType) {
            ADType.ZHUITOU -> zhiTouUpdate()
            ADType.INCENTIVE -> Unit
        }
    }

    /**
     * For install-type ads, an install check that throws counts as not installed. If the app is
     * not yet installed, nothing changes and mHasClick stays true, so every later focus gain
     * checks again. For open-type ads, the button is disabled and a claim is sent right away.
     */
    private fun zhiTouUpdate() {
        if (mHasClick && zhuitouAdModel != null) {
            // True only when the material's zgSSPId is 118; the value changes the coupon count
            // chosen by ZhuitouUtil.
            val forNaGa = isForNaGa()
            TLog.d("zhiTou", "zhiTouUpdate: isInstall = " + zhuitouAdModel!!.isInstall)
            if (zhuitouAdModel!!.isInstall) {
                var installed = false
                try {
                    installed = ZGUtils.isPackageInstalled(BaseUtil.getAppContext(), zhuitouAdModel!!.pkgName)
                } catch (ignored: Exception) {
                }

                if (installed) {
                    findViewById<LinearLayout>(com.game.matrix_crazygame.R.id.ll_btn).isEnabled = false
                    // mIsShowing ensures showZhuiTouAdClickHintDialog and dismiss run only once,
                    // even if focus returns repeatedly while the app stays installed.
                    if (context != null && !mIsShowing) {
                        mIsShowing = true
                        mHasClick = false
                        callback.showZhuiTouAdClickHintDialog()
                        dismiss()
                    }
                }
            } else {
                findViewById<LinearLayout>(com.game.matrix_crazygame.R.id.ll_btn).isEnabled = false
                rewardCoupon(ZhuitouUtil.getOpenRewardCouponNum(forNaGa), true, mPkgName)
            }
        }
    }

    /**
     * Both early returns come before mHasClick is cleared, so after a network failure a ZHUITOU
     * claim is retried on the next focus gain.
     */
    private fun rewardCoupon(couponCount:Int, isZhiTou:Boolean, pakName:String) {
        if (!ContextUtil.activityIsAlive(context)) return
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(context, "网络异常，请稍候重试～")
            return
        }
        // The click is used up once its claim is sent, so a later focus change sends no second one.
        mHasClick = false

        // Example: an INCENTIVE video close sends source 130, count 1, the stored tag and an empty
        // pkg_name.
        val map = HashMap<String, Any>()
        map["source"] = adType.source
        map.put("count",couponCount)
        map.put("tag", mCouponTag)
        map.put("pkg_name",pakName)

        val subscription = ApiSevice.getInstance().sendCoupon(map, object : ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {

            // A null response only shows a toast and keeps the dialog open. Every non-null result
            // code ends in dismiss, after a code-specific toast. 20052 and 20062 also record
            // today's limit, but only for ZHUITOU claims.
            override fun onNext(baseResponse: BaseResponse<CouponInfo>?) {
                if (!ContextUtil.activityIsAlive(context))
                    return

                if (baseResponse == null) {
                    ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～")
                    return
                }
                if (baseResponse.resultCode == 20051) {
                    ToastUtil.showMessageInCenter(context, baseResponse.errMsg)
                    dismiss()
                    return
                }
                if (baseResponse.resultCode == 20052) {
                    if (isZhiTou)
                        ZhuitouUtil.setTodayLimit()
                    ToastUtil.showMessageInCenter(context, "今日获得提现券数量已达上限")
                    dismiss()
                    return
                }
                if (baseResponse.resultCode == 20062) {
                    if (isZhiTou)
                        ZhuitouUtil.setTodayLimit()
                    ToastUtil.showMessageInCenter(context, "今日获得提现券数量已达大分类上限")
                    dismiss()
                    return
                }
                if (baseResponse.resultCode == 20067) {
                    showHadDoneToast(context)
                    dismiss()
                    return
                }
                // Success needs code 2000 and a positive count. ZHUITOU and INCENTIVE differ only
                // in the toast prefix; both refresh the page and dismiss.
                if (baseResponse.resultCode == 2000) {
                    if (baseResponse.result != null) {
                        val couponInfo = baseResponse.result
                        if (couponInfo?.count != null && couponInfo.count > 0) {
                            if (isZhiTou) {
                                ZhuitouUtil.showToast(context, "打开成功", couponInfo.count)
                                callback.refreshPage()
                                dismiss()
                                return
                            }
                            ZhuitouUtil.showToast(context, "恭喜获得", couponInfo.count)
                            callback.refreshPage()
                            dismiss()
                            return
                        }else{
                            ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～")
                            dismiss()
                        }
                    }else{
                        ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～")
                        dismiss()
                    }
                }else{
                    ToastUtil.showMessageInCenter(context, "服务异常，请稍候重试～")
                    dismiss()
                }
            }

            // Transport failures dismiss the dialog, so a new claim needs a new dialog.
            override fun onError(e: Throwable) {
                if (!ContextUtil.activityIsAlive(context))
                    return

                ToastUtil.showMessageInCenter(context, "网络异常，请稍候重试～")
                e.printStackTrace()
                dismiss()
            }

        })
        // Added so that dismiss can unsubscribe a claim that is still in flight.
        mSubscription.add(subscription)
    }

    /**
     * Inflates a custom layout into the ToastCompat in place of the empty text. It does nothing
     * when the activity is gone, and any exception is printed and swallowed.
     */
    fun showHadDoneToast(context: Context) {
        if (!ContextUtil.activityIsAlive(context))
            return

        try {
            val view = LayoutInflater.from(context).inflate(com.game.matrix_crazygame.R.layout.naga_reward_coupon_toast, null)
            val toastCompat = com.daltedex.dialer.base.ui.toast.ToastCompat.makeText(context, "", 1)
            toastCompat.setGravity(17, 0, 0)
            toastCompat.duration = 1
            toastCompat.view = view
            toastCompat.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isForNaGa(): Boolean {
        return zhuitouMaterial != null && zhuitouMaterial != null && 118 == zhuitouMaterial!!.zgSSPId
    }

    /**
     * Subscriptions are cleared right after the window closes, so pending claim callbacks stop.
     * The material and model are set to null after being destroyed, so a second dismiss does not
     * destroy them again. clearAdData runs on every call.
     */
    override fun dismiss() {
        super.dismiss()
        mSubscription.clear()
        if (zhuitouMaterial != null) {
            zhuitouMaterial!!.destroy()
            zhuitouMaterial = null
        }
        if (zhuitouAdModel != null) {
            zhuitouAdModel!!.onDestroy()
            zhuitouAdModel = null
        }
        mRewardAdHelper?.onDestroy()

        callback.clearAdData()
    }

    /**
     * source identifies the ad type in the stat listener and in the claim's source field.
     */
    enum class ADType(var source: Int) {
        ZHUITOU(128),
        INCENTIVE(130)
    }
}
