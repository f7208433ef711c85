/*
 * Holds static values for the pixel-paint game module: key strings for stored or configured
 * values, a server host, asset paths under the materials directory, web links read from string
 * resources, and numeric ad slot ids. Nearly every ad id is an offset from one of two bases in
 * AdsConstant, so changing a base shifts every id derived from it. The resource links and the
 * ZHUITOU_AD_LIST set are computed when the class initializes, so the application context must
 * exist before they are first read.
 */
package com.daltedex.module_pixelpaint.common;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.project.R;
import com.daltedex.smartdialer.commercial.AdsConstant;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The class has only static fields and no methods. Several names below resolve to the same number,
 * so a lookup by value cannot tell those names apart.
 */
public class Constants {
    /**
     * These are key strings for stored or configured values. Each _NAGA variant differs from its
     * plain counterpart only by the suffix, so each pair names two separate entries.
     */
    public static final String KEY_NAGA_NATIVE_OPEN_REWARD_COUPON_NUM = "naga_native_open_coupon_num";
    public static final String KEY_NAGA_NATIVE_INSTALL_REWARD_COUPON_NUM = "naga_native_install_coupon_num";
    public static final String KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM = "install_coupon_num";
    public static final String KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM = "open_coupon_num";
    public static final String KEY_ZHUITOU_INSTALL_REWARD_COUPON_NUM_NAGA = "install_coupon_num_naga";
    public static final String KEY_ZHUITOU_OPEN_REWARD_COUPON_NUM_NAGA = "open_coupon_num_naga";
    public static final String KEY_ZHUITOU_AD_OPEN = "is_zhitou_open";

    public static final String KEY_HAS_DEBRIS_TO_GET = "key_has_debris_to_get";
    public static final String KEY_HAS_PLAY_LEVEL = "key_has_play_level";
    //对应每次打开绘画页的数量
    public static final String KEY_OPEN_DRAWACTIVITY_COUNT = "OPEN_DRAWACTIVITY_COUNT";
    //涂鸦签名页 上传用户上传头像
    public static final String KEY_HAS_UPLOAD_PIC = "key_has_load_pic";
    //无敌跑墙成就成就视频页首次进入引导
    public static final String FIRST_SHOW_WUDIPENQIANG = "FIRST_SHOW_WUDIPENQIANG";
    /**
     * The host ends in a slash, so a relative request path appended to it needs no leading slash.
     */
    public static final String SERVER_HOST = "http://game-server.example/";
    public static final String EMPTY_STR = "";
    /**
     * 素材目录
     */
    public static final String MATERIALS_DIR = "materials";
    /**
     * The name below and the three keys after it cover the interval, mode and on/off switch of the
     * stream ad shown at the bottom of a game screen.
     */
    public static final String GAME_BOTTOM_ZHUITOU_NAME = "game_bottom_zhuitou";
    public static final String KEY_GAME_BOTTOM_STREAM_AD_INTERVAL_TIME = "game_bottom_stream_ad_interval_time";
    public static final String KEY_GAME_BOTTOM_STREAM_AD_MODE = "game_bottom_stream_ad_mode";
    public static final String KEY_GAME_BOTTOM_STREAM_AD_SWITCH = "game_bottom_stream_ad_switch";

    public static final String TAG_KEY = "tag";

    public final static String IDIOM_GAME_NAME = "idiom_master";
    public final static String PUZZLE_GAME_NAME = "puzzle";
    /**
     * This is a static copy of the AdsConstant base used by most ids below. With base P,
     * AD_REWARD_PROPERTY_TU is P + 28.
     */
    public final static int MATRIX_TU_PREFIX = AdsConstant.MATRIX_FATE_TU_PREFIX;

    /**
     * This id uses GAME_TU_PREFIX with offset 0, so it equals that base itself. The other
     * GAME_TU_PREFIX ids use offsets 10, 11, 40 and 50.
     */
    public static final int AD_ZHUIGUANG_TU = AdsConstant.GAME_TU_PREFIX;

