/*
 * Shows one text ad from the mediation SDK. The fragment's whole view is a single TextView, and
 * each refresh requests a new material for the coupon center's ad unit and puts its title and
 * click action on that view.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.ad.TuReplace;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

/**
 * The coupon center's zhuitou ad (an app to install or open for coupons); refresh loads a new one.
 */
public class CouponCenterZhuitouAdFragment extends BaseFragment {
    private TextView mAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mAd = new TextView(inflater.getContext());
        return mAd;
    }

    public void refresh() {
        // A detached fragment has no context, so refresh does nothing until it is attached.
        if (getContext() == null) return;
        // The ad unit constant goes through TuReplace first, then becomes the int the mediation
        // manager takes.
        int tu = ValueOf.toInt(TuReplace.replace(getContext(), AdsConstant.AD_ZHUITOU_COUPON_CENTER_TU));
        bbase.carrack().getMediationManager().requestMaterial(getContext(), tu, new bbase.LoadListener() {
            @Override
            public void onLoaded(IMaterial material) {
                // mAd is null until onCreateView runs. Materials that are not embedded ones are
                // ignored and leave the old text in place.
                if (mAd != null && material instanceof IEmbeddedMaterial) {
                    IEmbeddedMaterial ad = (IEmbeddedMaterial) material;
                    mAd.setText(ad.getTitle());
                    mAd.setOnClickListener(ad::callToAction);
                }
            }

            @Override
            public void onFailed() {
                // A failed load only clears the text.
                if (mAd != null) mAd.setText("");
            }
        });
    }
}
