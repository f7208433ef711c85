/*
 * Shows the reward toasts for ad-driven install and open rewards and works out how many coupons
 * each reward pays. Payouts come from remote parameters, switching to a tiered daily config once
 * the user's activation day reaches a configured delay. Per-day counters and a daily-limit flag
 * live in preferences under keys suffixed with the server-time date, so each new date starts from
 * fresh keys. `showToast(Context, String, int)` both displays the toast and bumps the matching
 * counter, and that counter in turn chooses between the early and later tier amounts. The same
 * class also reads the server switches that gate the game bottom-stream ads.
 */
package com.daltedex.module_pixelpaint.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.project.R;
import com.daltedex.dialer.base.ui.toast.ToastCompat;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouRewardConfig;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.smartdialer.Controller;

import java.util.Locale;

public class ZhuitouUtil {

    public static final String TAG = "zhuitou";

    private static final String KEY_COUPON_LIMIT_DAILY_PRE = "key_zhuitou_reward_coupon_daily_limit_";
    private static final String KEY_TODAY_COUPON_INSTALL = "key_zhuitou_today_reward_coupon_install_";
    private static final String KEY_TODAY_COUPON_OPEN = "key_zhuitou_today_reward_coupon_open_";

    /**
     * @return true if daily limit has achieved.
     */
    public static boolean isTodayLimit() {
        // The key carries today's server-time date, so a flag set yesterday is never seen and the
        // result falls back to false.
        return PrefEssentialUtil.getKeyBoolean(KEY_COUPON_LIMIT_DAILY_PRE + BenefitUtil.getDate(ServerTimeHelper.getServerTime()), false);
    }

    public static void setTodayLimit() {
        PrefEssentialUtil.setKey(KEY_COUPON_LIMIT_DAILY_PRE + BenefitUtil.getDate(ServerTimeHelper.getServerTime()), true);
    }

    public static void showToast(Context context, String title, int couponNum) {
        toastImpl(context, title, couponNum);
        // The counter is chosen from the title text: the install or claim keywords bump the
        // install count, the open keyword bumps the open count, and any other title only shows the
        // toast.
        if (title.contains("安装") || title.contains("领取")) {
            setTodayRewardInstallCoupon();
        } else if (title.contains("打开")) {
            setTodayRewardOpenCoupon();
        }
    }

