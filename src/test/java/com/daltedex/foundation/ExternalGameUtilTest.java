/*
 * Exercises the external game flow end to end. An APK placed in the app's test folder is installed
 * through the plugin, then queried, launched and deleted by package name. The folder path is
 * worked out again in setUp after its cached static is cleared, and the APK is the real resources
 * file the build produces, whose package equals this app's. The steps depend on their order:
 * install removes the source file, and once the game is deleted a second delete returns false.
 */
package com.daltedex.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daltedex.smartdialer.utils.ExternalGameUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExternalGameUtilTest {
    /** The build's resources APK: a real APK whose package is this app's. */
    public static final File APK = new File("target/resources.ap_");
    private static final String PKG = "com.game.matrix_crazygame.beta";

    private File dir;

    @Before
    public void setUp() throws Exception {
        // The folder lies in the app's private files, which another app cannot write.
        ReflectionHelpers.setStaticField(ExternalGameUtil.class, "DEFAULT_FILE_DIR", null);
        dir = new File(ExternalGameUtil.getWaijieTestDirectory());
        // The folder sits directly under getFilesDir, one level deep.
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), dir.getParentFile());
    }

    @Test
    public void installLaunchAndDeleteThroughThePlugin() throws Exception {
        // When the named file is absent, install returns false and reports it with a toast.
        assertFalse(ExternalGameUtil.installExternalGame("game.apk"));
        assertEquals("没有发现apk", ShadowToast.getTextOfLatestToast());

        File apk = new File(dir, "game.apk");
        Files.copy(APK.toPath(), apk.toPath());
        assertTrue(ExternalGameUtil.installExternalGame("game.apk"));
        // A successful install also deletes the copied APK from the folder.
        assertFalse(apk.exists());
        assertEquals("安装成功", ShadowToast.getTextOfLatestToast());

        ExternalGameUtil util = new ExternalGameUtil();
        assertTrue(util.isGameInstalled(PKG));
        assertFalse(util.isGameInstalled("com.example.other"));

        // The launch starts an activity whose component class is the given name, and the test
        // reads it from the application's shadow.
        assertTrue(util.launchExternalGame(PKG, PKG + ".Main"));
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + ".Main", started.getComponent().getClassName());

        assertTrue(util.deleteExternalGame(PKG));
        assertFalse(util.isGameInstalled(PKG));
        // Once the game has been removed there is nothing left to delete, so a repeated call
        // returns false.
        assertFalse(util.deleteExternalGame(PKG));
    }
}
