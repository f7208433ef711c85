package com.daltedex.dialer.base.pref;

/**
 * The user's preferences, as PrefUtil keeps them.
 */
public class UserPref extends PrefUtil {
}
