/*
 * Binds one coupon-center task to a row inflated from layout_task_template and runs its reward
 * flow. bind fills the row and enables the button unless a coupon cap is reached. clickAction
 * shows a reward video through a RewardAdPresenter created on first use, and closing the video
 * calls claim, which asks the server to send the task's coupons. mTask links bind to claim, so a
 * click does nothing until bind has run. The owner must call onDestroy to release the presenter
 * and the pending claim.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * Row for a "watch a video for coupons" task: its action plays a reward video and then claims the
 * task's coupons.
 */
public class TaskVideoView extends ConstraintLayout {
    /**
     * Set by bind; clickAction returns at once while it is null.
     */
    private CouponCenterTaskInfoBean mTask;
    private RewardAdPresenter mPresenter;
    /**
     * The latest claim request, kept so onDestroy can cancel it.
     */
    private Subscription mClaim;

    public TaskVideoView(Context context) {
        super(context);
        inflate(context, R.layout.layout_task_template, this);
    }

    public void bind(CouponCenterDataBean data, CouponCenterTaskInfoBean infoBean, int pos) {
        // Null input leaves the row as it was.
        if (data == null || infoBean == null) {
            return;
        }
        mTask = infoBean;
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_task_tag);
        ((TextView) findViewById(R.id.tv_title)).setText(infoBean.title);
        ((TextView) findViewById(R.id.tv_title_sub)).setText(infoBean.subTitle);
        ((TextView) findViewById(R.id.tv_tag)).setText(String.format("%d+", infoBean.couponNum));
        TextView tvAction = findViewById(R.id.tv_action);
        // Either the whole center's cap or this task's own cap disables the row. The button then
        // gets the disabled background and loses its click listener.
        boolean max = data.isCouponMax || infoBean.isCouponMax;
        tvAction.setText(max ? "明日再试" : "看视频");
        tvAction.setBackgroundResource(max ? R.drawable.task_item_btn_bg_disable : R.drawable.task_item_btn_bg);
        tvAction.setOnClickListener(max ? null : v -> clickAction());
        // Only the last row of data.taskList hides its divider; with 4 tasks, that is pos 3.
        if (data.taskList != null && pos == data.taskList.size() - 1) {
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
    }

    public void clickAction() {
        if (mTask == null) return;
        // The presenter is created once and reused for later clicks, so its listener stays tied to
        // this view.
        if (mPresenter == null) {
            mPresenter = new RewardAdPresenter(getContext(), AdsConstant.AD_WATCH_VIDEO_TU, new IRewardPopListener.Adapter() {
                @Override
                public void onAdClose(List<Object> payloads) {
                    // Any close of the ad triggers a claim, and the payloads are not inspected.
                    claim();
                }

                @Override
                public void onFetchAdFailed() {
                    ToastUtil.showMessage(getContext(), "视频加载失败，请稍后重试");
                }
            });
        }
        mPresenter.startRewardAD(null);
    }

    private void claim() {
        Map<String, Object> data = new HashMap<>();
        data.put("source", AdsConstant.AD_WATCH_VIDEO_TU);
        // count asks for the task's couponNum, and source names the watch-video ad unit.
        data.put("count", mTask.couponNum);
        mClaim = ApiSevice.getInstance().sendCoupon(data, new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
            @Override
            public void onNext(BaseResponse<CouponInfo> response) {
                // A claim succeeds only with a success flag, a non-null result and a positive
                // count. Anything else shows the server's errMsg, or a fallback text when errMsg
                // is null.
                if (response.isSuccess() && response.result != null && response.result.count > 0) {
                    ZhuitouUtil.toastImpl(getContext(), "恭喜获得", response.result.count);
                    // Only inside CouponCenterActivity is the page told to reload its data.
                    if (getContext() instanceof CouponCenterActivity) {
                        ((CouponCenterActivity) getContext()).setNeedRefresh(true);
                    }
                } else {
                    ToastUtil.showMessageInCenter(getContext(), response.errMsg != null ? response.errMsg : "服务异常，请稍候重试～");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }
        });
    }

    public void onDestroy() {
        if (mPresenter != null) mPresenter.onDestroy();
        // Cancelling the claim keeps its callbacks from showing toasts after the row is gone.
        if (mClaim != null) mClaim.unsubscribe();
    }
}
