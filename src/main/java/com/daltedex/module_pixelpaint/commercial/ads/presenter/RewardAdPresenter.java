package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;

import java.util.ArrayList;

/**
 * Plays the reward (incentive video) ad of one ad unit, like PopupAdPresenter, and reports the
 * reward and the video's completion. With auto coupon claim on, the reward also claims one coupon
 * from the server (source = the ad unit) and toasts the count received.
 */
public class RewardAdPresenter extends PopupAdPresenter {
    private boolean mAutoGetCoupon;

    public RewardAdPresenter(Context context, int tu, IRewardPopListener listener) {
        super(context, tu, listener);
    }

    public void startRewardAD(Object extra) {
        startPopupAD();
    }

    public void setAutoGetCoupon(boolean autoGetCoupon) {
        mAutoGetCoupon = autoGetCoupon;
    }

    @Override
    protected void onRewarded() {
        mListener.onReward(new ArrayList<>());
        mListener.onVideoComplete();
        if (mAutoGetCoupon) {
            ApiSevice.getInstance().getCoupon(mTu, 1, 0, "", new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
                @Override
                public void onNext(BaseResponse<CouponInfo> response) {
                    if (response.isSuccess() && response.result != null && response.result.count > 0) {
                        ToastUtil.showMessageInCenter(mContext, "提现券+" + response.result.count);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showMessageInCenter(mContext, "网络异常，请稍候重试～");
                }
            });
        }
    }
}
