package com.daltedex.ezalter;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.List;

/**
 * Stand-in for the remote experiment/parameter service client. Parameter values are read from the
 * local preferences file "ezalter_params" (name -> string value), which a run or a test fills;
 * a parameter not there gives the caller's default. Triggered experiment divisions are logged.
 */
public class EzalterClient {
    public static final String PREFS = "ezalter_params";
    private static final EzalterClient INSTANCE = new EzalterClient();

    public static EzalterClient getInstance() {
        return INSTANCE;
    }

    private SharedPreferences params() {
        return BaseUtil.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getParamValue(String name, String defValue) {
        return params().getString(name, defValue);
    }

    public void triggerDiv(List<String> divNames) {
        TLog.i("EzalterClient", "trigger div %s", divNames);
    }
}