    //激励视频广告位id(奖励翻倍，位置固定，可变的)
    public static final int AD_REWARD_TU = AdsConstant.GAME_TU_PREFIX + 10;

    //开始游戏激励视频ID
    public static final int AD_REWARD_PLAY_GAME_TU = AdsConstant.GAME_TU_PREFIX + 11;

    public static final int AD_EMBEDED_TU = AdsConstant.GAME_TU_PREFIX + 40;
    public static final int AD_FULLSCREEN_TU = AdsConstant.GAME_TU_PREFIX + 50;
    /**
     * 道具激励视频广告
     */
    public static final int AD_REWARD_PROPERTY_TU = MATRIX_TU_PREFIX + 28;

    /**
     * With base P this is P + 33. That is the same value as AD_BUBBLE_REWARD_TU and as the P + 33
     * entry of ZHUITOU_AD_LIST.
     */
    public static final int AD_PUZZLE_QUESTION_TU = MATRIX_TU_PREFIX + 33;

    public static final int AD_PUZZLE_BOTTOM_BANNER_TU = MATRIX_TU_PREFIX + 36;

    public static final int AD_LOTTERY_NATIVE_TU = MATRIX_TU_PREFIX + 603;

    public static final int AD_BUBBLE_FULL_TU = MATRIX_TU_PREFIX + 19;
    public static final int AD_BUBBLE_REWARD_TU = MATRIX_TU_PREFIX + 33;
    /**
     * This resolves to P + 28, the same number as AD_REWARD_PROPERTY_TU.
     */
    public static final int AD_PROP_REWARD_TU = MATRIX_TU_PREFIX + 28;
    public static final int AD_CP_GAME_FULL_TU = MATRIX_TU_PREFIX + 188;
    public static final int AD_CP_GAME_REWARD_TU = MATRIX_TU_PREFIX + 187;
    /**
     * P + 183 is also added to ZHUITOU_AD_LIST, so a membership check on this id returns true.
     */
    public static final int AD_FLOAT_GAME_COUPON = MATRIX_TU_PREFIX + 183;
    public static final int AD_PROP_FULL_TU = MATRIX_TU_PREFIX + 25;
    public static final int AD_WITHDRAW_POPUP_TU = MATRIX_TU_PREFIX + 186;
    public static final int AD_GAME_NEXT_FULL_TU = MATRIX_TU_PREFIX + 206;
    public static final int AD_KAOLA_XIAOXIAOLE_ADD_TIME_REWARD_TU = MATRIX_TU_PREFIX + 31;

    //游戏关卡与题库在素材目录下的路径
    public static final String GAME_LEVEL_JSON_PATH = MATERIALS_DIR + File.separator + "game_level.json";
    /**
     * Both paths are joined with File.separator, which is "/" on Android. That gives
     * materials/game_level.json and materials/question_bank.json, relative to whatever root the
     * loader reads from.
     */
    public static final String QUESTION_BANK_PATH = MATERIALS_DIR + File.separator + "question_bank.json";

    /**
     * These four getString calls run during class initialization. BaseUtil.getAppContext() must
     * therefore return a usable context the first time any non-constant field here is read.
     * Because the links come from string resources, they follow the resource configuration rather
     * than code.
     */
    public static final String PRIVACY_POLICY_URL = BaseUtil.getAppContext().getString(R.string.separate_privacy_new_link);
    public static final String USER_AGREEMENT_URL = BaseUtil.getAppContext().getString(R.string.separate_policy_new_link);
    public static final String LOGOFF_CLEAR_URL = BaseUtil.getAppContext().getString(R.string.logoff_clear_link);
    public static final String PRIVACY_POLICY_LOCAL_URL = BaseUtil.getAppContext().getString(R.string.separate_policy_local_link);

