package com.daltedex.smartdialer.gamecenter.activity;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;

/**
 * Downloads a DroidPlugin game's APK into DroidApkManager's folder, marks it done and hands the
 * game back to DroidApkManager.
 */
public class DroidPluginLoadingActivity extends CellLoadingActivity {

    public static void start(GameBodyCell cell) {
        start(DroidPluginLoadingActivity.class, cell);
    }

    @Override
    protected String downloadDir() {
        return DroidApkManager.getDownloadPath();
    }

    @Override
    protected void onDownloaded() {
        PrefUtil.setKey("droid_apk_task_end_" + mCell.packageName, mCell.currentVersion);
        DroidApkManager.startDroidGame(this, mCell);
    }
}
