package com.game.idiomhero.model;

import java.io.Serializable;

/**
 * A reward received in a game. amount counts coins below 1000 and cash in fen from 1000 on.
 */
public class ReceivedReward implements Serializable {
    public int amount;
}
