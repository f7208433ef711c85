/*
 * Builds explicit intents for WebActivity, CouponCenterActivity and LedouShopActivity, and sends
 * each through start, which works from any Context.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.ledou.LedouShopActivity;
import com.daltedex.smartdialer.web.WebActivity;
import com.game.baseutil.withdraw.CouponCenterActivity;

/**
 * Opens the app's destination screens.
 */
public class IntentManager {

    /**
     * The extras use WebActivity's own key constants, so the names stay matched with what it
     * reads.
     */
    public static void web(Context context, String url, boolean showTitle, String title, String source) {
        start(context, new Intent(context, WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, url)
                .putExtra(WebActivity.EXTRA_SHOW_TITLE, showTitle)
                .putExtra(WebActivity.EXTRA_TITLE, title)
                .putExtra(WebActivity.EXTRA_SOURCE, source));
    }

    /** The coupon center, where coupons are withdrawn. */
    public static void withdraw(Context context) {
        start(context, new Intent(context, CouponCenterActivity.class));
    }

    public static void ledouShop(Context context) {
        start(context, new Intent(context, LedouShopActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity context launches into its own task without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