    /**
     * Exceptions from inflating or showing are printed and swallowed, so a failed toast never
     * reaches the caller and never blocks the counter update in `showToast`.
     */
    public static void toastImpl(Context context, String title, int couponNum) {
        try {
            View toastLayout = LayoutInflater.from(context).inflate(R.layout.zhuitou_reward_coupon_toast, null);
            TextView titleTV = toastLayout.findViewById(R.id.title);
            titleTV.setText(title);
            TextView couponNumTV = toastLayout.findViewById(R.id.coupon_num);
            couponNumTV.setText(String.format("+%s枚", couponNum));
            // The text passed here is empty because the inflated layout replaces the toast's
            // content through `setView`.
            final Toast toast = ToastCompat.makeText(context, "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike `toastImpl`, this overload does not catch exceptions and does not touch the daily
     * counters.
     */
    public static void showToast(Context context, String title, int couponNum, boolean isCash) {
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.zhuitou_reward_coupon_toast, null);
        TextView titleTV = toastLayout.findViewById(R.id.title);
        titleTV.setText(title);
        TextView couponNumTV = toastLayout.findViewById(R.id.coupon_num);
        ImageView icon = toastLayout.findViewById(R.id.reward_iv);
        if (isCash) {
            icon.setImageResource(R.drawable.zhuitou_reward_cash_toast_ic);
            // Cash amounts are in hundredths, so 150 is shown as "1.5".
            couponNumTV.setText(String.format("+%s元", getCashStringNoSuffixZero(couponNum)));
        } else {
            icon.setImageResource(R.drawable.zhuitou_reward_coin_toast_ic);
            couponNumTV.setText(String.format("+%s金币", couponNum));
        }

        final Toast toast = ToastCompat.makeText(context, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    public static int getInstallRewardCouponNum(boolean couponShow) {
        return getInstallRewardCouponNumConfigImpl();
    }

    public static int getInstallRewardCouponNumNormal() {
        // A missing or non-numeric parameter falls back to 6, the same value as the default
        // string.
        String num = EzParamUtils.getStringValue("crazygame_condition_zhitou_install_coupon", "6");
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return 6;
    }

    public static int getOpenRewardCouponNum(boolean couponShow) {
        return getOpenRewardCouponNumConfigImpl();
    }

    public static int getOpenRewardCouponNumNormal() {
        // A missing or non-numeric parameter falls back to 2.
        String num = EzParamUtils.getStringValue("crazygame_condition_zhitou_open_coupon", "2");
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return 2;
    }

    private static int getInstallRewardCouponNumConfigImpl() {
        int activateDay = ServerTimeHelper.getActivateDay();
        int delay = getConfigActivateDay();
        // A delay of -1 turns the tiered config off entirely. With the default delay of 5, users
        // activated for fewer than 5 days get the normal amount.
        if (activateDay >= delay && delay != -1) {
            // The config is refreshed before it is read, so the tier split and amounts reflect the
            // latest parameters.
            ZhuitouRewardConfig.updateConfig();
            ZhuitouRewardConfig config = ZhuitouRewardConfig.getConfig();
            int todayInstall = getTodayRewardInstallCouponTime();
            // The comparison uses split minus one. With a split of 3, counts 0 and 1 earn the
            // early amount, and from the third reward onward the later amount applies.
            if (todayInstall < config.installDailyTimeSplit - 1) {
                return config.installRewardNumEarly;
            } else {
                return config.installRewardNumLater;
            }
        } else {
            return getInstallRewardCouponNumNormal();
        }
    }

    private static int getOpenRewardCouponNumConfigImpl() {
        int activateDay = ServerTimeHelper.getActivateDay();
        int delay = getConfigActivateDay();
        if (activateDay >= delay && delay != -1) {
            ZhuitouRewardConfig.updateConfig();
            ZhuitouRewardConfig config = ZhuitouRewardConfig.getConfig();
            int todayOpen = getTodayRewardOpenCouponTime();
            // Same tiering as install, but driven by the separate daily open counter and the open
            // split.
            if (todayOpen < config.openDailyTimeSplit - 1) {
                return config.openRewardNumEarly;
            } else {
                return config.openRewardNumLater;
            }
        } else {
            return getOpenRewardCouponNumNormal();
        }
    }

    public static String getCashStringNoSuffixZero(int coin) {
        return getCashStringNoSuffixZero(coin, 100);
    }

    public static final String getCashStringNoSuffixZero(int coin, int exchangeToCash) {
        // Formats to two decimals in the US locale so the separator is always a dot. Then a
        // trailing ".00" is dropped and a single trailing zero is trimmed: 200 → "2", 150 → "1.5",
        // 105 → "1.05".
        String num = String.format(Locale.US, "%.2f", coin / (1.0 * exchangeToCash));
        if (num.endsWith(".00")) {
            num = num.replace(".00", "");
        } else if (num.endsWith("0")) {
            num = num.substring(0, num.length() - 1);
        }
        return num;
    }

    public static boolean canShowZhuiTouAd() {
        return Controller.logicCanShow(Constants.KEY_ZHUITOU_AD_OPEN);
    }

    public static boolean canShowIdiomBottomStreamAd() {
        return isSwitchShow("idiom") && isModeShow();
    }

    public static boolean canShowPuzzleBottomStreamAd() {
        return isSwitchShow("puzzle") && isModeShow();
    }

    private static boolean isModeShow() {
        String mode = Controller.getInst().getResult(Constants.KEY_GAME_BOTTOM_STREAM_AD_MODE);
        String gameMode = PrefUtil.getKeyString("start_game_mode", "0");
        // "show" enables the ad in every game mode. "couponcenter" enables it only when the stored
        // start mode is "1", and "gamecenter" only when it is "0", which is also the default when
        // nothing is stored.
        return TextUtils.equals("show", mode) ||
                (TextUtils.equals("couponcenter", mode) && TextUtils.equals("1", gameMode)) ||
                (TextUtils.equals("gamecenter", mode) && TextUtils.equals("0", gameMode));
    }

    private static boolean isSwitchShow(String type) {
        String show = Controller.getInst().getResult(Constants.KEY_GAME_BOTTOM_STREAM_AD_SWITCH);
        // The switch is either "show", which enables both games, or the name of the one game type
        // it enables.
        return TextUtils.equals("show", show) || TextUtils.equals(type, show);
    }

    /**
     * 获取信息流的插入广告时间间隔
     */
    public static int getBottomStreamAdIntervalTime() {
        String num = Controller.getInst().getResult(Constants.KEY_GAME_BOTTOM_STREAM_AD_INTERVAL_TIME);
        try {
            // A null or non-numeric server value makes `parseInt` throw, and the interval falls
            // back to 30.
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return 30;
    }

    public static int getNagaNativeInstallRewardCouponNum() {
        String num = Controller.getInst().getResult(Constants.KEY_NAGA_NATIVE_INSTALL_REWARD_COUPON_NUM);
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return 6;
    }

    public static int getNagaNativeOpenRewardCouponNum() {
        String num = Controller.getInst().getResult(Constants.KEY_NAGA_NATIVE_OPEN_REWARD_COUPON_NUM);
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return 2;
    }

    public static int getTodayRewardInstallCouponTime() {
        // The date suffix makes the count restart at 0 each server-time day.
        String key = KEY_TODAY_COUPON_INSTALL + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
        int times = PrefEssentialUtil.getKeyInt(key, 0);
        Log.i(TAG, String.format("todayRewardInstallCoupon %s, %s", times, key));
        return times;
    }

    public static void setTodayRewardInstallCoupon() {
        String key = KEY_TODAY_COUPON_INSTALL + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
        // This is a read-then-write increment with no locking, so calls are expected to be made
        // one after another.
        int times = PrefEssentialUtil.getKeyInt(key, 0);
        Log.i(TAG, String.format("setTodayRewardInstallCoupon %s, %s", key, times + 1));
        PrefEssentialUtil.setKey(key, times + 1);
    }

    public static int getTodayRewardOpenCouponTime() {
        String key = KEY_TODAY_COUPON_OPEN + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
        int times = PrefEssentialUtil.getKeyInt(key, 0);
        Log.i(TAG, String.format("todayRewardOpenCoupon %s, %s", times, key));
        return times;
    }

    public static void setTodayRewardOpenCoupon() {
        String key = KEY_TODAY_COUPON_OPEN + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
        int times = PrefEssentialUtil.getKeyInt(key, 0);
        Log.i(TAG, String.format("setTodayRewardOpenCoupon %s, %s", key, times + 1));
        PrefEssentialUtil.setKey(key, times + 1);
    }

    private static int getConfigActivateDay() {
        return EzParamUtils.getIntValue("crazygame_condition_zhitou_delay_day", 5);
    }
}