    public static final int AD_BENEFIT_NAGA_ICON_TU = MATRIX_TU_PREFIX + 87;
    //完成拼图学习技巧福利落地页
    public static final int TU_COMPLETE_PUZZLE_BENEFIT = MATRIX_TU_PREFIX + 269;
    //落地页弹窗广告
    public static final int AD_TARGET_DIALOG_TU = MATRIX_TU_PREFIX + 2;
    //落地页完成游戏后的领取按钮旁边广告位
    public static final int AD_GAME_FINISH_DOUBLE_REWARD_TU = MATRIX_TU_PREFIX + 1;
    //奖品列表页图标
    public static final int PRIZE_LIST_PAGE_NAGA_ICON_TU = MATRIX_TU_PREFIX + 5;
    //跳过福利领取提示
    public static final int TU_SKIP_REWARD = MATRIX_TU_PREFIX + 199;
    //我的页 - 纳加SDK主包页面图标
    public static final int HONOR_NAGA_ICON_TU = MATRIX_TU_PREFIX + 6;
    //幸运金币全屏广告
    public static final int LUCKY_COIN_FULLSCREEN_TU = MATRIX_TU_PREFIX + 9;
    //幸运金币激励视频
    public static final int LUCKY_COIN_REWARD_TU = MATRIX_TU_PREFIX + 23;
    //新增游戏总时长
    public static final int ADD_GAME_TIME_TU = MATRIX_TU_PREFIX + 15;
    /**
     * 开奖完成游戏奖励广告4
     */
    public static final int AD_GAME_FINISH_OPEN_REWARD_TU_4 = MATRIX_TU_PREFIX + 48;
    /**
     * 直投通关缓存广告
     */
    public static final int AD_ZHITOU_PASS_GAME_TU = MATRIX_TU_PREFIX + 133;
    /**
     * 激励预加载失败信息流缓存广告
     */
    public static final int AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU = MATRIX_TU_PREFIX + 73;

    /**
     * 追头激励预加载失败缓存广告
     */
    public static final int AD_ZHUITOU_REWARD_AD_FETCH_FAILED_TU = MATRIX_TU_PREFIX + 134;
    /**
     * 游戏通关弹窗底部信息流缓存广告
     */
    public static final int AD_PASS_GAME_DIALOG_BOTTOM_INFO_FLOW_TU = MATRIX_TU_PREFIX + 205;
    /**
     * 悬浮球插屏广告
     */
    public static final int FLOAT_BALL_TABLE_SCREEN_AD_TU = MATRIX_TU_PREFIX + 402;
    /**
     * 悬浮球获得奖励弹窗信息流广告
     */
    public static final int BALL_GET_REWARD_STREAM_TU = MATRIX_TU_PREFIX + 401;
    /**
     * 追头 - 益智类游戏底部广告（现金 / 券）
     */
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_CASH = MATRIX_TU_PREFIX + 130;
    /**
     * Offsets are ordered differently per game. The puzzle pair is cash P + 130 and coupon P +
     * 129, while the idiom pair below runs the other way, with cash P + 127 and coupon P + 128.
     */
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_PUZZLE_COUPON = MATRIX_TU_PREFIX + 129;
    /**
     * 追头 - 成语游戏底部广告（现金 / 券）
     */
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_CASH = MATRIX_TU_PREFIX + 127;
    public static final int AD_ZHUITOU_GAME_BOTTOM_TU_IDIOM_COUPON = MATRIX_TU_PREFIX + 128;

    /**
     * 益智游戏领取弹窗底部信息流广告 非追头
     */
    public static final int AD_RECEIVE_DIALOG_BOTTOM_STREAM_AD = MATRIX_TU_PREFIX + 226;

