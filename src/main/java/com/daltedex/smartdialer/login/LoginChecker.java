package com.daltedex.smartdialer.login;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.ui.ToastUtil;

public class LoginChecker {

    /** True when the user is signed in; otherwise asks them to sign in first. */
    public static boolean isNext(Context context) {
        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) return true;
        ToastUtil.showMessage(context, "请先登录");
        return false;
    }
}
