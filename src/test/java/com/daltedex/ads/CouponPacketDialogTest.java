/*
 * Robolectric tests of the coupon packet dialog against a fake server. Opening the dialog claims
 * the shown coupons: after a reward video when an ad unit is given, or at once when the unit is 0.
 * The tests check the claim request's fields, the listener's calls, the follow-up reward dialog
 * with its stream ad, and the toasts for a daily-limit answer and for a failed request. Each test
 * starts the server with a JSON map from request path to answer before showing a dialog.
 */
package com.daltedex.ads;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cloud.autotrack.tracer.aspect.AutoTrackAspect;
import com.daltedex.ad.TuReplace;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.dialog.CouponPacketDialog;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.beta.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponPacketDialogTest {
    /**
     * Path prefix shared by the server-map keys here and in the other dialog tests.
     */
    static final String API = "/a/yellowpage_v3/matrix_general/crazy_vegas/";
    /**
     * A ready key-value pair to splice into a server map: btn_log answers result 41, which later
     * shows up as the tag in claim requests.
     */
    static final String TOUCH = "\"" + API + "btn_log\": {\"result_code\":2000,\"result\":41}";

    @Rule
    public ServerRule server = new ServerRule();
    private FragmentActivity activity;
    private final List<Object> heard = new ArrayList<>();
    /**
     * Records each callback: "back" for a close, and the claim's result object for onNext.
     */
    private final BaseDialog.OnClickListener listener = new BaseDialog.OnClickListener() {
        @Override
        public void onBack() {
            heard.add("back");
        }

        @Override
        public void onNext(Object result) {
            heard.add(result);
        }
    };

    @Before
    public void setUp() {
        activity = Ui.activity();
    }

    /**
     * Serves TOUCH plus the given coupon answer, then shows a dialog for ad unit tu with 3 coupons
     * and source 17. It checks that the label shows +3 before tapping open.
     */
    private CouponPacketDialog open(int tu, String couponAnswer) {
        server.start("{" + TOUCH + ", \"" + API + "coupon\": " + couponAnswer + "}");
        CouponPacketDialog dialog = new CouponPacketDialog(activity, tu, 3, 17);
        dialog.setOnClickListener(listener);
        dialog.show();
        Ui.idle();
        assertEquals("提现券+3", ((TextView) dialog.findViewById(R.id.tv_reward)).getText().toString());
        Ui.tap(dialog.findViewById(R.id.v_open));
        return dialog;
    }

    @Test
    public void rewardAdPlaysThenCouponIsClaimed() {
        CouponPacketDialog dialog = open(Constants.AD_REWARD_TU, "{\"result_code\":2000,\"result\":{\"count\":3}}");
        await(() -> !dialog.isShowing());
        List<String> requests = server.requests();
        // Two requests in all. The second is the claim, which carries TOUCH's 41 as tag and the
        // constructor's 17 as source.
        assertEquals(2, requests.size());
        assertTrue(requests.get(1).contains("\"tag\":41"));
        assertTrue(requests.get(1).contains("\"source\":17"));
        // onNext received the parsed CouponInfo with the server's count of 3.
        assertEquals(3, ((CouponInfo) heard.get(0)).count);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof RewardShowDialog);
        assertTrue(shown.isShowing());
        Ui.idle();
        // The reward dialog's stream-ad slot shows the test ad for the replaced unit, and clicking
        // it opens the coupon center.
        TextView ad = streamAd(shown);
        assertEquals("Ad " + TuReplace.replace(activity, Constants.AD_RECEIVE_DIALOG_BOTTOM_STREAM_AD), ad.getText().toString());
        ad.performClick();
        assertEquals(CouponCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void streamAdWithoutFillShowsOnlyTheReward() {
        // Marks the stream ad unit as unfilled for the test ads. The property is cleared in
        // finally, because a system property outlives the test.
        System.setProperty("ad.nofill", String.valueOf(TuReplace.replace(activity, Constants.AD_RECEIVE_DIALOG_BOTTOM_STREAM_AD)));
        try {
            CouponPacketDialog dialog = open(Constants.AD_REWARD_TU, "{\"result_code\":2000,\"result\":{\"count\":3}}");
            await(() -> !dialog.isShowing());
            Ui.idle();
            // With no fill the slot's text stays empty, while the reward dialog still shows.
            assertEquals("", streamAd(ShadowDialog.getLatestDialog()).getText().toString());
        } finally {
            System.clearProperty("ad.nofill");
        }
    }

    /** The reward dialog's view under its reward, title and button. */
    private static TextView streamAd(Dialog dialog) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) root.getChildAt(3);
    }

    @Test
    public void withoutAdTheCouponIsClaimedAtOnceAndTheLimitCloses() {
        // Ad unit 0 claims at once. The 20052 answer brings the daily-limit toast and closes the
        // dialog without calling the listener.
        CouponPacketDialog dialog = open(0, "{\"result_code\":20052}");
        await(() -> !dialog.isShowing());
        assertEquals("今日获得提现券数量已达上限", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void networkErrorToastsAndCloses() {
        // With no coupon entry in the map the claim fails, so the dialog shows the network-error
        // toast and closes; no listener is set here.
        server.start("{" + TOUCH + "}");
        CouponPacketDialog dialog = new CouponPacketDialog(activity, 0, 2, 5);
        dialog.show();
        Ui.idle();
        Ui.tap(dialog.findViewById(R.id.v_open));
        await(() -> !dialog.isShowing());
        assertEquals("网络出错，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonRunsThroughTheAspect() {
        server.start("{}");
        CouponPacketDialog dialog = new CouponPacketDialog(activity, 0, 2, 17);
        dialog.setOnClickListener(listener);
        dialog.show();
        // Counts the auto-track events before the click, so the check below proves the close adds
        // exactly one.
        int events = AutoTrackAspect.aspectOf().getEvents().size();
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("back", heard.get(0));
        assertEquals(events + 1, AutoTrackAspect.aspectOf().getEvents().size());
    }
}
