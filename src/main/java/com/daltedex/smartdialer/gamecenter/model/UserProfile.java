/*
 * Gson model of the user's profile: the avatar picture and the cash balance.
 */
package com.daltedex.smartdialer.gamecenter.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("profile_pic")
    public String profilePic;
    /** Cash in yuan. */
    @SerializedName("cash")
    public int cash;
}
