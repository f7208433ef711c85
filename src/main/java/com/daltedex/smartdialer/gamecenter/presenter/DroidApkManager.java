/*
 * Decides how to open a plugin-hosted game. If the plugin reports the package as installed at the
 * version stored in preferences, it shows the splash screen. Otherwise it installs a fully
 * downloaded APK on an IO thread, or it deletes a stale file and opens the download loading
 * screen. A successful install stores the version under the "version_apk_" key, which
 * isApkInstalled later compares against the requested version. Analytics events go through
 * statRecord, and launchExternalGame starts the game's activity directly by package and class
 * name.
 */
package com.daltedex.smartdialer.gamecenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.gamecenter.gamerecord.record.RecordGame;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.util.GameSplashUtil;
import com.daltedex.smartdialer.plugin.GamePlugin;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DroidApkManager {
	public static final String TAG = "DroidApkManager";
	public static final String VERSION_APK = "version_apk_";

	/**
	 * Fallback path used only when getExternalFilesDir returns null; getDownloadPath overwrites it
	 * otherwise.
	 */
	public static String DEFAULT_FILE_DIR = "/sdcard/" + TPApplication.getAppContext().getPackageName() + "/plugin2/";

	/**
	 * As a side effect this reassigns the shared DEFAULT_FILE_DIR, so any later read of the field
	 * sees the external-files path once this has run.
	 */
	public static String getDownloadPath() {
		File rootFile = BaseUtil.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (rootFile != null) {
			String rootPath = rootFile.getAbsolutePath();
			DEFAULT_FILE_DIR = rootPath + "/plugin2/";
		}
		return DEFAULT_FILE_DIR;
	}

	/**
	 * Returns a Subscription only when an install is started; every other path returns null, so
	 * callers must handle null.
	 */
	public static Subscription startDroidGame(Context context, GameBodyCell cell) {
		TLog.i(TAG, "startDroidGame version_apk_ = " + PrefUtil.getKeyInt(VERSION_APK + cell.packageName, 0));
		//判断游戏是否已安装
		if (isApkInstalled(cell.packageName, cell.currentVersion)) {
			GameSplashUtil.launchGameSplashActivity(context, cell);
		} else {
			final File file = new File(getDownloadPath() + cell.apkName);
			TLog.i(TAG, "apkName = " + cell.apkName
					+ "  file.exists() = " + file.exists()
					+ "  currentVersion = " + cell.currentVersion);

			//判断文件是否存在且下载完成
			if (file.exists() && PrefUtil.getKeyInt("droid_apk_task_end_" + cell.packageName, 0) == cell.currentVersion) {
				// This path returns straight after subscribing, so the delete-and-redownload steps
				// below do not run for it.
				return Observable.defer(() -> {
							boolean res = false;
							try {
								int ret = GamePlugin.getPlugin() == null ? 0 :
										GamePlugin.getPlugin().installPackage(file.getAbsolutePath(), 2);
								// Both 1 and -1 count as success, and the !res branch below
								// deletes the file otherwise, so the APK is removed whatever the
								// outcome.
								if (ret == 1 || ret == -1) {//删除已安装
									file.delete();
								}
								TLog.i(TAG, "DroidPlugin.install res:" + ret);
								res = ret == 1 || ret == -1;
								// Storing the version here is what lets isApkInstalled accept this
								// package on the next launch.
								if (res) PrefUtil.setKey(VERSION_APK + cell.packageName, cell.currentVersion);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							if (!res) {
								file.delete();
							}
							// Holds the result for one second before it reaches the main thread.
							return Observable.just(res)
									.delay(1000, TimeUnit.MILLISECONDS);
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(aBoolean -> {
							TLog.i(TAG, "DroidPlugin.observeOn res:" + String.valueOf(aBoolean));
							if (aBoolean) {
								statRecord("3rd_game_loading_result", "install_success", cell.apkTitle);

								// A play count below 1 means first launch, which starts the game's
								// activity directly instead of the splash screen.
								if (UserPref.getKeyInt("third_game_play_times_" + GameFloatManager.gameId(), 0) < 1) { //第一次启动
									launchExternalGame(cell);
								} else {
									GameSplashUtil.launchGameSplashActivity(context, cell);
								}
							} else {
								ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏打开失败，换一个试试！");
							}
						}, throwable -> {
							// On an error the file is deleted, and a new download is started
							// through the loading screen only when the network is available.
							statRecord("3rd_game_loading_result", "install_fail", cell.apkTitle);
							RecordGame.error("install_fail", cell.code, cell.apkTitle, cell.gameType);
							TLog.i(TAG, "DroidPlugin.install throwable:" + throwable.getMessage());
							ToastUtil.showMessage(BaseUtil.getAppContext(), "游戏打开失败，请重试！");
							//有网络进loading重新下载，否则提示检查网络
							file.delete();
							if (NetworkUtil.isNetworkAvailable()) {
								DroidPluginLoadingActivity.start(cell);
							} else {
								ToastUtil.showMessage(context, "网络异常，请检查网络再试！");
							}
						});
			}

			// Reached when the file is missing or not marked complete for this version; any
			// partial or stale file is removed before the loading activity downloads it again.
			if (file.exists()) {
				file.delete();
			}
			if (NetworkUtil.isNetworkAvailable()) {
				DroidPluginLoadingActivity.start(cell);
			} else {
				ToastUtil.showMessage(context, "网络异常，请检查网络再试！");
			}
		}
		return null;
	}

	/**
	 * A null cell is ignored; launchMode is used as the activity class name within the game's
	 * package.
	 */
	public static void launchExternalGame(@Nullable GameBodyCell cell) {
		if (cell == null) {
			return;
		}
		String packageName = cell.packageName;
		String className = cell.launchMode;
		String gameTitle = cell.apkTitle;
		try {
			Intent intent = new Intent();
			intent.setPackage(packageName);
			intent.setClassName(packageName, className);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TPApplication.getAppContext().startActivity(intent);
			statRecord("3rd_game_loading_result", "start_success", gameTitle);
		} catch (Exception e) {
			e.printStackTrace();
			statRecord("3rd_game_loading_result", "start_fail", gameTitle);
			// The toast appears only when called on the main thread; on other threads the failure
			// is only logged and recorded.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				ToastUtil.showMessage(TPApplication.getAppContext(), "启动游戏失败，建议重启应用！！");
			}
			RecordGame.error("start_fail", cell.code, cell.apkTitle, cell.gameType);
		}
	}

	/**
	 * Every event goes under "path_3rd_game_detail", with the device model and OS release
	 * attached.
	 */
	public static void statRecord(String event, String result, String gameName) {
		HashMap<String, String> data = new HashMap<>(4);
		data.put("event", event);
		data.put("result", result);
		data.put("gamename", gameName);
		data.put("system_model", Build.MODEL + " version: " + Build.VERSION.RELEASE);
		StatRecorder.record("path_3rd_game_detail", data);
	}

	/**
	 * @param packageName apk包名
	 * @param versionCode 应用版本
	 * @return 此应用是否已被安装到手机
	 */
	public static boolean isApkInstalled(String packageName, int versionCode) {
		// A missing key reads as 0, so a package never installed matches only versionCode 0; a
		// null plugin or a RemoteException yields false.
		int requestVersionCode = PrefUtil.getKeyInt(VERSION_APK + packageName, 0);
		if (requestVersionCode == versionCode) {
			//判断此apk应用是否已安装到手机
			try {
				List<PackageInfo> packages = GamePlugin.getPlugin() == null ? null :
						GamePlugin.getPlugin().getInstalledPackages(0);
				if (packages != null && packages.size() > 0) {
					for (PackageInfo pak : packages) {
						if (TextUtils.equals(pak.packageName, packageName)) {
							return true;
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}
		return false;
	}
}
