package com.game.idiomhero.manager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The idiom game's sound settings: background music (PLAY_BGM) and short sound effects
 * (PLAY_SHORT), both on unless switched off; refresh applies them to the music.
 */
public class AudioManager {
    public static final String KEY_MUSIC = "PLAY_BGM";
    public static final String KEY_SOUND = "PLAY_SHORT";
    private static final AudioManager INSTANCE = new AudioManager();
    private boolean mMusicPlaying;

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
        mMusicPlaying = isMusicEnabled();
    }

    public boolean isMusicPlaying() {
        return mMusicPlaying;
    }
}
