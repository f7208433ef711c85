package com.daltedex.dialer.base.account;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The signed-in account's auth token and ticket, kept in the preferences.
 */
public class AccountUtil {
    public static final String KEY_AUTH_TOKEN = "account_auth_token";
    public static final String KEY_TICKET = "account_ticket";

    public static String getAuthToken() {
        return PrefUtil.getKeyString(KEY_AUTH_TOKEN, "");
    }

    public static String getTicket() {
        return PrefUtil.getKeyString(KEY_TICKET, "");
    }

    /**
     * The server refused the cookie: the stored ticket is dropped so that the next sign-in renews it.
     */
    public static void validateCookie() {
        TLog.i("AccountUtil", "cookie refused, ticket cleared");
        PrefUtil.setKey(KEY_TICKET, "");
    }
}
