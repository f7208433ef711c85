/*
 * Checks under Robolectric how the app reads its channel code from manifest meta-data, reports
 * device and package details, and builds a feedback mail whose target depends on which mail
 * activities the package manager resolves. ChannelCodeUtils keeps the code in a static field, so
 * setUp clears that field, and so does each step that edits the meta-data before reading it again.
 * The feedback test runs three cases in order. First no activity handles the mail, then a generic
 * ACTION_SEND handler does, and last a brand-specific composer is registered after the static
 * Build.BRAND is changed.
 */
package com.daltedex.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.FeedbackUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.v6.utils.ImeiParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /**
     * Robolectric's application for the current test, fetched again in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the static cache that getChannelCode fills. The steps below repeat this before
        // each meta-data change so the next read sees the new value instead of one left over from
        // earlier.
        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
    }

    private Bundle metaData() {
        // Returns the live meta-data Bundle of the package info Robolectric keeps for this app.
        // Puts and removes made on it are seen by later reads of the manifest meta-data without
        // reinstalling anything.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void channelFromManifestTrimmedWithDefault() {
        // With the build's own manifest value the code is 01000F, which neither the telecom check
        // nor the market check accepts.
        assertEquals("01000F", ChannelCodeUtils.getChannelCode(app));
        assertFalse(ChannelCodeUtils.isChinaTeleVersion(app));
        assertFalse(ChannelCodeUtils.isMarketChannel());

        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
        // The surrounding spaces show that the value is trimmed before the telecom check runs on
        // it.
        metaData().putString("UMENG_CHANNEL", " 012ABC ");
        assertTrue(ChannelCodeUtils.isChinaTeleVersion(app));

        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
        // One code can satisfy more than one channel predicate: 016101 passes both isMarketChannel
        // and isVivoChannel.
        metaData().putString("UMENG_CHANNEL", "016101");
        assertTrue(ChannelCodeUtils.isMarketChannel());
        assertTrue(ChannelCodeUtils.isVivoChannel());

        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
        metaData().remove("UMENG_CHANNEL");
        // With the key removed, getChannelCode falls back to the default 010001.
        assertEquals("010001", ChannelCodeUtils.getChannelCode(app));
    }

    @Test
    public void packageInfoAndDeviceIds() {
        // The ANDROID_ID written to the shadow secure settings is what generateImeiParams reports
        // back.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ImeiParams params = PackageUtil.generateImeiParams();
        assertEquals("a1b2c3", params.androidId);
        assertEquals(TPApplication.MATRIX_APP_NAME, params.appName);
        assertEquals("com.game.matrix_crazygame.beta", PackageUtil.getPackageName(app));
        assertEquals("疯狂游戏", PackageUtil.getAppName(app));
        // isPkgInstalled asks the package manager, which knows this app's own package and not an
        // unregistered name.
        assertTrue(PackageUtil.isPkgInstalled(app.getPackageName()));
        assertFalse(PackageUtil.isPkgInstalled("com.example.none"));
    }

    @Test
    public void feedbackMailCarriesAppInfoOrFallsBackToToast() {
        // Stores an auth token, and the ID line of the app info shows it reversed, so abc appears
        // as cba.
        PrefUtil.setKey(AccountUtil.KEY_AUTH_TOKEN, "abc");
        String info = FeedbackUtil.getAppInfo(app);
        assertTrue(info.contains("ID：cba"));
        assertTrue(info.contains("appname：crazygame_beta"));
        assertTrue(info.contains("应用名：疯狂游戏"));
        assertTrue(info.contains("channel_code：01000F"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackUtil.sendEmail(activity);
        // With no activity accepting the mail intent, sendEmail starts nothing and shows a toast
        // that gives the feedback address instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请通过邮箱进行反馈：feedback@support.example", ShadowToast.getTextOfLatestToast());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers a component whose filter takes ACTION_SEND with the DEFAULT category and
        // text/plain, so the mail intent now resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws its checked exception only for a malformed type. Rethrowing it as
            // an AssertionError fails the test instead of letting it go on without the filter.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        FeedbackUtil.sendEmail(activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("【疯狂游戏】反馈邮件", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is exactly the string getAppInfo returned above.
        assertEquals(info, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Changing the static Build.BRAND and registering the composer below makes sendEmail
        // address that component directly.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        ComponentName kingsoft = new ComponentName("com.android.email", "com.kingsoft.mail.compose.ComposeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(kingsoft);
        FeedbackUtil.sendEmail(activity);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(kingsoft, sent.getComponent());
        assertEquals("text/html", sent.getType());
        // On this path the body is sent as text/html, and the ID line comes after a break marker
        // and a dash.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("<\\br>-ID：cba"));
    }
}
