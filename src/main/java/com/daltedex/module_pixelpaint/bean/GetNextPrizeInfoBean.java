package com.daltedex.module_pixelpaint.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The next level of an own game and its prize.
 */
public class GetNextPrizeInfoBean {
    @SerializedName("next_fights")
    public int nextFights;
    @SerializedName("next_coins")
    public int nextCoins;
    @SerializedName("is_withdraw_coupon")
    public boolean isWithdrawCoupon;
    @SerializedName("next_withdraw_coupon_num")
    public int nextWithdrawCouponNum;
}
