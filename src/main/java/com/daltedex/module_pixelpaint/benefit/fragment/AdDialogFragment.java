package com.daltedex.module_pixelpaint.benefit.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

/**
 * A dialog fragment with a reward ad for the ad unit getTu() gives (none for 0): the subclass hears
 * when the video closes or ads are off.
 */
public abstract class AdDialogFragment extends BaseDialogFragment {
    protected RewardAdPresenter rewardAdPresenter;

    protected abstract int getTu();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTu() > 0) {
            rewardAdPresenter = new RewardAdPresenter(mContext, getTu(), new IRewardPopListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose(List<Object> payloads) {
                    onVideoClosed();
                }

                @Override
                public void onAdDisable() {
                    AdDialogFragment.this.onAdDisable();
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onFetchAdFailed() {
                }

                @Override
                public void onFetchAdSuccess(IMaterial material) {
                }

                @Override
                public void onReward(List<Object> payloads) {
                }

                @Override
                public void onVideoComplete() {
                }
            });
        }
    }

    protected void onVideoClosed() {
    }

    protected void onAdDisable() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
    }
}
