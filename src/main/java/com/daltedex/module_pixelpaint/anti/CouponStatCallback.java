package com.daltedex.module_pixelpaint.anti;

import android.view.View;

/**
 * Hears a tap that OnStatTouchListener recorded, with the coupon tag the server gave for it.
 */
public abstract class CouponStatCallback {
    public abstract void onSuc(View view, int couponTag);
}
