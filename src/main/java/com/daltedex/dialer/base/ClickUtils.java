/*
 * Passes fast-click detection straight to the shared FastClickUtils instance.
 */
package com.daltedex.dialer.base;

import com.daltedex.module_pixelpaint.util.FastClickUtils;

public class ClickUtils {

    public static boolean isFastClick() {
        return FastClickUtils.getInstance().isFastDoubleClick();
    }
}
