package com.daltedex.smartdialer.pref;

/**
 * The user's preferences, as com.daltedex.dialer.base.pref.UserPref keeps them.
 */
public class UserPref extends com.daltedex.dialer.base.pref.UserPref {
}
