/*
 * Decides how a game-center cell is opened and keeps plugin game packages downloaded and installed
 * in the background. Own games go straight to the splash screen. Plugin games launch only after
 * their APK is installed at the cell's current version; otherwise the code installs an
 * already-downloaded APK or hands off to the loading screen. `downloadBackground` fetches each APK
 * as a `.cache` file and renames it to the APK name. It records the finished version under
 * "u3d_task_end_" and the installed version under "replugin_installed_" preference keys, and
 * `onGameCellClicked` compares both keys against `currentVersion` to pick its path.
 */
package com.daltedex.smartdialer.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.gamecenter.gamerecord.record.RecordGame;
import com.daltedex.module_pixelpaint.bean.GetNextPrizeInfoBean;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.activity.CellLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.CellLoadEvent;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.util.GameSplashUtil;
import com.daltedex.smartdialer.gamelogic.games.Puzzle;
import com.daltedex.smartdialer.home.mine.UserInfoHolder;
import com.daltedex.smartdialer.plugin.QiHuRePlugin;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.utils.ArcherDataUtil;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.game.idiomhero.IdiomGameEntry;
import com.game.matrix_crazygame.R;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GameCellUtil {
    public static final String TAG = "GameCellUtil";
    /**
     * Seven portrait loading-progress layer drawable ids, ordered from step 1 to step 7.
     */
    public static final int[] CELL_LOADING = {
            R.drawable.layer_game_loading_progress_portrait_1,
            R.drawable.layer_game_loading_progress_portrait_2,
            R.drawable.layer_game_loading_progress_portrait_3,
            R.drawable.layer_game_loading_progress_portrait_4,
            R.drawable.layer_game_loading_progress_portrait_5,
            R.drawable.layer_game_loading_progress_portrait_6,
            R.drawable.layer_game_loading_progress_portrait_7};
    /**
     * Tag keys attached to each background `DownloadTask`: the cell's position in the input list
     * and the cell itself. `TASK_BEAN` is also the event type posted in `CellLoadEvent` by
     * `doAction`.
     */
    public static final int TASK_INDEX = 1;
    public static final int TASK_BEAN = 2;

    /**
     * Returns a `Subscription` only when a downloaded APK must be installed first; callers can
     * unsubscribe to drop the UI callback. Every other path acts at once and returns null.
     * Example: `currentVersion` 5 with "replugin_installed_" at 3 is not installed; if the APK
     * exists and "u3d_task_end_" is 5, installation runs on the IO thread.
     */
    public static Subscription onGameCellClicked(final Activity activity, final GameBodyCell cell) {
        if (cell.isOwnGame()) {
            GameSplashUtil.launchGameSplashActivity(activity, cell);
        } else {
            TLog.i(TAG, "onGameCellClicked");
            TLog.i(TAG, "replugin_installed_" + cell.packageName + " = " + PrefUtil.getKeyInt("replugin_installed_" + cell.packageName, 0));
            // The stored installed version must equal the cell's current version exactly, so an
            // older install (or the default 0) falls through to the reinstall or download path.
            if (PrefUtil.getKeyInt("replugin_installed_" + cell.packageName, 0) == cell.currentVersion) {
                GameSplashUtil.launchGameSplashActivity(activity, cell);
            } else {
                final String fileDir = CellLoadingActivity.DEFAULT_FILE_DIR;
                final File file = new File(fileDir + cell.apkName);
                TLog.i(TAG, "apkName = " + cell.apkName + "  file.exists() = " + file.exists() + "  currentVersion = " + cell.currentVersion);

                // Both conditions are required: the file exists, and its download finished for
                // this same version. A file left by an interrupted or older download fails the
                // second check and is deleted below.
                if (file.exists() && PrefUtil.getKeyInt("u3d_task_end_" + cell.packageName, 0) == cell.currentVersion) {
                    // `defer` keeps the install call lazy, so it runs on the IO scheduler set
                    // below rather than on the caller's thread.
                    return Observable.defer(() -> {
                        boolean isInstall = false;
                        // A null plugin host counts as a failed install, which takes the same path
                        // as a rejected APK.
                        if (QiHuRePlugin.getRePlugin() != null && QiHuRePlugin.getRePlugin().
                                installAndPreload(fileDir + cell.apkName)) {
                            TLog.i(TAG, cell.packageName + " isPluginInstalled = " + QiHuRePlugin.getRePlugin().isPluginInstalled(cell.packageName));
                            isInstall = true;
                            TLog.i(TAG, "RePlugin.preload = true");

                            Map<String, Object> values = new HashMap<>();
                            values.put("event", "click_apk_install_success");
                            values.put("name", cell.apkName);
                            StatRecorder.record("plugin_util", values);

                            // Saving the installed version lets later clicks and
                            // `downloadBackground` skip this package until `currentVersion`
                            // changes.
                            PrefUtil.setKey("replugin_installed_" + cell.packageName, cell.currentVersion);
                        } else {
                            isInstall = false;
                            TLog.i(TAG, "file.delete()");

                            Map<String, Object> values = new HashMap<>();
                            values.put("event", "click_apk_install_failed");
                            values.put("name", cell.apkName);
                            StatRecorder.record("plugin_util", values);

                            // The failed APK is deleted so that the loading screen started below
                            // downloads a fresh copy instead of retrying the same file.
                            file.delete();
                        }
                        return Observable.just(isInstall);
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isInstall -> {
                                if (isInstall) {
                                    GameSplashUtil.launchGameSplashActivity(activity, cell);
                                } else {
                                    // On failure, the game is re-downloaded through the loading
                                    // screen only when a network is available; otherwise the error
                                    // is recorded and the user is told to connect.
                                    if (NetworkUtil.isNetworkAvailable()) {
                                        CellLoadingActivity.start(cell);
                                    } else {
                                        RecordGame.error("net_error", cell.code, cell
                                                .apkTitle, cell.gameType);
                                        ToastUtil.showMessage(activity, "网络错误，请联网后重试");
                                    }
                                }
                            }, e -> {
                                TLog.i(TAG, "RePlugin.install throwable:" + e.getMessage());

                                Map<String, Object> values = new HashMap<>();
                                values.put("event", "click_apk_install_error");
                                values.put("name", cell.apkName);
                                StatRecorder.record("plugin_util", values);

                                ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏打开失败，请重试！");
                                RecordGame.error("install_fail", cell
                                        .code, cell.apkTitle, cell.gameType);
                            });
                } else {
                    // Reaching this branch means no usable download for this version exists, so
                    // any stale file is removed before downloading again.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (NetworkUtil.isNetworkAvailable()) {
                        CellLoadingActivity.start(cell);
                    } else {
                        ToastUtil.showMessage(activity, "网络错误，请联网后重试");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Requires a connection before anything else. "idiomhero" and "puzzle" fetch next-prize data
     * asynchronously. Any other `launchMode` is used as an activity class name inside
     * `packageName`. The first-start flag is set on both paths, right after the launch or the
     * fetch request starts.
     */
    public static void doAction(Activity activity, GameBodyCell bean) {
        if (!com.daltedex.module_pixelpaint.util.NetworkUtil.isConnected(activity)) {
            ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍后重试");
            return;
        }

        switch (bean.launchMode) {
            case "idiomhero":
            case "puzzle":
                fetchGameNextInfo(activity, bean);
                break;
            default:
                // Any activity held by `GameFloatManager` is finished before another game starts.
                if (GameFloatManager.INSTANCE.activity() != null) {
                    GameFloatManager.INSTANCE.activity().finish();
                }

                TLog.i(TAG, "start " + bean.packageName + " " + bean.launchMode);

                ArcherDataUtil.setUserFights(bean);
                final Intent intent = new Intent();
                intent.setClassName(activity, bean.launchMode);
                // `setComponent` replaces the component set by `setClassName`, so the target is
                // `launchMode` inside the plugin's own package.
                intent.setComponent(new ComponentName(bean.packageName, bean.launchMode));
                // The plugin host is tried first. If it is absent or refuses, a normal system
                // launch with `FLAG_ACTIVITY_NEW_TASK` is tried, and any exception there counts as
                // failure.
                boolean isSuccess = QiHuRePlugin.getRePlugin() != null && QiHuRePlugin.getRePlugin().startActivity(activity, intent);
                if (!isSuccess) {
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        isSuccess = true;
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                }

                Map<String, Object> values = new HashMap<>(3);
                values.put("event", "game_center");
                values.put("game_center", bean.apkTitle);
                // The outcome is reported as 1 or 0 so the stat reflects whichever launch path
                // worked.
                values.put("isSuccess", isSuccess ? 1 : 0);
                StatRecorder.record("path_game_center", values);

                // Tells subscribers that this cell's game was launched, identified by code and APK
                // name.
                RxBus.getIns().post(CellLoadEvent.newInstance(TASK_BEAN, bean.code, bean
                        .apkName));
                break;
        }

        recordFirstStartGame();
    }

    /**
     * Asks the server for the next level and reward. Coupon cells request API version "v3.6" and
     * others "v2". The network call runs on the network executor and results arrive on the main
     * thread.
     */
    public static void fetchGameNextInfo(Activity ctx, GameBodyCell cell) {
        NetHandler.createService(GameCenterService.class).getNextPrizeInfo(
                AccountUtil.getAuthToken(), cell.isWithdrawCoupon ? "v3.6" : "v2", cell.code).subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<GetNextPrizeInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                TLog.e(TAG, "fetchGameNextInfo:" + e);
                // The activity may have been closed while the request was pending; nothing is
                // shown then.
                if (!Util.activityIsAlive(ctx)) {
                    return;
                }
                enterByOldData(cell, ctx);
            }

            @Override
            public void onNext(BaseResponse<GetNextPrizeInfoBean> data) {
                if (!Util.activityIsAlive(ctx)) {
                    return;
                }
                // Only result code 2000 with a non-null result uses server data. Any other
                // response, and any error above, falls back to the values already stored in the
                // cell.
                if (data != null && data.resultCode == 2000) {
                    if (data.result != null) {
                        enterByNewData(data.result, cell.launchMode, ctx);
                        return;
                    }
                }
                enterByOldData(cell, ctx);
            }
        });
    }

    /**
     * Builds the entry from cached cell fields: the next level is `fightNum + 1`. When `showCash >
     * 0` the reward is `showCash * 100` with the cash flag true; for example, `showCash` 2 gives
     * 200. Otherwise the reward is `nexCoins` with the flag false.
     */
    private static void enterByOldData(GameBodyCell listdata, Activity ctx) {
        if (TextUtils.equals("idiomhero", listdata.launchMode)) {
            StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click",
                    "idiomhero");
            if (listdata.isWithdrawCoupon) {
                IdiomGameEntry.enterForCoupons(ctx, listdata.fightNum + 1, listdata.nextCouponNum, true);
            } else {
                IdiomGameEntry.enter(ctx, listdata.fightNum + 1,
                        listdata.showCash > 0 ? listdata.showCash * 100 : listdata.nexCoins,
                        listdata.showCash > 0 );
            }
        } else if (TextUtils.equals("puzzle", listdata.launchMode)) {
            // A null `Puzzle.puzzle` means no dialog is shown, but the entry click is still
            // recorded below.
            if (Puzzle.puzzle != null) {
                // Users with `isUnlockBean()` always get the coin/cash cup, even for coupon cells.
                // Only the other users get the coupon cup with `nextCouponNum`.
                if (UserInfoHolder.isUnlockBean()) {
                    Puzzle.puzzle.showGameEntryDialog(ctx, listdata.fightNum + 1, new CupBean(
                            listdata.showCash > 0 ? listdata.showCash * 100 : listdata.nexCoins,
                            listdata.showCash > 0));
                } else {
                    if (listdata.isWithdrawCoupon) {
                        Puzzle.puzzle.showGameEntryDialog(ctx, listdata.fightNum + 1, new
                                CupBean(listdata.nextCouponNum, 2));
                    } else {
                        Puzzle.puzzle.showGameEntryDialog(ctx, listdata.fightNum + 1, new CupBean(
                                listdata.showCash > 0 ? listdata.showCash * 100 : listdata.nexCoins,
                                listdata.showCash > 0 ));
                    }
                }
            }
            StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click",
                    "puzzle");
        }
    }

    /**
     * Server-data variant of `enterByOldData`. Its level is `nextFights` as given, without adding
     * 1. The cash flag is `nextCoins >= 1000`, so 1500 sets it and 999 does not. Unlike the cached
     * path, it first finishes any activity held by `GameFloatManager`.
     */
    private static void enterByNewData(GetNextPrizeInfoBean prizeInfoBean, String launchMode,
                                       Activity activity) {
        if (GameFloatManager.INSTANCE.activity() != null) {
            GameFloatManager.INSTANCE.activity().finish();
        }

        if (TextUtils.equals("idiomhero", launchMode)) {
            StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click",
                    "idiomhero");
            if (prizeInfoBean.isWithdrawCoupon) {
                IdiomGameEntry.enterForCoupons(activity, prizeInfoBean.nextFights, prizeInfoBean.nextWithdrawCouponNum, true);
            } else {
                IdiomGameEntry.enter(activity, prizeInfoBean.nextFights, prizeInfoBean.nextCoins, prizeInfoBean.nextCoins >= 1000 );
            }
            // When the game is entered from the splash screen, the splash activity is closed so
            // that returning from the game does not land on it.
            if (TextUtils.equals(activity.getComponentName().getClassName(), "com.daltedex" +
                    ".smartdialer.gamecenter.activity.GameSplashActivity")) {
                activity.finish();
            }
        } else if (TextUtils.equals("puzzle", launchMode)) {
            // Same unlock and coupon choice as the cached path, built from server fields.
            if (Puzzle.puzzle != null) {
                if (UserInfoHolder.isUnlockBean()) {
                    Puzzle.puzzle.showGameEntryDialog(activity, prizeInfoBean.nextFights, new
                            CupBean(prizeInfoBean.nextCoins,prizeInfoBean.nextCoins >= 1000));
                } else {
                    if (prizeInfoBean.isWithdrawCoupon) {
                        Puzzle.puzzle.showGameEntryDialog(activity, prizeInfoBean.nextFights, new
                                CupBean(prizeInfoBean.nextWithdrawCouponNum, 2));
                    } else {
                        Puzzle.puzzle.showGameEntryDialog(activity, prizeInfoBean.nextFights, new
                                CupBean(prizeInfoBean.nextCoins, prizeInfoBean.nextCoins >= 1000 ));
                    }
                }
            }
            StatRecorder.recordExtraEvent("path_game_center", "entry_click", "entry_click",
                    "puzzle");
        }
    }

    /**
     * Sets the "first_enter_game" flag once; later calls find it already true and write nothing.
     */
    private static void recordFirstStartGame() {
        if (!PrefUtil.getKeyBoolean("first_enter_game", false)) {
            PrefUtil.setKey("first_enter_game", true);
        }
    }

    /**
     * Always returns the splash progress layer drawable from application resources, loaded without
     * a theme.
     */
    public static Drawable getCellLoadingProgressBg(int state) {
        return ResourcesCompat.getDrawable(TPApplication.getAppContext().getResources(), R
                        .drawable.layer_game_splash_progress,
                null);
    }

    /**
     * Queues silent downloads for every plugin cell whose installed version differs from
     * `currentVersion`; own games and up-to-date plugins are skipped. A null list does nothing,
     * and nothing is queued or recorded when every cell is skipped.
     */
    public static void downloadBackground(List<GameBodyCell> beanList) {
        if (beanList == null) {
            return;
        }

        ArrayList<DownloadTask> taskList = new ArrayList<>(beanList.size());
        // Sized for the whole input list, but only the first `taskList.size()` slots are written,
        // one per queued task in order.
        int[] taskIdList = new int[beanList.size()];
        StringBuilder builder = new StringBuilder();
        DownloadTask task;
        GameBodyCell cell;
        for (int i = 0; i < beanList.size(); i++) {
            cell = beanList.get(i);
            if (cell.isOwnGame() || PrefUtil.getKeyInt("replugin_installed_" + cell
                    .packageName, 0) == cell.currentVersion) {
                continue;
            }
            // Both tags are read back in the listener to find the cell without a separate lookup
            // map.
            task = createTask(cell).addTag(TASK_INDEX, i).addTag(TASK_BEAN, cell);
            taskList.add(task);
            taskIdList[taskList.size() - 1] = task.getId();
            // The comma-joined APK names form the stat payload for the batch start event, for
            // example "a.apk,b.apk,".
            builder.append(cell.apkName).append(",");
        }
        if (taskList.size() < 1) {
            return;
        }
        StatRecorder.recordExtraEvent("path_silent_download", "silent_download_start",
                "task_list", builder.toString());

        // The listener is shared by all tasks in the batch, so each callback recovers its cell
        // from the `TASK_BEAN` tag.
        GlobalTaskManager.getInstance().enqueueTasks(taskList, new DownloadListener2() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                GameBodyCell cell = (GameBodyCell) task.getTag(TASK_BEAN);
                TLog.i(TAG, "DownloadListener2 taskStart : task.name="
                        + task.getFilename() + " Task" +
                        ".getId=" + task.getId());
                Map<String, Object> values = new HashMap<>();
                values.put("event", "silent_download_task_start");
                values.put("task_name", cell.apkName);
                values.put("step", 0);
                StatRecorder.record("path_silent_download", values);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable
                    Exception e) {
                GameBodyCell cell = (GameBodyCell) task.getTag(TASK_BEAN);
                TLog.i(TAG, "DownloadListener2 taskEnd : task.name="
                        + task.getFilename() + " Task" +
                        ".getId=" + task.getId());
                TLog.i(TAG, "DownloadListener2 : EndCause=" + cause + " Exception =" + e);
                // Only `COMPLETED` moves the file into place; every other end cause is recorded as
                // a load failure, and any partial cache file is left for the next run.
                if (cause == EndCause.COMPLETED) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("event", "silent_download_task_finish");
                    values.put("task_name", cell.apkName);
                    values.put("step", 0);
                    StatRecorder.record("path_silent_download", values);

                    // The download was written under the `.cache` name, for example "game.apk"
                    // becomes "game.cache", so an unfinished file never has the name
                    // `onGameCellClicked` looks for.
                    File cacheFile = new File(CellLoadingActivity.DEFAULT_FILE_DIR + cell.apkName.replace(".apk", ".cache"));
                    File finalFile = new File(CellLoadingActivity.DEFAULT_FILE_DIR + cell.apkName);
                    // Any older APK at the final path is removed first so that the renamed cache
                    // becomes the only file at that path.
                    if (finalFile.exists()) {
                        finalFile.delete();
                    }
                    if (cacheFile.exists() && cacheFile.isFile()) {
                        boolean result = cacheFile.renameTo(finalFile);
                        // "u3d_task_end_" is written only after a successful rename. That is what
                        // lets a later click trust the existing file for this version.
                        if (result) {
                            PrefUtil.setKey("u3d_task_end_" + cell.packageName, cell.currentVersion);

                            long installStart = System.currentTimeMillis();
                            TLog.i(TAG, "RePlugin install time===" + (System
                                    .currentTimeMillis() - installStart));
                            // Install and preload happen right after the download, so a later
                            // click usually finds "replugin_installed_" already matching and goes
                            // straight to the splash screen.
                            if (QiHuRePlugin.getRePlugin() != null && QiHuRePlugin.getRePlugin()
                                    .installAndPreload(CellLoadingActivity.DEFAULT_FILE_DIR +
                                            cell.apkName)) {
                                TLog.i(TAG, "RePlugin.preload = true");

                                Map<String, Object> installValues = new HashMap<>();
                                installValues.put("event", "silent_apk_install_success");
                                installValues.put("task_name", cell.apkName);
                                installValues.put("time", System.currentTimeMillis() - installStart);
                                StatRecorder.record("path_silent_download", installValues);

                                PrefUtil.setKey("replugin_installed_" + cell.packageName, cell
                                        .currentVersion);
                            } else {
                                // A failed silent install only records a stat. The APK and
                                // "u3d_task_end_" remain, so the next click tries the install
                                // again.
                                Map<String, Object> installValues = new HashMap<>();
                                installValues.put("event", "silent_apk_install_failed");
                                installValues.put("task_name", cell.apkName);
                                installValues.put("time", System.currentTimeMillis() - installStart);
                                StatRecorder.record("path_silent_download", installValues);
                            }
                            TLog.i(TAG, "RePlugin install and preload time===" + (System
                                    .currentTimeMillis() - installStart));
                        } else {
                            // If the rename fails, the cache file is deleted so the next batch
                            // downloads it from scratch.
                            cacheFile.delete();
                        }
                    }
                } else {
                    Map<String, Object> values = new HashMap<>(3);
                    values.put("event", "silent_download_task_failed");
                    values.put("task_name", cell.apkName);
                    values.put("step", 0);
                    StatRecorder.record("path_silent_download", values);

                    RecordGame.error("load_fail", cell.code, cell
                            .apkTitle, cell.gameType);
                }
            }
        });
        // Passes the collected task ids to the task manager for its automatic listener removal
        // when each task ends.
        GlobalTaskManager.getInstance().addAutoRemoveListenersWhenTaskEnd(taskIdList);
    }

    /**
     * Targets the cell's `.cache` filename in the loading directory, with progress callbacks at
     * most every 300 ms. `setPassIfAlreadyCompleted(false)` makes the task download again even
     * when a completed record for it exists.
     */
    private static DownloadTask createTask(GameBodyCell listdata) {
        return new DownloadTask.Builder(listdata.apkUrl, CellLoadingActivity.DEFAULT_FILE_DIR, listdata
                .apkName.replace(".apk", ".cache")).setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false).build();
    }

    /**
     * 获取ez表中的apk下载信息并覆盖
     */
    public static void updateGameEzApkInfo(GameBodyCell bean) {
        // Cells without a `div` keep their own APK info. Otherwise the experiment group is
        // triggered before its config value is read, and an empty value or "0" means no override.
        if (bean != null && !TextUtils.isEmpty(bean.div)) {
            EzalterUtil.triggerDiv(bean.div);
            String apkInfoDiv = EzalterUtil.getValue("game_ez_apk_config", "");
            if (!TextUtils.isEmpty(apkInfoDiv) && !TextUtils.equals(apkInfoDiv, "0")) {
                try {
                    JSONObject jsonObject = new JSONObject(apkInfoDiv);
                    String code = jsonObject.getString("code");
                    String apkUrl = jsonObject.getString("apk_url");
                    String apkName = jsonObject.getString("apk_name");
                    int version = jsonObject.getInt("current_version");

                    // All four JSON fields are parsed before any assignment, so a missing field
                    // raises `JSONException` and leaves the bean untouched. The override applies
                    // only when the config targets this cell's code with a non-empty URL and name
                    // and a version above 0.
                    if (TextUtils.equals(code, bean.code) && !TextUtils.isEmpty(apkUrl)
                            && !TextUtils.isEmpty(apkName) && version > 0) {
                        bean.apkName = apkName;
                        bean.apkUrl = apkUrl;
                        // Changing `currentVersion` makes the stored install and download version
                        // keys stop matching, so the new APK is downloaded and installed through
                        // the normal paths.
                        bean.currentVersion = version;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
