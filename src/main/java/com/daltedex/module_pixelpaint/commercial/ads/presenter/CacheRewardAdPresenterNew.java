package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;

/**
 * Preloads ads into the mediation cache, so that a later request of the ad unit is served at once.
 */
public class CacheRewardAdPresenterNew {

    public void requestAd(int tu, Object extra, IRewardPopListener listener) {
        bbase.carrack().getMediationManager().cacheMaterial(BaseUtil.getAppContext(), tu);
    }
}
