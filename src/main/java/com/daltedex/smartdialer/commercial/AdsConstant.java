/*
 * Holds ad-related codes: fixed platform IDs, content-type and encoding strings, and a long list
 * of slot codes. Each slot code adds a fixed offset to one of two prefixes read from DaltedexApp
 * when the class is first initialized. Only the offsets are fixed in source, so a slot's final
 * number depends on the prefix the running app returns.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.framework.app.DaltedexApp;

public class AdsConstant {

    /**
     * These literals are compile-time constants, so javac copies their values into each class that
     * reads them, and changing one means recompiling those callers.
     */
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_DAVINCI = 1;
    public static final int PLATFORM_ID_BAIDU = 100;
    public static final int PLATFORM_ID_TENCENT = 101;
    public static final int PLATFORM_ID_TOUTIAO = 107;
    public static final int PLATFORM_ID_NAGA = 118;

    public static final String UTF_8 = "UTF-8";

    public static final String COMMERCIAL_TYPE_TXT = "TXT";
    public static final String COMMERCIAL_TYPE_IMG = "IMG";
    /**
     * Joins the image and video type strings with a pipe rather than defining a new word.
     */
    public static final String COMMERCIAL_TYPE_IMG_VIDEO = "IMG|VIDEO";

    public static final int COMMERCIAL_ANDROID_OS = 1;

    public static final String WEB_ADS_TAG = "webads";
    /**
     * This calls DaltedexApp during class initialization, so this prefix and every slot code below
     * are not compile-time constants. Each is fixed at runtime, none can be a switch case label,
     * and callers read the current value rather than an inlined copy.
     */
    public static final int MATRIX_FATE_TU_PREFIX = DaltedexApp.tuPre();
    public static final int GAME_TU_PREFIX = DaltedexApp.gameTuPre();

    /**
     * This is the only code built on GAME_TU_PREFIX; every other slot below adds its offset to
     * MATRIX_FATE_TU_PREFIX. For example, with a prefix of 1000, HONOR_NAGA_ICON_TU on the next
     * line is 1006.
     */
    public static final int AD_LIANLIANKAN_PLAY_GAME_TU = GAME_TU_PREFIX + 211;
    public static final int HONOR_NAGA_ICON_TU = MATRIX_FATE_TU_PREFIX + 6;
    public static final int WITHDRAW_REWARD_TU = MATRIX_FATE_TU_PREFIX + 30;

    public static final int GIFT_RAIN_GET_LUCKY_TU = MATRIX_FATE_TU_PREFIX + 41;
    public static final int GIFT_RAIN_GET_DOUBLE_TU = MATRIX_FATE_TU_PREFIX + 42;

    public static final int TYPE_AD_SIGN_TU = MATRIX_FATE_TU_PREFIX + 27;
    public static final int TYPE_AD_BOX_TU = MATRIX_FATE_TU_PREFIX + 29;
    /**
     * Offset 25 is shared by TYPE_AD_BOX_LEFT_TU, AD_HOME_OFFLINE_REWARD_LEFT and
     * AD_SIGN_SMALL_REWARD_TU, so these three names hold one value and no comparison can tell them
     * apart.
     */
    public static final int TYPE_AD_BOX_LEFT_TU = MATRIX_FATE_TU_PREFIX + 25;

    //离线红包左边
    public static final int AD_HOME_OFFLINE_REWARD_LEFT = MATRIX_FATE_TU_PREFIX + 25;
    public static final int AD_HOME_OFFLINE_REWARD = MATRIX_FATE_TU_PREFIX + 32;

    public static final int AD_SIGN_LATER_TIME_REWARD = MATRIX_FATE_TU_PREFIX + 242;

    public static final int AD_GAME_FINISH_DOUBLE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 1;
    public static final int AD_GAME_PLAY_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 19;
    public static final int AD_GAME_PLAY_LARGE_REWARD_TU = MATRIX_FATE_TU_PREFIX + 33;
    public static final int AD_SIGN_SMALL_REWARD_TU = MATRIX_FATE_TU_PREFIX + 25;
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU = MATRIX_FATE_TU_PREFIX + 34;
    public static final int AD_HOME_BEAN_BOOMB_REWARD_TU = MATRIX_FATE_TU_PREFIX + 227;
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU_EZ = MATRIX_FATE_TU_PREFIX + 203;
    public static final int AD_HOME_REDPACKET_BOOMB_REWARD_TU_EZ_COUPON = MATRIX_FATE_TU_PREFIX + 204;
    public static final int AD_WATCH_VIDEO_TU = MATRIX_FATE_TU_PREFIX + 47;
    public static final int AD_GAME_FINISH_OPEN_REWARD_TU_4 = MATRIX_FATE_TU_PREFIX + 48;
    public static final int AD_KS_VIDEO_REWARD_TU = MATRIX_FATE_TU_PREFIX + 45;
    public static final int AD_GAME_REMAIN_DIALOF_REWAED = MATRIX_FATE_TU_PREFIX + 54;
    public static final int AD_ZHUITOU_HOME_REDPACKET_BOOMB_TU = MATRIX_FATE_TU_PREFIX + 72;

    public static final int AD_ZHUITOU_COUPON_CENTER_TU = MATRIX_FATE_TU_PREFIX + 135;
    public static final int AD_WITHDRAW_RESULT_PAGE_ZHUITOU_TU = MATRIX_FATE_TU_PREFIX + 132;

    public static final int AD_STARTUP_TU = MATRIX_FATE_TU_PREFIX + 82;
    public static final int AD_SPLASH_ADS = MATRIX_FATE_TU_PREFIX + 83;
    public static final int AD_ZHUITOU_HOME_HEAD_TU = MATRIX_FATE_TU_PREFIX + 131;

    public static final int AD_CHAT_REWARD_CASH_TU = MATRIX_FATE_TU_PREFIX + 182;
    public static final int AD_CHAT_REWARD_COUPON_TU = MATRIX_FATE_TU_PREFIX + 181;
    public static final int AD_NC_REWARD_TU = MATRIX_FATE_TU_PREFIX + 179;
    public static final int AD_ZHUITOU_NC_TU = MATRIX_FATE_TU_PREFIX + 180;
    public static final int AD_BACK_ZHITOU = MATRIX_FATE_TU_PREFIX + 207;
    public static final int AD_BACK_REWARD_VIDEO = MATRIX_FATE_TU_PREFIX + 209;
    public static final int AD_AUTO_COMPLETE_SIGN = MATRIX_FATE_TU_PREFIX + 220;
    public static final int AD_LE_DOU_SHOP_TASK_WATCH_VIDEO_TU = MATRIX_FATE_TU_PREFIX + 225;
    public static final int AD_SHAKE_TU = MATRIX_FATE_TU_PREFIX + 253;
    public static final int AD_KUAISHOU_TU = MATRIX_FATE_TU_PREFIX + 238;

    public static final int AD_FLOAT_REWARD_VIDEO = MATRIX_FATE_TU_PREFIX + 183;
    public static final int AD_GAME_SPLASH_NATIVE_TU = MATRIX_FATE_TU_PREFIX + 403;

    public static final int AD_GAME_PASS_LANDSCAPE = MATRIX_FATE_TU_PREFIX + 52;
    public static final int AD_LOTTO_VIDEO_TU= MATRIX_FATE_TU_PREFIX + 260;

    /**
     * Offsets in this list are not in order, so search the whole list for a clash before adding
     * one; two names on one offset give equal codes.
     */
    public static final int AD_CACHE_STREAM_AD_APP = MATRIX_FATE_TU_PREFIX + 254;
}
