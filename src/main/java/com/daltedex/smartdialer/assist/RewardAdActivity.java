/*
 * Starts a RewardAdPresenter for the "tu" extra as soon as the activity is created. It finishes
 * when the ad closes, when ads are disabled or when the fetch fails, and onDestroy passes the end
 * of the screen on to the presenter.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;

import java.util.List;

/**
 * Plays the reward ad of its "tu" and finishes when the ad is over (or cannot play).
 */
public class RewardAdActivity extends Activity {
    private RewardAdPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "tu" extra gives 0, and the other listener events keep the Adapter's
        // behaviour.
        mPresenter = new RewardAdPresenter(this, getIntent().getIntExtra("tu", 0), new IRewardPopListener.Adapter() {
            @Override
            public void onAdClose(List<Object> payloads) {
                finish();
            }

            @Override
            public void onAdDisable() {
                finish();
            }

            @Override
            public void onFetchAdFailed() {
                finish();
            }
        });
        // The ad is requested right away, so the screen exists only for the ad.
        mPresenter.startRewardAD(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
