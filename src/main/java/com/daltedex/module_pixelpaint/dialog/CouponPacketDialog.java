/*
 * Shows a coupon packet with a fixed coupon count and an open button; the button's stat touch
 * listener stores a coupon tag and then runs openBtnClick. With a positive ad id the user first
 * watches a rewarded video, and closing it sends the coupon request; otherwise the request is sent
 * at once. A successful response with a positive count dismisses this dialog, notifies
 * mOnClickListener.onNext and opens a RewardShowDialog. dismiss is the shared teardown point: it
 * stops the animation, clears pending requests and destroys the ad presenter.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.project.R;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CouponPacketDialog extends BaseDialog {
    private LottieAnimationView lottieBg;

    public CouponPacketDialog(@NonNull Context context, int rewardAdId, int couponNum, int source) {
        super(context);
        // Back presses and outside touches cannot close it; only the close icon, the claim outcome
        // or an outside call to dismiss do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // These fields are assigned before init() because init reads mSource, mTu and mCouponNum
        // to wire the button, the ad registration and the reward text.
        mTu = rewardAdId;
        mCouponNum = couponNum;
        mSource = source;
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_coupon_packet);
        View openBtn = findViewById(R.id.v_open);
        // The open button has no click listener; OnStatTouchListener, keyed by mSource, decides
        // when to call mCouponStatCallback, and its work is tied to mSubscription.
        openBtn.setOnTouchListener(OnStatTouchListener.newInstance(mSource, getContext(), mCouponStatCallback, mSubscription));

        MetisEventMonitor.register(getContext(), openBtn, "ad", String.valueOf(mTu));

        TextView tvReward = findViewById(R.id.tv_reward);
        // For example, couponNum 3 renders as 提现券+3.
        tvReward.setText(String.format("提现券+%s", mCouponNum));
        TextView tvWatchVideo = findViewById(R.id.tv_watch_video);
        ImageView closeBtn = findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(new CouponPacketCloseListener(this));

        lottieBg = findViewById(R.id.lottie_bg);
        lottieBg.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The watch-video hint appears only after the background animation ends and only
                // when an ad id was given, matching the ad path in openBtnClick.
                if (mTu > 0) {
                    tvWatchVideo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        LottieAnimUtils.startLottieAnim(lottieBg, "lottie_animations/coupon_packet", false);
    }


    @Override
    public void dismiss() {
        // mSubscription is cleared rather than unsubscribed, so it can still accept later
        // additions; the presenter is set to null so a later showRewardAd builds a new one.
        super.dismiss();
        if (lottieBg != null) {
            lottieBg.cancelAnimation();
        }
        if (mSubscription != null) {
            mSubscription.clear();
        }
        if (mRewardAdHelper != null) {
            mRewardAdHelper.onDestroy();
            mRewardAdHelper = null;
        }
    }

    /**开始点击*/
    private void openBtnClick() {
        // Repeated taps inside the fast-click window are dropped.
        if (FastClickUtils.getInstance().isFastDoubleClick()) {
            return;
        }
        // mTu is the reward ad id: a positive id plays the ad first, while zero or a negative id
        // claims the coupon directly.
        if (mTu > 0) {
            if (mSource == 17) {
                StatRec.record("path_kuaishou", "kuaishou_red_packet_dialog_open_click");
            }
            showRewardAd();
        } else {
            getCoupon();
        }
    }

    /**
     * Public, so it can start the ad without the touch gate; ensureAdPresenter guarantees
     * mRewardAdHelper is not null.
     */
    public void showRewardAd() {
        ensureAdPresenter();
        mRewardAdHelper.startRewardAD(null);
    }

    private RewardAdPresenter mRewardAdHelper;
    /**
     * Creates the presenter once and reuses it; only onAdClose leads to getCoupon, so a disabled
     * or failed ad leaves the dialog open with no request sent.
     */
    private void ensureAdPresenter() {
        if (mRewardAdHelper == null) {
            mRewardAdHelper = new RewardAdPresenter(getContext(), mTu, new IRewardPopListener(){

                @Override
                public void onAdClose(List<Object> payloads) {
                    getCoupon();
                }

                @Override
                public void onAdClick() {}

                @Override
                public void onAdDisable() {}

                @Override
                public void onAdShow() {}

                @Override
                public void onFetchAdFailed() {}

                @Override
                public void onFetchAdSuccess(IMaterial material) {}

                @Override
                public void onReward(List<Object> payloads) {}

                @Override
                public void onVideoComplete() {}
            });
            mRewardAdHelper.setLoadingDialog(new VideoLoadingDialog(getContext(), 6));
            mRewardAdHelper.setAutoGetCoupon(false);
        }
    }


    /**
     * Sends mSource, mCouponNum and the tag saved by the touch callback; the loading dialog stays
     * up until onNext or onError hides it.
     */
    private void getCoupon() {
        showLoading();
        Subscription subscription = ApiSevice.getInstance().getCoupon(mSource, mCouponNum, mCouponTag, "",
                new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> result) {
                dismissLoading();
                // A dead activity or a null body is treated as a network error and leaves the
                // dialog open.
                if (!ContextUtil.activityIsAlive(getContext()) || result == null) {
                    ToastUtil.showToast(BaseUtil.getAppContext(), "网络出错，请重试");
                    return;
                }
                // Any code other than 2000 closes the dialog; 20052 also shows the daily-limit
                // toast before dismissing, and other codes dismiss without a message.
                if (result.resultCode != 2000) {
                    if (result.resultCode == 20052) {
                        ToastUtil.showToast(BaseUtil.getAppContext(), "今日获得提现券数量已达上限");
                    }
                    dismiss();
                    return;
                }
                // With code 2000 but a null result or a count of 0, nothing happens and the dialog
                // stays open.
                if (result.result != null && result.result.count > 0) {
                    dismiss();
                    showGetRewardDialog(result.result);
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissLoading();
                ToastUtil.showToast(BaseUtil.getAppContext(), "网络出错，请重试");
                // The toast shows on every error, but dismiss is skipped once the activity is
                // gone.
                if (!ContextUtil.activityIsAlive(getContext())) {
                    return;
                }
                dismiss();
            }
        });
        // Adding the request to mSubscription lets dismiss clear it while it is still in flight.
        if (mSubscription != null) {
            mSubscription.add(subscription);
        }
    }

    /**
     * Notifies mOnClickListener before showing the result dialog; sources 17 and 32 each record
     * their own show stat.
     */
    private void showGetRewardDialog(CouponInfo result) {
        if (result == null) return;
        if (mOnClickListener != null) {
            mOnClickListener.onNext(result);
        }
        RewardShowDialog dialog = new RewardShowDialog(getContext(), 0, Constants.AD_RECEIVE_DIALOG_BOTTOM_STREAM_AD, true, result.count, true, true, -1, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
        if (mSource == 17) {
            StatRec.record("path_kuaishou", "kuaishou_red_packet_result_dialog_show");
        } else if (mSource == 32) {
            StatRec.record("path_kuaishou", "kuaishou_red_packet_result_dialog_test2_show");
        }
    }


    private AdLoadingDialog mLoadingDialog;
    /**
     * One AdLoadingDialog is created on first use and reused across requests.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AdLoadingDialog(getContext());
        }
        mLoadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /**
     * Set by mCouponStatCallback just before openBtnClick and sent with the coupon request; it is
     * 0 until then.
     */
    private int mCouponTag;
    private int mTu;
    private int mCouponNum;
    /**
     * Package-private so CouponPacketCloseListener can read it.
     */
    int mSource;
    /**
     * Never reassigned, and dismiss only clears it, so it stays usable for later requests.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            mCouponTag = couponTag;
            openBtnClick();
        }
    };
}
