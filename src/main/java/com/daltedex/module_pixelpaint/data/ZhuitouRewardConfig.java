package com.daltedex.module_pixelpaint.data;

import com.daltedex.module_pixelpaint.EzParamUtils;
import com.google.gson.Gson;

/**
 * The tiered zhuitou reward amounts, read as JSON from the parameter "zhitou_reward_config":
 * the first (split - 1) rewards of a day get the early amount, later ones the later amount.
 */
public class ZhuitouRewardConfig {
    public int installDailyTimeSplit = 3;
    public int installRewardNumEarly = 6;
    public int installRewardNumLater = 3;
    public int openDailyTimeSplit = 3;
    public int openRewardNumEarly = 2;
    public int openRewardNumLater = 1;

    private static ZhuitouRewardConfig sConfig = new ZhuitouRewardConfig();

    public static void updateConfig() {
        try {
            ZhuitouRewardConfig config = new Gson().fromJson(
                    EzParamUtils.getStringValue("zhitou_reward_config", ""), ZhuitouRewardConfig.class);
            sConfig = config != null ? config : new ZhuitouRewardConfig();
        } catch (Exception e) {
            sConfig = new ZhuitouRewardConfig();
        }
    }

    public static ZhuitouRewardConfig getConfig() {
        return sConfig;
    }
}