    /**
     * 预加载信息流缓存广告
     */
    public static final int AD_CACHE_TU_115 = MATRIX_TU_PREFIX + 115;
    /**
     * Each cache id is named after its offset; for example, AD_CACHE_TU_124 is P + 124. Editing
     * one without the other makes the name misleading.
     */
    public static final int AD_CACHE_TU_124 = MATRIX_TU_PREFIX + 124;
    public static final int AD_CACHE_TU_125 = MATRIX_TU_PREFIX + 125;
    public static final int AD_CACHE_TU_143 = MATRIX_TU_PREFIX + 143;
    public static final int AD_CACHE_TU_144 = MATRIX_TU_PREFIX + 144;
    public static final int AD_CACHE_TU_170 = MATRIX_TU_PREFIX + 170;
    public static final int AD_CACHE_TU_171 = MATRIX_TU_PREFIX + 171;

    /**
     * 批量追头的广告列表
     */
    public static final Set<Integer> ZHUITOU_AD_LIST = new HashSet<Integer>() {{
        // Double-brace initialization creates an anonymous HashSet subclass whose instance block
        // adds each id at class initialization. The set stays mutable, and a value added twice is
        // stored once.
        add(Constants.MATRIX_TU_PREFIX + 47);//首页自越页全屏文量体
        add(Constants.MATRIX_TU_PREFIX + 30);//首页自越页小知识任务8优量汇激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 34);//首页拼图自越页额外无限胡须优量汇激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 48);//消灭拼图自越页额外无限胡须优量汇激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 23);//涵芬楼游戏复活优量汇激励视频广告ID
        add(Constants.MATRIX_TU_PREFIX + 33);//拼图结束完成奖励优量汇激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 29);//首页汪汪队游戏1500胡须激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 27);//首页拼图无敌和隐藏图金币激励视频广告文量体
        add(Constants.MATRIX_TU_PREFIX + 32);//首页顺图组和发类游戏刷新优量汇激励视频黑胡子预抽奖
        add(Constants.MATRIX_TU_PREFIX + 45);//首页拼图游戏胡须奖98激励视频文量体
        add(Constants.MATRIX_TU_PREFIX + 183);//涵芬楼道具视频浮窗广告
        add(Constants.MATRIX_TU_PREFIX + 182);//拼图游戏结束时福引续胡优量汇激励视频广告位
        add(Constants.MATRIX_TU_PREFIX + 181);//涵芬楼福引续胡完成视频
        add(Constants.MATRIX_TU_PREFIX + 179);//拼图游戏翻牌升等级优量汇激励视频广告位
        add(Constants.MATRIX_TU_PREFIX + 203);//线上通关弹窗领取视频广告
        add(Constants.MATRIX_TU_PREFIX + 204);//分享助力页中依桃花塔次激励视频
        add(Constants.MATRIX_TU_PREFIX + 209);//自越页幸运转盘视频广告
        add(Constants.MATRIX_TU_PREFIX + 242);//自越页福利领取自越激励视频
        // This entry and AD_REWARD_TU on the next line use GAME_TU_PREFIX instead of
        // MATRIX_TU_PREFIX, so the set mixes ids from both bases. AD_REWARD_TU is GAME_TU_PREFIX +
        // 10, and the final entry comes straight from AdsConstant.
        add(AdsConstant.GAME_TU_PREFIX + 110);//六边形文量体
        add(Constants.AD_REWARD_TU);//成语望望乐、趣猜图奖励翻倍广告
        add(Constants.MATRIX_TU_PREFIX + 225);//提现碎金币自超激励视频
        add(AdsConstant.AD_LOTTO_VIDEO_TU);//提现任意金额自超激励视频
    }};

    /**
     * These are native ad ids for offline and timed rewards, at offsets 332 and 243 from
     * MATRIX_TU_PREFIX.
     */
    public static final int AD_OFFLINE_REWARD_NATIVE = MATRIX_TU_PREFIX + 332;
    public static final int AD_TIME_REWARD_NATIVE = MATRIX_TU_PREFIX + 243;
}
