package com.daltedex.module_pixelpaint.puzzle.bean;

import java.io.Serializable;

/**
 * The reward of a puzzle level: coins, cash (in fen) or withdraw coupons.
 */
public class CupBean implements Serializable {
    public static final int TYPE_COIN = 0;
    public static final int TYPE_CASH = 1;
    public static final int TYPE_COUPON = 2;

    public final int num;
    public final int type;

    public CupBean(int num, int type) {
        this.num = num;
        this.type = type;
    }

    public CupBean(int num, boolean isCash) {
        this(num, isCash ? TYPE_CASH : TYPE_COIN);
    }
}
