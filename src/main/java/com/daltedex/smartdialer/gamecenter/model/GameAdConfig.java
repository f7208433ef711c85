package com.daltedex.smartdialer.gamecenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game's ad settings: the ad unit of its reward video.
 */
public class GameAdConfig implements Serializable {
    @SerializedName("reward_tu")
    public int rewardTu;
}
