package com.game.idiomhero;

import android.content.Context;

import com.game.idiomhero.model.GameRewardBean;

/**
 * The idiom game's entry: opens the game at a level with that level's reward.
 */
public class IdiomGameEntry {

    /** A level rewarded with coins, or with cash (in fen) when isCash. */
    public static void enter(Context context, int level, int coins, boolean isCash) {
        GameRewardBean reward = new GameRewardBean();
        reward.type = isCash ? GameRewardBean.TYPE_RED_PACKET : GameRewardBean.TYPE_COIN;
        reward.amount = coins;
        IdiomGameActivity.start(context, level, reward);
    }

    /** A level rewarded with withdraw coupons. */
    public static void enterForCoupons(Context context, int level, int couponNum, boolean isCoupon) {
        GameRewardBean reward = new GameRewardBean();
        reward.type = isCoupon ? GameRewardBean.TYPE_COUPON : GameRewardBean.TYPE_COIN;
        reward.couponValue = couponNum;
        reward.amount = couponNum;
        IdiomGameActivity.start(context, level, reward);
    }
}
