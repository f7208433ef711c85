package com.daltedex.smartdialer.thirdgame.gaming;

import android.os.SystemClock;

import com.daltedex.smartdialer.thirdgame.GameFloatManager;

/**
 * Measures the time the game is in the foreground; finishCheck reports it when the game ends.
 */
public class GamingManager {
    private static final GamingManager INSTANCE = new GamingManager();
    private long mResumedAt;
    private long mPlayedMillis;

    public static GamingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onGameResumed() {
        if (mResumedAt == 0) mResumedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onGamePaused() {
        if (mResumedAt != 0) {
            mPlayedMillis += SystemClock.elapsedRealtime() - mResumedAt;
            mResumedAt = 0;
        }
    }

    public synchronized long playedSeconds() {
        long running = mResumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - mResumedAt;
        return (mPlayedMillis + running) / 1000;
    }

    /** The game ended: reports the seconds played, if any, and starts counting anew. */
    public void finishCheck() {
        onGamePaused();
        long sec = playedSeconds();
        synchronized (this) {
            mPlayedMillis = 0;
        }
        if (sec > 0) {
            GameFloatManager.INSTANCE.reportTime(sec);
        }
    }
}
