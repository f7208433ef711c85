package com.daltedex.smartdialer;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.EzalterUtil;

/**
 * Remote switches: a result is the parameter's value ("" when unset); a switch shows when it is "show".
 */
public class Controller {
    private static final Controller INST = new Controller();

    public static Controller getInst() {
        return INST;
    }

    public String getResult(String key) {
        return EzalterUtil.getValue(key, "");
    }

    public static boolean logicCanShow(String key) {
        return TextUtils.equals("show", getInst().getResult(key));
    }
}
