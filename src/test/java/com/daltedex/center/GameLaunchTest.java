/*
 * Robolectric tests for starting games from a GameBodyCell: GameCellUtil clicks and actions,
 * background downloads, the ez APK config override, DroidApkManager starts and DebugUtil debug
 * starts. Each test builds a cell with plugin(), then sets the preference keys that record the
 * installed and downloaded versions. It may also copy the test APK into a download folder or serve
 * it through ServerRule. It then asserts which activity was started next, read from the activity's
 * or the application's shadow. setUp points the static download folder at a fresh temporary folder
 * and registers the download provider before any download path can run.
 */
package com.daltedex.center;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.foundation.ExternalGameUtilTest;
import com.daltedex.smartdialer.debug.DebugUtil;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.activity.CellLoadingActivity;
import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.activity.GameSplashActivity;
import com.daltedex.smartdialer.gamecenter.model.CellLoadEvent;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;
import com.daltedex.smartdialer.plugin.GamePlugin;
import com.daltedex.smartdialer.plugin.QiHuRePlugin;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.TestPrefs;
import com.daltedex.testing.Ui;
import com.game.idiomhero.IdiomGameActivity;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    /** The package of the APK the tests install (the build's resources APK). */
    private static final String PKG = "com.game.matrix_crazygame.beta";
    /**
     * Shares CouponCenterTest's path prefix, so the next_prize_info route stubbed below matches
     * the URL that doAction requests.
     */
    private static final String API = CouponCenterTest.API;

    /**
     * start() takes a JSON object that maps a request path to its response; requests() lists what
     * arrived, and the tests match it as request-line text.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Gives each test an empty plugin folder, so an APK copied in one test is never already
     * present in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FragmentActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        activity = Ui.activity();
        app = RuntimeEnvironment.getApplication();
        // DEFAULT_FILE_DIR is static, so it is reassigned before every test; the tests later look
        // up downloaded files in it with new File(dir, name).
        CellLoadingActivity.DEFAULT_FILE_DIR = tmp.newFolder("plugin").getPath() + "/";
        // the host's part: Android starts the providers the manifest declares, Robolectric does not
        Robolectric.setupContentProvider(OkDownloadProvider.class, PKG + ".com.liulishuo.okdownload");
    }

    /**
     * Every cell gets version 7 and fightNum 2, which the tests match against preference values.
     * launchMode is either an activity class name inside the plugin APK or an own-game code such
     * as "idiomhero" or "puzzle".
     */
    private static GameBodyCell plugin(String launchMode) {
        GameBodyCell cell = new GameBodyCell();
        cell.code = "archer";
        cell.apkTitle = "Archer";
        cell.apkName = "archer.apk";
        cell.packageName = PKG;
        cell.launchMode = launchMode;
        cell.currentVersion = 7;
        cell.fightNum = 2;
        return cell;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call returns the following start, or
     * null once none are left.
     */
    private String started(Context context) {
        Intent intent = shadowOf((android.app.Activity) context).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Starts made from the application context are recorded on the application's shadow, not the
     * activity's.
     */
    private String startedByApp() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * With no active network info, connectivity checks in the code under test see the device as
     * offline.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void gameCellClickedOpensSplashInstallsOrDownloads() throws Exception {
        // An own-game code opens the splash screen without any install check.
        GameCellUtil.onGameCellClicked(activity, plugin("idiomhero"));
        assertEquals(GameSplashActivity.class.getName(), started(activity));
        GameBodyCell cell = plugin("com.example.archer.MainActivity");
        // The installed version equals currentVersion 7, so the click goes straight to the splash
        // screen.
        PrefUtil.setKey("replugin_installed_" + PKG, 7);
        GameCellUtil.onGameCellClicked(activity, cell);
        assertEquals(GameSplashActivity.class.getName(), started(activity));

        // Installed version 6 against current version 7: a finished download recorded at 7 plus
        // the APK on disk makes the click install it and return non-null, instead of downloading
        // again.
        PrefUtil.setKey("replugin_installed_" + PKG, 6);
        PrefUtil.setKey("u3d_task_end_" + PKG, 7);
        Files.copy(ExternalGameUtilTest.APK.toPath(), new File(CellLoadingActivity.DEFAULT_FILE_DIR, "archer.apk").toPath());
        assertTrue(GameCellUtil.onGameCellClicked(activity, cell) != null);
        // The install finishes off the main thread, so the test waits for the start before
        // checking that the installed version moved to 7.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GameSplashActivity.class.getName(), started(activity));
        assertEquals(7, PrefUtil.getKeyInt("replugin_installed_" + PKG, 0));
        assertTrue(QiHuRePlugin.getRePlugin().isPluginInstalled(PKG));

        // Version 8 has no finished download (the task-end key is still 7), so the click starts
        // CellLoadingActivity. Building that activity from the intent downloads from the stub
        // server, opens the splash screen and records 8.
        cell.currentVersion = 8;
        server.start("{\"/apk/archer.apk\": \"@file:" + ExternalGameUtilTest.APK.getAbsolutePath() + "\"}");
        cell.apkUrl = System.getProperty("server.host") + "apk/archer.apk";
        GameCellUtil.onGameCellClicked(activity, cell);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(CellLoadingActivity.class.getName(), download.getComponent().getClassName());
        CellLoadingActivity loading = Robolectric.buildActivity(CellLoadingActivity.class, download).setup().get();
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(GameSplashActivity.class.getName(), started(loading));
        assertEquals(8, PrefUtil.getKeyInt("u3d_task_end_" + PKG, 0));

        // Version 9 offline gets the network-error toast, and nothing is started from the
        // application.
        cell.currentVersion = 9;
        offline();
        GameCellUtil.onGameCellClicked(activity, cell);
        assertEquals("网络错误，请联网后重试", ShadowToast.getTextOfLatestToast());
        assertNull(startedByApp());
    }

    @Test
    public void doActionStartsPluginGamesAndOwnGamesAtTheirNextLevel() {
        List<CellLoadEvent> events = new ArrayList<>();
        // Collects the CellLoadEvent that doAction posts on the bus, so the test can check it
        // carries the cell's code.
        RxBus.getIns().toObservable(CellLoadEvent.class).subscribe(events::add);
        // A class-name launchMode starts that component inside PKG, and stores fightNum 2 under
        // the user_fights_ key for the code.
        GameCellUtil.doAction(activity, plugin("com.example.archer.MainActivity"));
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG, game.getComponent().getPackageName());
        assertEquals("com.example.archer.MainActivity", game.getComponent().getClassName());
        assertEquals("archer", events.get(0).code);
        assertEquals(2, PrefUtil.getKeyInt("user_fights_archer", 0));

        // The route holds two responses. In this test the idiom game gets the first (next_fights 6
        // becomes its level) and the puzzle gets the second (level 4, with two coupons shown in
        // the dialog).
        server.start("{\"" + API + "next_prize_info\": [{\"result_code\":2000,\"result\":{\"next_fights\":6,\"next_coins\":1500}},"
                + "{\"result_code\":2000,\"result\":{\"next_fights\":4,\"is_withdraw_coupon\":true,\"next_withdraw_coupon_num\":2}}]}");
        GameCellUtil.doAction(activity, plugin("idiomhero"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent idiom = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdiomGameActivity.class.getName(), idiom.getComponent().getClassName());
        assertEquals(6, idiom.getIntExtra(IdiomGameActivity.EXTRA_LEVEL, 0));
        GameCellUtil.doAction(activity, plugin("puzzle"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog puzzle = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拼图 第4关", shadowOf(puzzle).getTitle().toString());
        assertEquals("过关奖励：提现券+2", shadowOf(puzzle).getMessage().toString());

        // With no route for next_prize_info, the idiom game still starts, at level 3.
        server.start("{}");
        GameCellUtil.doAction(activity, plugin("idiomhero"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra(IdiomGameActivity.EXTRA_LEVEL, 0));

        // Offline, doAction shows a toast whose text differs from the one onGameCellClicked shows.
        offline();
        GameCellUtil.doAction(activity, plugin("idiomhero"));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundDownloadInstallsNewGamesOnly() {
        server.start("{\"/apk/archer.apk\": \"@file:" + ExternalGameUtilTest.APK.getAbsolutePath() + "\"}");
        GameBodyCell own = plugin("idiomhero");
        GameBodyCell installed = plugin("com.example.other.Main");
        installed.packageName = "com.example.other";
        PrefUtil.setKey("replugin_installed_com.example.other", 7);
        GameBodyCell fresh = plugin("com.example.archer.MainActivity");
        fresh.apkUrl = System.getProperty("server.host") + "apk/archer.apk";
        own.apkUrl = System.getProperty("server.host") + "apk/own.apk";
        installed.apkUrl = System.getProperty("server.host") + "apk/other.apk";
        GameCellUtil.downloadBackground(Arrays.asList(own, installed, fresh));
        // The download and install run in the background, so the test waits until the installed
        // version reaches 7.
        await(() -> PrefUtil.getKeyInt("replugin_installed_" + PKG, 0) == 7);
        assertTrue(server.requests().stream().allMatch(request -> request.contains(" /apk/archer.apk")));
        assertTrue(new File(CellLoadingActivity.DEFAULT_FILE_DIR, "archer.apk").isFile());
        // Once finished, only the final archer.apk remains in the folder, with no archer.cache
        // beside it.
        assertFalse(new File(CellLoadingActivity.DEFAULT_FILE_DIR, "archer.cache").exists());
        assertEquals(7, PrefUtil.getKeyInt("u3d_task_end_" + PKG, 0));
    }

    @Test
    public void ezApkConfigOverridesOnlyItsGame() {
        GameBodyCell cell = plugin("com.example.archer.MainActivity");
        cell.div = "apk_div";
        // A config whose code names another game leaves the cell's apkName untouched.
        TestPrefs.param("game_ez_apk_config", "{\"code\":\"koala\",\"apk_url\":\"http://x/k.apk\",\"apk_name\":\"k.apk\",\"current_version\":3}");
        GameCellUtil.updateGameEzApkInfo(cell);
        assertEquals("archer.apk", cell.apkName);
        // With a matching code, the config replaces apkUrl, apkName and currentVersion.
        TestPrefs.param("game_ez_apk_config", "{\"code\":\"archer\",\"apk_url\":\"http://x/a2.apk\",\"apk_name\":\"a2.apk\",\"current_version\":9}");
        GameCellUtil.updateGameEzApkInfo(cell);
        assertEquals("a2.apk", cell.apkName);
        assertEquals("http://x/a2.apk", cell.apkUrl);
        assertEquals(9, cell.currentVersion);
    }

    @Test
    public void droidGamesStartInstallOrDownload() throws Exception {
        GameBodyCell cell = plugin("com.example.archer.MainActivity");
        // With no APK on disk and no finished task, the droid path starts
        // DroidPluginLoadingActivity from the application.
        DroidApkManager.startDroidGame(activity, cell);
        assertEquals(DroidPluginLoadingActivity.class.getName(), startedByApp());

        File apk = new File(DroidApkManager.getDownloadPath(), "archer.apk");
        apk.getParentFile().mkdirs();
        Files.copy(ExternalGameUtilTest.APK.toPath(), apk.toPath());
        // A finished task at version 7 plus the APK in the download path make the call install it
        // through GamePlugin. The APK is then deleted and the game's activity is started in a new
        // task.
        PrefUtil.setKey("droid_apk_task_end_" + PKG, 7);
        assertTrue(DroidApkManager.startDroidGame(activity, cell) != null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.archer.MainActivity", external.getComponent().getClassName());
        assertTrue((external.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(apk.exists());
        assertEquals(PKG, GamePlugin.getPlugin().getInstalledPackages(0).get(0).packageName);

        // Once installed at the current version, the droid path opens the splash screen instead.
        DroidApkManager.startDroidGame(activity, cell);
        assertEquals(GameSplashActivity.class.getName(), started(activity));

        // A new version of a game the user has already played opens through the splash screen.
        GameFloatManager.setGameId("archer");
        UserPref.setKey("third_game_play_times_archer", 1);
        cell.currentVersion = 8;
        PrefUtil.setKey("droid_apk_task_end_" + PKG, 8);
        Files.copy(ExternalGameUtilTest.APK.toPath(), apk.toPath());
        DroidApkManager.startDroidGame(activity, cell);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GameSplashActivity.class.getName(), started(activity));
        // In this case the external activity is not started from the application, only the splash
        // from the activity.
        assertNull(startedByApp());
    }

    @Test
    public void debugGameInstallsFromTheDebugFolderOrStartsNormally() throws Exception {
        GameBodyCell cell = plugin("com.example.archer.MainActivity");
        // With no debug APK, startDebugGame returns false and the normal download path starts
        // CellLoadingActivity.
        assertFalse(DebugUtil.startDebugGame(activity, cell));
        assertEquals(CellLoadingActivity.class.getName(), startedByApp());

        // An APK named with the code plus "-debug.apk" in the pluginTest folder makes
        // startDebugGame return true and start the game's class directly.
        File dir = new File(app.getFilesDir(), "pluginTest");
        dir.mkdirs();
        Files.copy(ExternalGameUtilTest.APK.toPath(), new File(dir, "archer-debug.apk").toPath());
        assertTrue(DebugUtil.startDebugGame(activity, cell));
        assertEquals("com.example.archer.MainActivity", started(activity));
    }
}
