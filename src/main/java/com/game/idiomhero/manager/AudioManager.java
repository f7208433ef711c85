package com.game.idiomhero.manager;

import android.media.MediaPlayer;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;

/**
 * The idiom game's sound settings: background music (PLAY_BGM) and short sound effects
 * (PLAY_SHORT), both on unless switched off; refresh applies them to the music, a looping player.
 */
public class AudioManager {
    public static final String KEY_MUSIC = "PLAY_BGM";
    public static final String KEY_SOUND = "PLAY_SHORT";
    private static final AudioManager INSTANCE = new AudioManager();
    private MediaPlayer mPlayer;

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public boolean isMusicEnabled() {
        return PrefUtil.getKeyBoolean(KEY_MUSIC, true);
    }

    public void setMusicEnabled(boolean enabled) {
        PrefUtil.setKey(KEY_MUSIC, enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        PrefUtil.setKey(KEY_SOUND, enabled);
    }

    /** Starts the background music when it is on, stops it when it is off. */
    public void refresh() {
        if (!isMusicEnabled()) {
            stopMusic();
            return;
        }
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(BaseUtil.getAppContext(), R.raw.idiom_bgm);
            if (mPlayer == null) return;
            mPlayer.setLooping(true);
        }
        if (!mPlayer.isPlaying()) mPlayer.start();
    }

    /** Stops the background music, as when the game screen is left. */
    public void stopMusic() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isMusicPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }
}
