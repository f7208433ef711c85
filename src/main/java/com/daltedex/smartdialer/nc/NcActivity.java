/*
 * Opens the withdrawal screen for withdrawing without coupons; start passes no extras.
 */
package com.daltedex.smartdialer.nc;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.common.ExtrasActivity;

/**
 * Withdrawal without coupons.
 */
public class NcActivity extends ExtrasActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NcActivity.class));
    }
}
