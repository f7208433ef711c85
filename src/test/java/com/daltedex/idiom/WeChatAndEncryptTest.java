/*
 * Covers two areas. WXBaseActivity.onResp routes each SDK response type to its own channel:
 * mini-program results go to a local broadcast, share results to application broadcasts, and auth
 * codes to RxBus. EncryptSDK.init loads a native library, either the bundled default or a saved
 * versioned one, and tries an update that needs a token. It reports each step through
 * Settings.recordUsage as an event name followed by a map. Update state lives in
 * EncryptLibLoader's prefs and library folder, and each encrypt test clears the prefs before init.
 */
package com.daltedex.idiom;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.wechat.WXBaseActivity;
import com.daltedex.dialer.wechat.WXShareCallbackManager;
import com.daltedex.encrypt.EncryptLibLoader;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeChatAndEncryptTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a share response with the given error code and transaction tag.
     */
    private static SendMessageToWX.Resp share(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        return resp;
    }

    @Test
    public void weChatAnswersGoToTheirReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        WXBaseActivity activity = Robolectric.buildActivity(WXBaseActivity.class).create().get();
        // Created without an SDK intent, the activity finishes at once but can still take direct
        // onResp calls.
        assertTrue(activity.isFinishing());

        List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter(WXBaseActivity.ACTION_WEIXIN_PROGRAM));
        WXLaunchMiniProgram.Resp program = new WXLaunchMiniProgram.Resp();
        program.errCode = -1;
        program.errStr = "closed";
        activity.onResp(program);
        // Local broadcasts are delivered through the main looper, so it is run until idle before
        // the receiver's list is read.
        Ui.idle();
        // Each extra is read with the opposite default, so the assertion also fails if the extra
        // is missing.
        assertFalse(local.get(0).getBooleanExtra(WXBaseActivity.EXTRA_WEIXIN_PROGRAM_SUCCESS, true));
        assertEquals("closed", local.get(0).getStringExtra(WXBaseActivity.EXTRA_WEIXIN_PROGRAM_ERRMSG));

        activity.onResp(share(BaseResp.ErrCode.ERR_USER_CANCEL, ""));
        activity.onResp(share(BaseResp.ErrCode.ERR_OK, ""));
        activity.onResp(share(BaseResp.ErrCode.ERR_OK, "invite_1"));
        activity.onResp(share(BaseResp.ErrCode.ERR_USER_CANCEL, "share_contact_2"));
        List<Intent> shared = shadowOf(app).getBroadcastIntents();
        // Only two of the four share responses produce a broadcast: first a failure, then the
        // success tagged invite_1.
        assertEquals(2, shared.size());
        assertFalse(shared.get(0).getBooleanExtra(WXBaseActivity.EXTRA_WEIXIN_SHARE_SUCCESS, true));
        assertTrue(shared.get(1).getBooleanExtra(WXBaseActivity.EXTRA_WEIXIN_SHARE_SUCCESS, false));
        assertEquals("invite_1", shared.get(1).getStringExtra(WXBaseActivity.EXTRA_WEIXIN_SHARE_TAG));

        List<String> codes = new ArrayList<>();
        // Subscribes before the auth response arrives so the code it carries is captured.
        RxBus.getIns().toObservable(WXShareCallbackManager.AuthEvent.class).subscribe(event -> codes.add(event.code));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c0de";
        activity.onResp(auth);
        assertEquals(List.of("c0de"), codes);
    }

    /** Settings that keep what the SDK records. */
    static class Settings implements EncryptSDK.Settings {
        /**
         * Each record is the event name, a space and the map's toString, for example
         * "ENC_LIB_UPDATE {success=false, err_msg=token empty}".
         */
        final List<String> records = new ArrayList<>();
        final String token;
        final String server;

        Settings(String token, String server) {
            this.token = token;
            this.server = server;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getServerAddress() {
            return server;
        }

        @Override
        public void recordUsage(String event, Map<String, ?> usage) {
            records.add(event + " " + usage);
        }
    }

    @Test
    public void defaultAndVersionedLibrariesLoadAndUpdatesWaitForAToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the loader prefs drops any saved version hash, so init starts from the default
        // library.
        EncryptLibLoader.INSTANCE.getPrefs().edit().clear().commit();
        Settings noToken = new Settings(null, "http://127.0.0.1:9");
        EncryptSDK.init(app, noToken);
        assertTrue(noToken.records.get(0), noToken.records.get(0).startsWith("ENC_LIB_INIT_LOAD {success=true, default_lib=true}"));
        assertEquals("ENC_LIB_UPDATE {success=false, err_msg=token empty}", noToken.records.get(1));
        // Running 11 s of main-looper time lets the SDK retry the update, which records the same
        // token-empty failure as a third entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(noToken.records.size() >= 3);
        assertEquals("ENC_LIB_UPDATE {success=false, err_msg=token empty}", noToken.records.get(2));

        File libDir = EncryptLibLoader.INSTANCE.getLibraryDir(app);
        // Copying the built native library into the folder as v2 and saving v2 as the version hash
        // makes the next init load it instead of the default.
        Files.copy(new File("target/native/libencrypt.so").toPath(), new File(libDir, "v2").toPath());
        EncryptLibLoader.INSTANCE.saveVersionHash("v2");
        Settings versioned = new Settings(null, "http://127.0.0.1:9");
        EncryptSDK.init(app, versioned);
        assertEquals("ENC_LIB_INIT_LOAD {v_hash=v2, success=true, default_lib=false}", versioned.records.get(0));
    }

    @Test
    public void updateWithATokenDownloadsAndLoadsTheNewVersion() throws Exception {
        int port;
        // Binds port 0 to get a free port and then closes the socket, so the server rule can bind
        // that port. The canned answer's download URL must name the port before the server starts.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server.start("{\"/v1/encrypt\": {\"hash\":\"v3\",\"url\":\"http://127.0.0.1:" + port + "/lib/v3\"},"
                + "\"/lib/v3\": {\"bytes\":\"not a library\"}}", port);
        Application app = RuntimeEnvironment.getApplication();
        EncryptLibLoader.INSTANCE.getPrefs().edit().clear().commit();
        String host = System.getProperty("server.host");
        // The server address is the server.host property minus its last character.
        Settings withToken = new Settings("tok", host.substring(0, host.length() - 1));
        EncryptSDK.init(app, withToken);
        // The update runs off the main thread, so the test waits for the second record to appear.
        await(() -> withToken.records.size() >= 2);
        assertTrue(server.requests().get(0).startsWith("GET /v1/encrypt?hash="));
        assertEquals("ENC_LIB_UPDATE", withToken.records.get(1).split(" ")[0]);
        assertTrue(withToken.records.get(1), withToken.records.get(1).contains("new_hash=v3"));
        // The downloaded bytes are saved as file v3 even though they are not a real library.
        assertTrue(new File(EncryptLibLoader.INSTANCE.getLibraryDir(app), "v3").isFile());
        await(() -> EncryptLibLoader.INSTANCE.getUpdatePending());
        // After the loader flags a pending update, 41 s of main-looper time lets it switch to v3.
        // Loading those bytes then records an init-load failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("v3", EncryptLibLoader.INSTANCE.getCurrentVersionHash());
        // skip(2) passes over the first load record and the update record.
        assertTrue(withToken.records.stream().skip(2).anyMatch(record -> record.startsWith("ENC_LIB_INIT_LOAD {success=false")));
    }
}
