package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

public class ArcherDataUtil {

    /** Keeps the levels the user has passed in the game, for the game to start from. */
    public static void setUserFights(GameBodyCell cell) {
        PrefUtil.setKey("user_fights_" + cell.code, cell.fightNum);
    }
}
