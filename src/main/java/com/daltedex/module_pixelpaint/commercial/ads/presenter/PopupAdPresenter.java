/*
 * Shows one full-screen ad for a fixed ad unit through the mediation manager. startPopupAD checks
 * the ad gate, shows the optional loading dialog, maps the unit through TuReplace and requests a
 * material. On load it dismisses the dialog, keeps the material, tells the listener and shows the
 * ad, forwarding show, reward and close. onDestroy sets a flag, after which a late load destroys
 * its material and a late failure does nothing. onRewarded is the hook subclasses override.
 */
package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.ad.TuReplace;
import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.ArrayList;

/**
 * Plays the popup (full-screen) ad of one ad unit: while ads are off it reports onAdDisable;
 * otherwise it shows the loading dialog, fetches the ad and shows it, reporting to the listener.
 */
public class PopupAdPresenter {
    protected final Context mContext;
    protected final int mTu;
    protected final IRewardPopListener mListener;
    /**
     * Optional; set it with setLoadingDialog before starting.
     */
    private VideoLoadingDialog mLoadingDialog;
    /**
     * Kept for getEcpm and for onDestroy.
     */
    private IMaterial mMaterial;
    private boolean mDestroyed;

    public PopupAdPresenter(Context context, int tu, IRewardPopListener listener) {
        mContext = context;
        mTu = tu;
        mListener = listener;
    }

    public void startPopupAD() {
        // With ads off, the listener hears onAdDisable and no dialog or request follows.
        if (!AdGateUtil.isAdOpen()) {
            mListener.onAdDisable();
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // The mapped unit is only requested; mTu keeps the given unit for subclasses.
        int tu = ValueOf.toInt(TuReplace.replace(mContext, mTu));
        bbase.carrack().getMediationManager().requestMaterial(mContext, tu, new bbase.LoadListener() {
            @Override
            public void onLoaded(IMaterial material) {
                // A material that arrives after onDestroy is destroyed at once, and nothing is
                // reported.
                if (mDestroyed) {
                    material.destroy();
                    return;
                }
                dismissLoading();
                mMaterial = material;
                mListener.onFetchAdSuccess(material);
                material.show(new IMaterial.ShowListener() {
                    @Override
                    public void onShow() {
                        mListener.onAdShow();
                    }

                    @Override
                    public void onReward() {
                        // Sent through the hook rather than to the listener, so subclasses decide
                        // what a reward means.
                        onRewarded();
                    }

                    @Override
                    public void onClose() {
                        // The close carries an empty payload list.
                        mListener.onAdClose(new ArrayList<>());
                    }
                });
            }

            @Override
            public void onFailed() {
                // After onDestroy a failure is ignored entirely.
                if (mDestroyed) return;
                dismissLoading();
                mListener.onFetchAdFailed();
            }
        });
    }

    /** A popup ad gives no reward. */
    protected void onRewarded() {
    }

    public VideoLoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void setLoadingDialog(VideoLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    /**
     * Returns 0 until an ad has loaded, and again after onDestroy.
     */
    public int getEcpm() {
        return mMaterial == null ? 0 : mMaterial.getEcpm();
    }

    private void dismissLoading() {
        // Checks isShowing, so dismiss runs only on a dialog that is showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onDestroy() {
        // Set first, so callbacks that arrive during or after teardown see it.
        mDestroyed = true;
        dismissLoading();
        if (mMaterial != null) {
            mMaterial.destroy();
            // Cleared, so getEcpm returns 0 and a second onDestroy destroys nothing.
            mMaterial = null;
        }
    }
}
