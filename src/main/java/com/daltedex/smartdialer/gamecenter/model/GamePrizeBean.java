package com.daltedex.smartdialer.gamecenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A prize of a game, with its state (PrizeStatus).
 */
public class GamePrizeBean implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("coins")
    public int coins;
}
