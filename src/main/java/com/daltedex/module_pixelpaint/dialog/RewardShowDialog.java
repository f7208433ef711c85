/*
 * Builds the whole reward view in code inside the constructor: a white vertical column with a
 * title, the reward line and a button, plus an ad line when showStreamAd is set. The button's
 * dismiss runs BaseDialog's dismiss, which clears the dialog's subscriptions, and then calls the
 * dismiss listener passed in.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.ad.TuReplace;
import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

/**
 * Shows a reward received: coupons ("提现券+N") or coins ("金币+N"), with a button that closes it and,
 * when asked, the stream ad unit's embedded ad under the reward.
 */
public class RewardShowDialog extends BaseDialog {

    public RewardShowDialog(Context context, int rewardType, int streamAdTu, boolean isCoupon, int rewardCount,
                            boolean showStreamAd, boolean showClose, int countdown, OnDismissListener onDismissListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(context);
        title.setText("恭喜获得");
        title.setTextColor(0xFF333333);
        TextView reward = new TextView(context);
        // isCoupon picks the label, so a coupon reward of 5 reads "提现券+5" and a coin reward of 5
        // reads "金币+5".
        reward.setText((isCoupon ? "提现券+" : "金币+") + rewardCount);
        reward.setTextColor(0xFFFF5A36);
        reward.setTextSize(24);
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(reward);
        root.addView(ok);
        if (showStreamAd) {
            TextView ad = new TextView(context);
            ad.setTextColor(0xFF333333);
            root.addView(ad);
            // The ad unit is mapped through TuReplace and then parsed, and a result that does not
            // parse gives unit 0.
            int tu = ValueOf.toInt(TuReplace.replace(context, streamAdTu));
            bbase.carrack().getMediationManager().requestMaterial(context, tu, new bbase.LoadListener() {
                @Override
                public void onLoaded(IMaterial material) {
                    // Only an embedded material fills the line with its title and makes taps run
                    // its call to action; any other material, or a failed request, leaves the line
                    // empty.
                    if (material instanceof IEmbeddedMaterial) {
                        IEmbeddedMaterial embedded = (IEmbeddedMaterial) material;
                        ad.setText(embedded.getTitle());
                        ad.setOnClickListener(embedded::callToAction);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
        setContentView(root);
        setOnDismissListener(onDismissListener);
    }
}
