package com.daltedex.smartdialer.thirdgame.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.daltedex.smartdialer.thirdgame.GameListener;

/**
 * A float shown over a running game; it hears the game's events and the coin-refresh broadcast.
 */
public abstract class BaseGameFloatView extends FrameLayout implements GameListener {

    public BaseGameFloatView(Context context) {
        super(context);
    }

    /** The user's coins changed: show the new total. */
    public abstract void refreshTotalCoins();
}
