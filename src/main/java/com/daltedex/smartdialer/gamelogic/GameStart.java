package com.daltedex.smartdialer.gamelogic;

import android.app.Activity;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;

import rx.Subscription;

/**
 * Starts a game of the game center: the app's own games at once, other games as RePlugin plugins
 * or, for game type GAME_TYPE_DROID_PLUGIN, as DroidPlugin APKs (downloaded and installed first
 * where needed). The start mode ("1": from the coupon center's withdraw tasks) is kept for the game.
 */
public class GameStart {
    public static final String KEY_START_MODE = "start_game_mode";
    public static final int GAME_TYPE_DROID_PLUGIN = 3;

    /** Hears what a start hands back: the Subscription of a start still under way. */
    public interface Callback {
        void call(Object... objects);
    }

    public static Subscription dispatch(Activity activity, GameBodyCell cell, String startMode, String source, Callback callback) {
        return dispatch(activity, cell, startMode, source, cell.apkTitle, callback);
    }

    public static Subscription dispatch(Activity activity, GameBodyCell cell, String startMode, String source, String title,
                                        Callback callback) {
        PrefUtil.setKey(KEY_START_MODE, startMode);
        Subscription subscription = null;
        if (cell.isOwnGame()) {
            GameCellUtil.doAction(activity, cell);
        } else {
            GameFloatManager.setGameId(cell.code);
            GameFloatManager.setHolderData(cell);
            subscription = cell.gameType == GAME_TYPE_DROID_PLUGIN
                    ? DroidApkManager.startDroidGame(activity, cell)
                    : GameCellUtil.onGameCellClicked(activity, cell);
        }
        if (callback != null && subscription != null) {
            callback.call(subscription);
        }
        return subscription;
    }
}
