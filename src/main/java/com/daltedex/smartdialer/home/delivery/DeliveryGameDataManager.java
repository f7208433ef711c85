package com.daltedex.smartdialer.home.delivery;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.google.gson.Gson;

/**
 * Keeps the delivered (trial) game the user started and the coupon tag of its start, per package.
 */
public class DeliveryGameDataManager {
    private static final DeliveryGameDataManager INST = new DeliveryGameDataManager();

    public static DeliveryGameDataManager getInst() {
        return INST;
    }

    public void cacheData(GameBodyCell cell) {
        PrefUtil.setKey("delivery_game_" + cell.fullPackageName, new Gson().toJson(cell));
    }

    public void storeCouponTag(String fullPackageName, int tag) {
        PrefUtil.setKey("delivery_coupon_tag_" + fullPackageName, tag);
    }

    public int getCouponTag(String fullPackageName) {
        return PrefUtil.getKeyInt("delivery_coupon_tag_" + fullPackageName, 0);
    }
}
