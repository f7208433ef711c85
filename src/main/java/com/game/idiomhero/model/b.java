package com.game.idiomhero.model;

import java.io.Serializable;

/**
 * A reward received in a game: b is the amount, coins below 1000 and cash in fen from 1000 on.
 */
public class b implements Serializable {
    public int b;
}
