/*
 * Callbacks that the ad presenters make on fetch, show, reward and close. Adapter has empty
 * bodies, so a listener overrides only what it needs.
 */
package com.daltedex.module_pixelpaint.commercial.ads.listener;

import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

/**
 * What an ad presenter reports: fetch, show, reward, completion, close, click, or that ads are off.
 */
public interface IRewardPopListener {
    void onAdClick();

    /**
     * PopupAdPresenter passes an empty list here.
     */
    void onAdClose(List<Object> payloads);

    /**
     * Reported instead of any fetch while ads are switched off.
     */
    void onAdDisable();

    void onAdShow();

    /**
     * Reported after the loading dialog is dismissed.
     */
    void onFetchAdFailed();

    /**
     * Called before the material is shown.
     */
    void onFetchAdSuccess(IMaterial material);

    /**
     * RewardAdPresenter passes an empty list.
     */
    void onReward(List<Object> payloads);

    /**
     * RewardAdPresenter calls this right after onReward.
     */
    void onVideoComplete();

    /** Hears nothing: override what is wanted. */
    class Adapter implements IRewardPopListener {
        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose(List<Object> payloads) {
        }

        @Override
        public void onAdDisable() {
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
    }
}
