package com.daltedex.smartdialer.rate;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Adds up the time played in games, per game and in all, for the rate prompt.
 */
public class RateMgr {

    public static void notifyGameTime(String gameId, long sec) {
        PrefUtil.setKey("rate_game_time_" + gameId, PrefUtil.getKeyLong("rate_game_time_" + gameId, 0) + sec);
        PrefUtil.setKey("rate_game_time_total", PrefUtil.getKeyLong("rate_game_time_total", 0) + sec);
    }
}
