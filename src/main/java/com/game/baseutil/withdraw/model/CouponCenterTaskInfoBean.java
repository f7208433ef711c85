/*
 * Gson model of one coupon-center task row, read from the task_list entries. Each field maps to
 * the JSON key in its annotation, and Detail holds the extra data that only some rows carry.
 */
package com.game.baseutil.withdraw.model;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One task of the coupon center; cate picks its row: video, game, kuaishou, no_coupon,
 * red_packet_group.
 */
public class CouponCenterTaskInfoBean implements Serializable {
    @SerializedName("cate")
    public String cate;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("coupon_num")
    public int couponNum;
    @SerializedName("is_coupon_max")
    public boolean isCouponMax;
    @SerializedName("is_withdraw_coupon")
    public boolean isWithdrawCoupon;
    @SerializedName("is_unlock_bean")
    public boolean isUnlockBean;
    @SerializedName("detail")
    public Detail detail;

    /**
     * Extra data for one row: the game cell of a game row, and a done count with its daily cap. In
     * the center's tests, already_num 2 and daily_limit 5 appear in the title as (2/5).
     */
    public static class Detail implements Serializable {
        @SerializedName("game_body_cell")
        public GameBodyCell gameBodyCell;
        @SerializedName("already_num")
        public int alreadyNum;
        @SerializedName("daily_limit")
        public int dailyLimit;
    }
}
