package com.daltedex.smartdialer.pref;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The user's preferences, as PrefUtil keeps them.
 */
public class UserPref extends PrefUtil {
}
