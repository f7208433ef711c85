package com.daltedex.smartdialer.gamecenter.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game of the game center: what it is, how it starts (launchMode: "idiomhero" and "puzzle" are
 * the app's own games, otherwise the activity to start), its APK, and its reward.
 */
public class GameBodyCell implements Serializable {
    /** The game's id. */
    @SerializedName("code")
    public String code;
    @SerializedName("apk_title")
    public String apkTitle;
    @SerializedName("apk_name")
    public String apkName;
    @SerializedName("apk_url")
    public String apkUrl;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("full_package_name")
    public String fullPackageName;
    @SerializedName("current_version")
    public int currentVersion;
    @SerializedName("game_type")
    public int gameType;
    @SerializedName("launch_mode")
    public String launchMode;
    @SerializedName("game_play_page")
    public String gamePlayPage;
    @SerializedName("game_icon")
    public String gameIcon;
    @SerializedName("orientation")
    public String orientation;
    @SerializedName("is_trial")
    public boolean isTrial;
    @SerializedName("fight_num")
    public int fightNum;
    @SerializedName("nex_coins")
    public int nexCoins;
    @SerializedName("show_cash")
    public int showCash;
    @SerializedName("is_withdraw_coupon")
    public boolean isWithdrawCoupon;
    @SerializedName("next_coupon_num")
    public int nextCouponNum;
    @SerializedName("is_reward_bean")
    public boolean isRewardBean;
    @SerializedName("reward_unit")
    public String rewardUnit;
    @SerializedName("reward_nums")
    public int rewardNums;
    @SerializedName("tu_pre")
    public int tuPre;
    /** The experiment division that may replace the APK fields (game_ez_apk_config). */
    @SerializedName("div")
    public String div;
    @SerializedName("ad_config")
    public GameAdConfig adConfig;

    public boolean isOwnGame() {
        return TextUtils.equals("idiomhero", launchMode) || TextUtils.equals("puzzle", launchMode);
    }

    public boolean isTrialGame() {
        return isTrial;
    }

    public boolean isLandscape() {
        return TextUtils.equals("landscape", orientation);
    }
}
