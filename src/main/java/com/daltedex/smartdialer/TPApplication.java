/*
 * Runs the app-wide setup in onCreate, in this order: the base utilities, a first server time, the
 * first-startup time, the plugin hosts, the ad gate, the game float manager and the puzzle,
 * lifecycle forwarding, the ad unit cache and the encryption SDK. getAppContext returns BaseUtil's
 * context, so anything that calls it, such as CellLoadingActivity's download folder, depends on
 * BaseUtil.init having run here.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.gamecenter.constant.ProjectConst;
import com.daltedex.module_pixelpaint.common.CacheTuUtilNew;
import com.daltedex.smartdialer.gamelogic.games.Puzzle;
import com.daltedex.smartdialer.plugin.DroidPluginHost;
import com.daltedex.smartdialer.plugin.GamePlugin;
import com.daltedex.smartdialer.plugin.QiHuRePlugin;
import com.daltedex.smartdialer.plugin.RePluginHost;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;

import java.util.Map;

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
        // Seeds the server time with the local clock in seconds, so 1500 ms gives 1.
        ServerTimeHelper.setServerTime(System.currentTimeMillis() / 1000);
        // A value of 0 means unset, so the first launch's time in milliseconds is stored once and
        // later launches keep it.
        if (PrefUtil.getKeyLong("tp_app_first_startup_time", 0) == 0) {
            PrefUtil.setKey("tp_app_first_startup_time", System.currentTimeMillis());
        }
        QiHuRePlugin.setRePlugin(new RePluginHost(this));
        GamePlugin.setPlugin(new DroidPluginHost(this));
        AdGateUtil.checkState();
        GameFloatManager.init(this);
        // Replaces the static Puzzle instance with a fresh one on each process start.
        Puzzle.puzzle = new Puzzle();
        // Only the created, resumed, paused and destroyed events reach GameFloatManager; the other
        // callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                GameFloatManager.onGameActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                GameFloatManager.onGameActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                GameFloatManager.onGameActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GameFloatManager.onGameActivityDestroyed(activity);
            }
        });
        CacheTuUtilNew.initCacheTu();
        EncryptSDK.init(this, new EncryptSDK.Settings() {
            @Override
            public String getToken() {
                // Each call reads the current token, so a changed token is used from then on.
                return AccountUtil.getAuthToken();
            }

            @Override
            public String getServerAddress() {
                // Trailing slashes are stripped, so "host//" becomes "host".
                return NetHandler.serverHost(ProjectConst.SERVER_HOST).replaceAll("/+$", "");
            }

            @Override
            public void recordUsage(String event, Map<String, ?> usage) {
                // Prefixes the SDK's event, so "x" is recorded under the path "path_encrypt_x".
                StatRecorder.record("path_encrypt_" + event, usage);
            }
        });
    }
}
