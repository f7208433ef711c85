/*
 * Opens the bean pages in a web view or the shop, after first checking that the Context's activity
 * is still alive. Locked and rule pages share one URL builder that appends group, days left and
 * unlock flag as query values.
 */
package com.daltedex.module_pixelpaint.gbean;

import android.content.Context;

import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.smartdialer.utils.IntentManager;

public class GBean {
    private static String H5_URL = "https://h5.cdn.example/web_pro/h5-activities/ledou-introduce/index.html#/ledou/introduce";

    public static void dispatch(Context context, boolean isUnLocked, int leftDays) {
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }
        // Unlocked opens the shop; locked opens the page that tells how many days are left.
        if (isUnLocked) {
            IntentManager.ledouShop(context);
        } else {
            IntentManager.web(context, getLockedBeanUrl(false, leftDays), false, "", "bean");
        }
    }
    private static String getLockedBeanUrl(boolean isUnlock, int leftDays) {
        // With leftDays 3 and isUnlock false this appends
        // "?ez_group=1&left_days=3&is_unlock=false"; the group is always 1.
        return String.format("%s?ez_group=%s&left_days=%s&is_unlock=%s", H5_URL, 1, leftDays, isUnlock);
    }

    /**
     * Opens the rule page by asking for the unlocked view with zero days left.
     */
    public static void goRuleWeb(Context context) {
        if (!ContextUtil.activityIsAlive(context)) {
            return;
        }
        IntentManager.web(context, getLockedBeanUrl(true, 0), false, "", "bean");
    }
}
