/*
 * Gives the idiom game the user-agreement and privacy-policy links, taken from the shared
 * Constants.
 */
package com.game.idiomhero;

import com.daltedex.module_pixelpaint.common.Constants;

public class WebLinks {
    public static final String AGREEMENT_URL = Constants.USER_AGREEMENT_URL;
    public static final String PRIVACY_URL = Constants.PRIVACY_POLICY_URL;
}
