/*
 * Serializable, so it can travel as an Intent extra. type holds one of the three TYPE constants
 * and the two predicates test it. amount and couponValue are read back through plain getters.
 */
package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A level's reward: coins, a red packet (amount in fen) or withdraw coupons.
 */
public class GameRewardBean implements Serializable {
    public static final int TYPE_COIN = 0;
    public static final int TYPE_RED_PACKET = 1;
    public static final int TYPE_COUPON = 2;

    @SerializedName("type")
    public int type;
    @SerializedName("amount")
    public int amount;
    @SerializedName("coupon_value")
    public int couponValue;

    public boolean isCoupon() {
        return type == TYPE_COUPON;
    }

    public boolean isRedPacket() {
        return type == TYPE_RED_PACKET;
    }

    public int getAmount() {
        return amount;
    }

    public int getCouponValue() {
        return couponValue;
    }
}
