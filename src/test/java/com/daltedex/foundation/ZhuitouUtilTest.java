/*
 * Tests the coupon reward helpers in ZhuitouUtil. They cover toasts counted by title, a daily
 * limit keyed by date, reward amounts that change with days since activation, and bottom-stream ad
 * switches read from remote parameters and the saved start mode. Activation age compares the
 * first-startup time saved in prefs with ServerTimeHelper's time. A server answer with a later
 * timestamp moves that time, and with it the day used for today's limit key. ServerRule serves
 * canned JSON per request path for the network call.
 */
package com.daltedex.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.idiomhero.net.BaseResponse2;
import com.game.idiomhero.net.IdiomNetwork;
import com.game.matrix_crazygame.beta.R;

import com.daltedex.testing.ServerRule;
import com.daltedex.testing.TestPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhuitouUtilTest {
    private Context context;

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void activatedDaysAgo(int days) {
        // Saves the first startup time as server time minus whole days. DAY_IN_MILLIS is a long,
        // so the product is computed in long: 5 days gives 432,000,000 ms.
        PrefUtil.setKey("tp_app_first_startup_time", ServerTimeHelper.getServerTime() - days * DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void toastCountsInstallAndOpenByTitle() {
        // The title decides which counter moves: the first title counts an install, the second an
        // open, and the third neither, so each count ends at 1.
        ZhuitouUtil.showToast(context, "安装并打开应用", 6);
        ZhuitouUtil.showToast(context, "打开应用", 2);
        ZhuitouUtil.showToast(context, "看看应用", 2);
        assertEquals(1, ZhuitouUtil.getTodayRewardInstallCouponTime());
        assertEquals(1, ZhuitouUtil.getTodayRewardOpenCouponTime());
        // The toast uses a custom view, and its coupon_num field shows the amount followed by a
        // unit suffix.
        TextView num = ShadowToast.getLatestToast().getView().findViewById(R.id.coupon_num);
        assertEquals("+2枚", num.getText().toString());

        ZhuitouUtil.showToast(context, "金币", 250, false);
        TextView coins = ShadowToast.getLatestToast().getView().findViewById(R.id.coupon_num);
        assertEquals("+250金币", coins.getText().toString());
        // With the cash flag the amount is divided by 100, so 150 shows as 1.5.
        ZhuitouUtil.showToast(context, "现金", 150, true);
        TextView cash = ShadowToast.getLatestToast().getView().findViewById(R.id.coupon_num);
        assertEquals("+1.5元", cash.getText().toString());
    }

    @Test
    public void freshStartKeysTodayAndAnAnswerMovesTheServerTime() {
        // A fresh start reports zero days since activation.
        assertEquals(0, ServerTimeHelper.getActivateDay());
        assertFalse(ZhuitouUtil.isTodayLimit());
        ZhuitouUtil.setTodayLimit();
        // The limit is stored in PrefEssentialUtil under a key that ends with the current date
        // from BenefitUtil.getDate.
        assertTrue(PrefEssentialUtil.getKeyBoolean("key_zhuitou_reward_coupon_daily_limit_" + BenefitUtil.getDate(System.currentTimeMillis()), false));
        assertTrue(ZhuitouUtil.isTodayLimit());

        // A timestamp in seconds, three days and one minute ahead of now.
        long threeDaysOn = System.currentTimeMillis() / 1000 + 3 * DateUtils.DAY_IN_MILLIS / 1000 + 60;
        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/user_extra\": {\"result_code\":2000,\"timestamp\":" + threeDaysOn + ",\"result\":{}}}");
        // A one-element array lets the anonymous callback set a flag that the waiting lambda then
        // reads.
        boolean[] answered = {false};
        IdiomNetwork.getInstance().refreshCoinInfo2(new IdiomNetwork.Callback<BaseResponse2<UserProfile>>() {
            @Override
            public void onSuccess(BaseResponse2<UserProfile> response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
                answered[0] = true;
            }
        });
        // Blocks until either callback has run, success or failure.
        ServerRule.await(() -> answered[0]);
        // The answer moved the server time three days forward. The activation day becomes 3, and
        // the limit saved under the earlier date no longer matches today's key.
        assertEquals(3, ServerTimeHelper.getActivateDay());
        assertFalse(ZhuitouUtil.isTodayLimit());
    }

    @Test
    public void rewardNumbersBeforeAndAfterActivateDelay() {
        activatedDaysAgo(1);
        // One day after activation the install reward is 6, and the open reward takes the remote
        // parameter's value of 4 directly.
        assertEquals(6, ZhuitouUtil.getInstallRewardCouponNum(true));
        TestPrefs.param("crazygame_condition_zhitou_open_coupon", "4");
        assertEquals(4, ZhuitouUtil.getOpenRewardCouponNum(true));

        activatedDaysAgo(5);
        // At five days the config applies: the first install today yields installRewardNumEarly 9,
        // and after one recorded install the later value of 1 is used.
        TestPrefs.param("zhitou_reward_config", "{\"installDailyTimeSplit\":2,\"installRewardNumEarly\":9,\"installRewardNumLater\":1}");
        assertEquals(9, ZhuitouUtil.getInstallRewardCouponNum(true));
        ZhuitouUtil.setTodayRewardInstallCoupon();
        assertEquals(1, ZhuitouUtil.getInstallRewardCouponNum(true));
        // Past the delay the open reward is 2, even though the parameter set earlier still says 4.
        assertEquals(2, ZhuitouUtil.getOpenRewardCouponNum(true));

        TestPrefs.param("crazygame_condition_zhitou_delay_day", "-1");
        // With the delay parameter at -1 the install reward goes back to 6, the value seen before
        // the delay.
        assertEquals(6, ZhuitouUtil.getInstallRewardCouponNum(true));
    }

    @Test
    public void bottomStreamAdSwitchesAndCash() {
        assertFalse(ZhuitouUtil.canShowIdiomBottomStreamAd());
        TestPrefs.param("game_bottom_stream_ad_switch", "idiom");
        TestPrefs.param("game_bottom_stream_ad_mode", "couponcenter");
        // The idiom ad needs three things together: switch "idiom", mode "couponcenter" and start
        // mode "1". Setting the start mode to "0" turns it off.
        PrefUtil.setKey("start_game_mode", "1");
        assertTrue(ZhuitouUtil.canShowIdiomBottomStreamAd());
        assertFalse(ZhuitouUtil.canShowPuzzleBottomStreamAd());
        PrefUtil.setKey("start_game_mode", "0");
        assertFalse(ZhuitouUtil.canShowIdiomBottomStreamAd());
        TestPrefs.param("game_bottom_stream_ad_switch", "show");
        TestPrefs.param("game_bottom_stream_ad_mode", "gamecenter");
        // The puzzle ad shows with switch "show" and mode "gamecenter", and the interval keeps its
        // default of 30.
        assertTrue(ZhuitouUtil.canShowPuzzleBottomStreamAd());
        assertEquals(30, ZhuitouUtil.getBottomStreamAdIntervalTime());

        // The amount is divided by 100 and printed without trailing zeros: 150 gives "1.5", 100
        // gives "1" and 123 gives "1.23".
        assertEquals("1.5", ZhuitouUtil.getCashStringNoSuffixZero(150));
        assertEquals("1", ZhuitouUtil.getCashStringNoSuffixZero(100));
        assertEquals("1.23", ZhuitouUtil.getCashStringNoSuffixZero(123));
    }
}
