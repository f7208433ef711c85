/*
 * Robolectric tests of the retain dialog, which offers withdraw coupons for watching an incentive
 * video or for opening an embedded ad's app. They cover its wording for each amount and shortfall,
 * and the claim request and callback order after a video. They also cover the claim on return from
 * the opened app, the toast when that app is not installed, and how each server result code ends
 * the dialog. The shared path prefix and the btn_log answer come from CouponPacketDialogTest.
 */
package com.daltedex.ads;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.business.bbase;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.smartdialer.backpageretain.dialog.IOnDialogCallback;
import com.daltedex.smartdialer.backpageretain.dialog.RetainClaimCouponDialog;
import com.daltedex.smartdialer.backpageretain.dialog.RetainClaimCouponDialog.ADType;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.game.matrix_crazygame.beta.R;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetainClaimCouponDialogTest {
    /**
     * Key prefix for the send_coupon entry of a server map; its answer follows it.
     */
    private static final String SEND = "\"" + CouponPacketDialogTest.API + "send_coupon\": ";

    @Rule
    public ServerRule server = new ServerRule();
    private FragmentActivity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback by name, so tests can check which ran and in what order.
     */
    private final IOnDialogCallback callback = new IOnDialogCallback() {
        @Override
        public void onClickConfirm() {
            heard.add("confirm");
        }

        @Override
        public void onClickCancel() {
            heard.add("cancel");
        }

        @Override
        public void showZhuiTouAdClickHintDialog() {
            heard.add("hint");
        }

        @Override
        public void refreshPage() {
            heard.add("refresh");
        }

        @Override
        public void clearAdData() {
            heard.add("clear");
        }
    };

    @Before
    public void setUp() {
        activity = Ui.activity();
    }

    /**
     * Clears the absent-package override that zhuitouOpensTheAppAndClaimsOnReturn sets, even when
     * that test fails.
     */
    @After
    public void tearDown() {
        System.clearProperty("ad.embedded.package");
    }

    /**
     * Builds and shows a dialog with the given amount, shortfall and ad kind. The fixed 2 is the
     * coupon count shown as +2.
     */
    private RetainClaimCouponDialog open(float amount, int needCups, ADType type, IEmbeddedMaterial material) {
        RetainClaimCouponDialog dialog = new RetainClaimCouponDialog(activity, amount, needCups, 2, type, material, callback);
        dialog.show();
        Ui.idle();
        return dialog;
    }

    private String text(RetainClaimCouponDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Requests a material with 754207 and returns it once pending work has run. The one-slot array
     * lets the anonymous listener hand the result out; the result stays null if loading failed.
     */
    private IEmbeddedMaterial material() {
        IMaterial[] loaded = new IMaterial[1];
        bbase.carrack().getMediationManager().requestMaterial(activity, 754207, new bbase.LoadListener() {
            @Override
            public void onLoaded(IMaterial material) {
                loaded[0] = material;
            }

            @Override
            public void onFailed() {
            }
        });
        Ui.idle();
        return (IEmbeddedMaterial) loaded[0];
    }

    @Test
    public void threeTextVariants() {
        RetainClaimCouponDialog pending = open(5.5f, 0, ADType.INCENTIVE, null);
        assertEquals("待提现金额 5.5 元", text(pending, R.id.tv_award_amount));
        assertEquals("做任务获得更多提现券", text(pending, R.id.tv_need_cups));
        assertEquals("看视频轻松领券", text(pending, R.id.tv_ad_des));
        RetainClaimCouponDialog short3 = open(5.5f, 3, ADType.INCENTIVE, null);
        assertEquals("打款金额 5.5 元", text(short3, R.id.tv_award_amount));
        assertEquals("仅差 3 张提现券即可提现", text(short3, R.id.tv_need_cups));
        RetainClaimCouponDialog none = open(0f, 3, ADType.ZHUITOU, material());
        assertEquals("即将发起 大额 打款", text(none, R.id.tv_award_amount));
        assertEquals("完成任务快速得提现券", text(none, R.id.tv_need_cups));
        assertEquals("打开并体验", text(none, R.id.tv_ad_des));
        assertEquals("+2", text(none, R.id.tv_cups_count));
    }

    @Test
    public void incentiveVideoClaimsOneCoupon() {
        // btn_log answers 41 and send_coupon grants one coupon.
        server.start("{" + CouponPacketDialogTest.TOUCH + ", " + SEND + "{\"result_code\":2000,\"result\":{\"count\":1}}}");
        RetainClaimCouponDialog dialog = open(5f, 1, ADType.INCENTIVE, null);
        Ui.tap(dialog.findViewById(R.id.ll_btn));
        await(() -> !dialog.isShowing());
        // The second request is the claim: count 1, source 130 and TOUCH's tag 41.
        String claim = server.requests().get(1);
        assertTrue(claim.contains("\"count\":1") && claim.contains("\"source\":130") && claim.contains("\"tag\":41"));
        // Confirm runs first, then the page refresh and the ad clear after the successful claim.
        assertEquals(List.of("confirm", "refresh", "clear"), heard);
    }

    @Test
    public void zhuitouOpensTheAppAndClaimsOnReturn() {
        server.start("{" + CouponPacketDialogTest.TOUCH + ", " + SEND + "{\"result_code\":20052}}");
        RetainClaimCouponDialog dialog = open(5f, 1, ADType.ZHUITOU, material());
        Ui.tap(dialog.findViewById(R.id.ll_btn));
        // The tap confirms first. Focus coming back to the dialog stands for the return from the
        // opened app and triggers the claim.
        await(() -> heard.contains("confirm"));
        dialog.onWindowFocusChanged(true);
        await(() -> !dialog.isShowing());
        // The claim names the app's package. The 20052 answer sets today's limit flag and shows
        // the limit toast.
        assertTrue(server.requests().get(1).contains("\"pkg_name\":\"com.game.matrix_crazygame.beta\""));
        assertTrue(ZhuitouUtil.isTodayLimit());
        assertEquals("今日获得提现券数量已达上限", ShadowToast.getTextOfLatestToast());

        // Points the embedded ad at a package that is not installed. The tap then only toasts that
        // the app is missing, naming the ad, and the dialog stays open.
        System.setProperty("ad.embedded.package", "com.example.absent");
        RetainClaimCouponDialog absent = open(5f, 1, ADType.ZHUITOU, material());
        Ui.tap(absent.findViewById(R.id.ll_btn));
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("哎呀"));
        assertEquals("哎呀，您没有安装Ad 754207~", ShadowToast.getTextOfLatestToast());
        assertTrue(absent.isShowing());
    }

    @Test
    public void resultCodesAsHandled() {
        // Four answers in order, one for each pass: an error with its own message, two other error
        // codes, and a success that grants zero coupons.
        server.start("{" + CouponPacketDialogTest.TOUCH + ", " + SEND + "[{\"result_code\":20051,\"err_msg\":\"活动已结束\"},"
                + "{\"result_code\":20062},{\"result_code\":20067},{\"result_code\":2000,\"result\":{\"count\":0}}]}");
        // The expected toast for each pass; null means a toast must appear but its text is not
        // checked.
        String[] toasts = {"活动已结束", "今日获得提现券数量已达大分类上限", null, "服务异常，请稍候重试～"};
        for (String toast : toasts) {
            // Each pass must add exactly one toast.
            int toastsBefore = ShadowToast.shownToastCount();
            RetainClaimCouponDialog dialog = open(5f, 1, ADType.INCENTIVE, null);
            Ui.tap(dialog.findViewById(R.id.ll_btn));
            await(() -> !dialog.isShowing());
            assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
            if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // No answer here counts as a granted claim, so the page is never refreshed.
        assertFalse(heard.contains("refresh"));
    }
}
