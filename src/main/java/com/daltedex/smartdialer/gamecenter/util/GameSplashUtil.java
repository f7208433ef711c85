/*
 * Opens GameSplashActivity for a game, passing the cell as its serializable extra.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.gamecenter.activity.GameSplashActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

public class GameSplashUtil {

    public static void launchGameSplashActivity(Context context, GameBodyCell cell) {
        Intent intent = new Intent(context, GameSplashActivity.class).putExtra(GameSplashActivity.EXTRA_CELL, cell);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is
        // added only then.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
