/*
 * Covers two server-backed helpers. The AdGateUtil gate is checked under different app channels,
 * which are set by rewriting the package meta-data and clearing the ChannelCodeUtils cache; the
 * stored show-status preference and the ServerRule answers decide whether ads are open.
 * ApiSevice's coupon calls are checked to reach an ObserverCallBack with the server's result,
 * including one with a non-success result code.
 */
package com.daltedex.net;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.testing.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The cached channel code is cleared first; otherwise a value read earlier in the process
     * would win over the new meta-data.
     */
    private static void channel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** The channel is cached for the process: leave it to be read anew. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "channelCode", "");
    }

    @Test
    public void adGateForNormalAndForbiddenChannels() {
        // For this channel the gate is open by default, closes when the preference is 0, and
        // checkState opens it again with no server answers set up.
        channel("01000F");
        assertTrue(AdGateUtil.isAdOpen());
        PrefUtil.setKey("matrix_ad_show_status", "0");
        assertFalse(AdGateUtil.isAdOpen());
        AdGateUtil.checkState();
        assertTrue(AdGateUtil.isAdOpen());

        // For 010017, checkState asks fate_module_status, and show_status 1 opens the gate once
        // the answer arrives.
        channel("010017");
        server.start("{\"/a/yellowpage_v3/matrix_general/fate_module_status\": [{\"result_code\":2000,\"result\":{\"show_status\":\"1\"}}]}");
        PrefUtil.setKey("matrix_ad_show_status", "0");
        AdGateUtil.checkState();
        await(() -> AdGateUtil.isAdOpen());
        // The query carries auto_ad, the version code and the channel.
        assertTrue(server.requests().get(0).contains("auto_ad=1&version_code=v6999&channel_code=010017"));

        // With an empty answer map, checkState still sends one request, this time with auto_ad
        // empty, and without a usable answer the gate stays closed.
        server.start("{}");
        PrefUtil.setKey("matrix_ad_show_status", "0");
        AdGateUtil.checkState();
        await(() -> server.requests().size() == 1);
        assertTrue(server.requests().get(0).contains("auto_ad=&"));
        assertFalse(AdGateUtil.isAdOpen());
    }

    /** Captures one coupon answer. */
    static class CouponResult extends ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>> {
        /**
         * Set by onNext; an error is rethrown as an AssertionError instead of being kept.
         */
        BaseResponse<CouponInfo> value;

        @Override
        public void onNext(BaseResponse<CouponInfo> response) {
            value = response;
        }

        @Override
        public void onError(Throwable e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void couponsReachTheirCallbacks() {
        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/coupon\": {\"result_code\":2000,\"result\":{\"count\":3}},"
                + "\"/a/yellowpage_v3/matrix_general/crazy_vegas/send_coupon\": {\"result_code\":20052,\"err_msg\":\"limit\"}}");
        CouponResult got = new CouponResult();
        // The last argument, 99, is sent in the body as tag, and the answer's count reaches
        // onNext.
        ApiSevice.getInstance().getCoupon(17, 3, 99, "", got);
        await(() -> got.value != null);
        assertEquals(3, got.value.result.count);
        assertTrue(server.requests().get(0).contains("\"tag\":99"));

        CouponResult sent = new CouponResult();
        Map<String, Object> map = new HashMap<>();
        map.put("source", 5);
        map.put("count", 1);
        // The map goes into the body as given; result_code 20052 still comes through onNext with
        // its code, not through onError.
        ApiSevice.getInstance().sendCoupon(map, sent);
        await(() -> sent.value != null);
        assertEquals(20052, sent.value.resultCode);
        assertTrue(server.requests().get(1).contains("\"source\":5"));
    }
}
