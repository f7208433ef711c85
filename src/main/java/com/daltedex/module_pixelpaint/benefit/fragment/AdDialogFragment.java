/*
 * Base dialog fragment that creates a RewardAdPresenter in onCreate when getTu() is positive. The
 * presenter's close and ads-off reports are routed to overridable hooks, and the presenter is
 * destroyed with the view. Nothing here starts the ad; subclasses call rewardAdPresenter
 * themselves.
 */
package com.daltedex.module_pixelpaint.benefit.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;

import java.util.List;

/**
 * A dialog fragment with a reward ad for the ad unit getTu() gives (none for 0): the subclass hears
 * when the video closes or ads are off.
 */
public abstract class AdDialogFragment extends BaseDialogFragment {
    /**
     * Null unless getTu() was positive at onCreate, so check it before use.
     */
    protected RewardAdPresenter rewardAdPresenter;

    protected abstract int getTu();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTu() is read twice here, so it must return the same value each time.
        if (getTu() > 0) {
            rewardAdPresenter = new RewardAdPresenter(mContext, getTu(), new IRewardPopListener.Adapter() {
                @Override
                public void onAdClose(List<Object> payloads) {
                    // The payloads are dropped; only the close itself is passed on.
                    onVideoClosed();
                }

                @Override
                public void onAdDisable() {
                    // Qualified with the outer class, because the adapter has an onAdDisable of
                    // its own.
                    AdDialogFragment.this.onAdDisable();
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
        // onDestroy marks the presenter destroyed, so an ad that loads later is thrown away.
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
    }
}
