/*
 * A single shared instance hands out the game's title typeface, which is always the platform's
 * default bold.
 */
package com.game.idiomhero.manager;

import android.graphics.Typeface;

/**
 * The idiom game's title typeface.
 */
public class FontManager {
    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
