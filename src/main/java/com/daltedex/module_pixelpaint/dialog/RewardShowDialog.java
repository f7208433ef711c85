package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a reward received: coupons ("提现券+N") or coins ("金币+N"), with a button that closes it.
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
        reward.setText((isCoupon ? "提现券+" : "金币+") + rewardCount);
        reward.setTextColor(0xFFFF5A36);
        reward.setTextSize(24);
        Button ok = new Button(context);
        ok.setText("知道了");
        ok.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(reward);
        root.addView(ok);
        setContentView(root);
        setOnDismissListener(onDismissListener);
    }
}
