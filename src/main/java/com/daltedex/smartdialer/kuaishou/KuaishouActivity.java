/*
 * Opens the Kuaishou video task screen, passing today's watched count and the daily limit.
 */
package com.daltedex.smartdialer.kuaishou;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.common.ExtrasActivity;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;

/**
 * The Kuaishou video task: how many of today's videos were watched.
 */
public class KuaishouActivity extends ExtrasActivity {

    public static void start(Context context, CouponCenterTaskInfoBean.Detail detail) {
        Intent intent = new Intent(context, KuaishouActivity.class);
        // Without a detail the screen opens with no extras; already_num and daily_limit are the
        // extra keys used.
        if (detail != null) {
            intent.putExtra("already_num", detail.alreadyNum).putExtra("daily_limit", detail.dailyLimit);
        }
        context.startActivity(intent);
    }
}
