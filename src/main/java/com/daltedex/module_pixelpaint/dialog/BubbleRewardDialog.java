/*
 * Shows a two-choice reward dialog for the puzzle flow: the left button offers a fixed amount
 * behind a fullscreen popup ad, and the right shows the passed-in coin value as cash behind a
 * rewarded video. The right button is driven by a stat touch listener whose callback stores a
 * coupon tag before starting the reward ad. Both ad presenters are built in onActivityCreated,
 * after the view exists. Each ad flow ends by dismissing the dialog and reporting to an
 * OnActionCallback. onDestroyView destroys the presenters and the shared subscription set.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.metis.event.MetisEventMonitor;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class BubbleRewardDialog extends BaseDialogFragment {
    private int mCoins;
    private RewardAdPresenter rewardAdPresenter;
    /**
     * Receives the close and ad-finished outcomes; it may stay null, and every use checks for that
     * before calling.
     */
    OnActionCallback mOnActionCallback;
    /**
     * Created in onCreate so it exists when onCreateView hands it to the touch listener; cleared
     * and set to null in onDestroyView.
     */
    private CompositeSubscription mCompositeSubscription;
    private PopupAdPresenter popupAdPresenter;

    /**
     * Invoked by the OnStatTouchListener on the right button once it accepts a touch; the tag is
     * saved first because the reward-ad close handlers later pass mCouponTag to onRightAdClose.
     */
    private CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
        @Override
        public void onSuc(View v, int couponTag) {
            mCouponTag = couponTag;
            doGetCouponClick();
        }
    };
    /**
     * Holds the last tag from the touch callback and stays 0 if the right button never fired.
     */
    private int mCouponTag;


    /**
     * Only coins is written to the arguments, under the key onCreate reads back; for example
     * newInstance(500, false) gives mCoins 500 after onCreate.
     */
    public static BubbleRewardDialog newInstance(int coins, boolean isLebi) {
        BubbleRewardDialog fragment = new BubbleRewardDialog();
        Bundle args = new Bundle();
        args.putInt("coins", coins);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
        // Without arguments mCoins keeps its default 0, so the right label shows the formatted
        // value of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCoins = bundle.getInt("coins");
        }
        // Recorded on every onCreate, so a fragment the system recreates logs the show event
        // again.
        StatRec.record("path_red_pocket", "bubble_dialog_show",
                new Pair<>("source", "puzzle"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the presenters are null until here and the
        // null checks in both click paths cover that gap.
        initAd();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.puzzle_dialog_bubble_reward, container);
        TextView tvLeft = containerView.findViewById(R.id.tv_get_left);
        TextView tvRight = containerView.findViewById(R.id.tv_get_right);
        ImageView ivBean = containerView.findViewById(R.id.ivBean);
        tvLeft.setText("领0.02元");
        // The right label shows mCoins converted by RewardManager.formatCashShow, while the left
        // label is fixed text.
        tvRight.setText(String.format("领%s元", RewardManager.formatCashShow(mCoins)));
        ivBean.setVisibility(EzParamUtils.canShowLeDou() ? View.VISIBLE : View.GONE);

        tvLeft.setOnClickListener(v -> {
            StatRec.record("path_red_pocket", "bubble_dialog_left_click", new Pair<>("source", "puzzle"));
            // Offline taps only show a toast; no ad is requested.
            if (NetworkUtil.isConnected(v.getContext())) {
                if (popupAdPresenter != null) {
                    popupAdPresenter.startPopupAD();
                }
            } else {
                ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
            }
        });
        // The right button uses a touch listener, not a click listener: the stat listener decides
        // when to call mCouponStatCallback, which is the only route into doGetCouponClick.
        tvRight.setOnTouchListener(OnStatTouchListener.newInstance("2013_puzzle_jingxi", getContext(), mCouponStatCallback, mCompositeSubscription));
        // Registers the right button with the event monitor under the same reward ad id that
        // rewardAdPresenter uses.
        MetisEventMonitor.register(getContext(), tvRight, "ad", String.valueOf(Constants.AD_REWARD_TU));
        containerView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionCallback != null) {
                    mOnActionCallback.onClose();
                }
                dismiss();
            }
        });
        return containerView;
    }

    /**
     * Reached only through mCouponStatCallback, after mCouponTag is set; passes null to
     * startRewardAD and does nothing if initAd has not run yet.
     */
    private void doGetCouponClick() {
        StatRec.record("path_red_pocket", "bubble_dialog_right_click", new Pair<>("source", "puzzle"));
        if (NetworkUtil.isConnected(getContext())) {
            if (rewardAdPresenter != null) {
                rewardAdPresenter.startRewardAD(null);
            }
        } else {
            ToastUtil.showToast(BaseUtil.getAppContext(), "当前网络不佳，请稍后再试");
        }
    }


    /**
     * Both presenters call back into this fragment, so onDestroyView destroys them.
     */
    public void initAd() {
        popupAdPresenter = new PopupAdPresenter(getContext(), Constants.AD_FULLSCREEN_TU, new IRewardPopListener(){

            @Override
            public void onAdClose(List<Object> payloads) {
                // dismissAllowingStateLoss is used because ad callbacks can arrive after the
                // fragment's state is saved, when a plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
                if (mOnActionCallback != null) {
                    mOnActionCallback.onLeftAdClose();
                }
            }

            @Override
            public void onAdDisable() {
                dismissAllowingStateLoss();
                if (mOnActionCallback != null) {
                    mOnActionCallback.onLeftAdClose();
                }
            }

            @Override
            public void onAdClick() {}

            @Override
            public void onAdShow() {}

            // Fetch failure and the other events are ignored, so the dialog stays open.
            @Override
            public void onFetchAdFailed() {}

            @Override
            public void onFetchAdSuccess(IMaterial material) {}

            @Override
            public void onReward(List<Object> payloads) {}

            @Override
            public void onVideoComplete() {}
        });
        popupAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        rewardAdPresenter = new RewardAdPresenter(getContext(), Constants.AD_REWARD_TU, new IRewardPopListener(){

            @Override
            public void onAdClose(List<Object> payloads) {
                dismissAllowingStateLoss();
                // Reports the tag saved by the touch callback and the presenter's eCPM;
                // rewardAdPresenter is read when the callback runs, after the field has been
                // assigned.
                if (mOnActionCallback != null)
                    mOnActionCallback.onRightAdClose(mCouponTag, rewardAdPresenter.getEcpm());
            }

            @Override
            public void onAdDisable() {
                dismissAllowingStateLoss();
                if (mOnActionCallback != null)
                    mOnActionCallback.onRightAdClose(mCouponTag, rewardAdPresenter.getEcpm());
            }

            @Override
            public void onAdClick() {}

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
        rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext(), 5));
        // With automatic coupon fetching off, this dialog sends no coupon request itself; it only
        // passes the tag and eCPM on through onRightAdClose.
        rewardAdPresenter.setAutoGetCoupon(false);
    }

    /**
     * Three outcomes: the close icon, the end of the left popup ad, and the end of the right
     * reward ad with its coupon tag and eCPM.
     */
    public interface OnActionCallback {
        void onClose();
        void onLeftAdClose();
        void onRightAdClose(int couponTag, int ecpm);
    }

    public void setOnActionCallback(OnActionCallback onActionCallback) {
        this.mOnActionCallback = onActionCallback;
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreate and initAd set up; the subscription set is set to null here, not
        // only cleared.
        super.onDestroyView();
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
        if (popupAdPresenter != null) {
            popupAdPresenter.onDestroy();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }
}
