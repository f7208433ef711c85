/*
 * Gson model of a coupon answer; count is the number of coupons granted.
 */
package com.daltedex.module_pixelpaint.benefit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    @SerializedName("count")
    public int count;
}
