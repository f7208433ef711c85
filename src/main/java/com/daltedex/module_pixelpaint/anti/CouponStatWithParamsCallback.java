package com.daltedex.module_pixelpaint.anti;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A CouponStatCallback that hands the parameters last set, in their order, to onSuc.
 */
public abstract class CouponStatWithParamsCallback extends CouponStatCallback {
    private final ArrayList<Object> mParams = new ArrayList<>();

    public void setParams(Object... params) {
        mParams.clear();
        Collections.addAll(mParams, params);
    }

    @Override
    public void onSuc(View view, int couponTag) {
        onSuc(view, couponTag, new ArrayList<>(mParams));
    }

    public abstract void onSuc(View view, int which, ArrayList<Object> args);
}
