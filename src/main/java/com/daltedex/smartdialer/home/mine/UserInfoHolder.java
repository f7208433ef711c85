package com.daltedex.smartdialer.home.mine;

import com.daltedex.dialer.base.pref.PrefUtil;

public class UserInfoHolder {
    public static final String KEY_UNLOCK_BEAN = "user_unlock_bean";

    /** Whether the user has unlocked the ledou (happy bean) rewards. */
    public static boolean isUnlockBean() {
        return PrefUtil.getKeyBoolean(KEY_UNLOCK_BEAN, false);
    }
}
