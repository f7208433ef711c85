/*
 * Covers three small helpers. TuReplace rewrites ad ids according to the package name, the
 * EzParamUtils getters fall back to defaults until remote parameters are set, and ServerTimeHelper
 * adds elapsed clock time to the last server time it was given. withPackage lets a mapper call see
 * a different package name while still reaching the real application underneath.
 */
package com.daltedex.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.daltedex.ad.TuReplace;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.smartdialer.utils.VersionUtil;

import com.daltedex.testing.TestPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Wraps the application so that getPackageName returns pkg. getApplicationContext returns the
     * wrapper itself, so code that first asks for the application context still sees the
     * overridden package.
     */
    private static Context withPackage(String pkg) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }

    @Test
    public void tuReplaceMapsByPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // For this build's package, 888115 becomes 754115, 800010 becomes 243010 and 801003
        // becomes 244003, keeping the last three digits in each case. An id that matches none of
        // these, such as 123, comes back unchanged.
        assertEquals(Integer.valueOf(754115), TuReplace.replace(app, 888115));
        assertEquals(Integer.valueOf(243010), TuReplace.replace(app, 800010));
        assertEquals(Integer.valueOf(244003), TuReplace.replace(app, 801003));
        assertEquals(Integer.valueOf(123), TuReplace.replace(app, 123));
        // The package without a suffix leaves 888115 as it is, while the .alpha package maps it to
        // 877115, so the table is chosen per package.
        assertEquals(Integer.valueOf(888115), TuReplace.replace(withPackage("com.game.matrix_crazygame"), 888115));
        assertEquals(Integer.valueOf(877115), TuReplace.replace(withPackage("com.game.matrix_crazygame.alpha"), 888115));
        List<Integer> list = new ArrayList<>(Arrays.asList(888001, null, 800050));
        // The list overload keeps a null entry in its place and maps the others. The varargs
        // overload returns just the mapped values.
        assertEquals(Arrays.asList(754001, null, 243050), TuReplace.replace(app, (ArrayList<Integer>) list));
        assertEquals(Arrays.asList(754001, 243050), TuReplace.replace(app, 888001, 800050));
    }

    @Test
    public void ezParamsUseDefaultsThenSetValues() {
        assertTrue(EzParamUtils.canShowLeDou());
        assertEquals(30, EzParamUtils.shakeMaxToday());
        assertEquals(3, EzParamUtils.shakeTimeInterval());
        assertEquals(60, EzParamUtils.kuaiShouTableScreenAdInterval());
        assertFalse(EzParamUtils.canShowGatherMoneyEntrance());

        // Set values replace the defaults: "12" turns 30 into 12. A value that does not parse,
        // such as "not a number", leaves shakeTimeInterval at its default of 3.
        TestPrefs.param("game_bean_icon_show", "hide");
        TestPrefs.param("shake_for_frequency", "12");
        TestPrefs.param("shake_time_interval", "not a number");
        TestPrefs.param("entranc_is_open", "1");
        assertFalse(EzParamUtils.canShowLeDou());
        assertEquals(12, EzParamUtils.shakeMaxToday());
        assertEquals(3, EzParamUtils.shakeTimeInterval());
        assertTrue(EzParamUtils.canShowGatherMoneyEntrance());
    }

    @Test
    public void serverTimeAdvancesWithElapsedTimeAndJsVersion() {
        ServerTimeHelper.setServerTime(1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        // The stored value is scaled by 1000 and then the elapsed 2500 ms are added: 1000 × 1000 +
        // 2500 = 1_002_500.
        assertEquals(1_002_500L, ServerTimeHelper.getServerTime());
        // In this build both version strings come out as 1001.
        assertEquals("1001", VersionUtil.getJsVersion());
        assertEquals("1001", VersionUtil.getBugLyVersion());
    }
}
