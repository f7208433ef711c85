package com.daltedex.module_pixelpaint.util;

import com.daltedex.module_pixelpaint.common.ZhuitouUtil;

public class RewardManager {

    /**
     * A cash reward in fen as yuan without trailing zeros: 150 gives "1.5".
     */
    public static String formatCashShow(int cashFen) {
        return ZhuitouUtil.getCashStringNoSuffixZero(cashFen);
    }
}
