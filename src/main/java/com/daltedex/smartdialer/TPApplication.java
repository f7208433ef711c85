package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.daltedex.smartdialer.plugin.DroidPluginHost;
import com.daltedex.smartdialer.plugin.GamePlugin;
import com.daltedex.smartdialer.plugin.QiHuRePlugin;
import com.daltedex.smartdialer.plugin.RePluginHost;
import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * The application: holds the app context and starts what nothing else starts.
 */
public class TPApplication extends Application {
    public static final String MATRIX_APP_NAME = "matrix_crazygame";

    public static Context getAppContext() {
        return BaseUtil.getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseUtil.init(this);
        if (PrefUtil.getKeyLong("tp_app_first_startup_time", 0) == 0) {
            PrefUtil.setKey("tp_app_first_startup_time", System.currentTimeMillis());
        }
        QiHuRePlugin.setRePlugin(new RePluginHost(this));
        GamePlugin.setPlugin(new DroidPluginHost(this));
        AdGateUtil.checkState();
        CacheTuUtilNew.initCacheTu();
    }
}
