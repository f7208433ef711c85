/*
 * Response model of the finish-fight call: whether the server allows a reward for the passed
 * level.
 */
package com.game.idiomhero.model;

import com.google.gson.annotations.SerializedName;

public class PassLevelResult {
    @SerializedName("can_reward")
    public boolean canReward;
}
