package com.daltedex.dialer.base.pref;

/**
 * Preferences the app keeps through a refresh of its data, as PrefUtil keeps them.
 */
public class PrefEssentialUtil extends PrefUtil {
}
