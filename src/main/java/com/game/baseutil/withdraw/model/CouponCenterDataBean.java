package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The coupon center: its task rows, and whether today's coupons are all given out.
 */
public class CouponCenterDataBean implements Serializable {
    @SerializedName("task_list")
    public List<CouponCenterTaskInfoBean> taskList;
    @SerializedName("is_coupon_max")
    public boolean isCouponMax;
}
