/*
 * Robolectric tests of the coupon center screen against a fake server whose coupon_center answer
 * lists six tasks. The tests check that the five known categories become rows in order with sound
 * layout, and that the game row starts the idiom game only when logged in and not capped. They
 * also check that the kuaishou, no-coupon and red-packet rows open their screens, that the list
 * reloads on resume and on a refresh event, and that the video row claims its coupons. Each launch
 * is recorded so that tearDown can destroy it.
 */
package com.daltedex.center;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltedex.ad.TuReplace;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.smartdialer.chatreward.view.ConversationActivity;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.view.TaskGamePlayView;
import com.daltedex.smartdialer.gamecenter.view.TaskKuaiShouView;
import com.daltedex.smartdialer.gamecenter.view.TaskNoCouponView;
import com.daltedex.smartdialer.gamecenter.view.TaskRedPacketGroupView;
import com.daltedex.smartdialer.gamecenter.view.TaskVideoView;
import com.daltedex.smartdialer.kuaishou.KuaishouActivity;
import com.daltedex.smartdialer.nc.NcActivity;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.idiomhero.IdiomGameActivity;
import com.game.matrix_crazygame.beta.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest {
    static final String API = "/a/yellowpage_v3/matrix_general/crazy_vegas/";
    /**
     * A game cell for the game row's detail.
     */
    private static final String GAME = "{\"code\":\"idiom_master\",\"apk_title\":\"成语\",\"launch_mode\":\"idiomhero\",\"fight_num\":4}";
    /**
     * Six tasks: video with 2 coupons, and a game row with withdraw coupons on. A lottery task of
     * an unknown category gets no row. Then come kuaishou, capped at 2 of 5, no-coupon, and red
     * packet with 5.
     */
    static final String CENTER = "{\"result_code\":2000,\"result\":{\"task_list\":["
            + "{\"cate\":\"video\",\"title\":\"看视频\",\"coupon_num\":2},"
            + "{\"cate\":\"game\",\"title\":\"玩成语\",\"coupon_num\":3,\"is_withdraw_coupon\":true,\"detail\":{\"game_body_cell\":" + GAME + "}},"
            + "{\"cate\":\"lottery\",\"title\":\"未知\"},"
            + "{\"cate\":\"kuaishou\",\"title\":\"看快手/直播\",\"coupon_num\":1,\"is_coupon_max\":true,\"detail\":{\"already_num\":2,\"daily_limit\":5}},"
            + "{\"cate\":\"no_coupon\",\"title\":\"无券提现\"},"
            + "{\"cate\":\"red_packet_group\",\"title\":\"红包群\",\"coupon_num\":5}]}}";

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Controllers launched by the current test; tearDown destroys them.
     */
    private final List<ActivityController<CouponCenterActivity>> opened = new ArrayList<>();

    /** Ends the coupon centers this test opened, so that they stop listening on the RxBus. */
    @After
    public void tearDown() {
        opened.forEach(ActivityController::destroy);
    }

    private ActivityController<CouponCenterActivity> launch() {
        // setup drives the activity through create, start and resume before it is recorded.
        ActivityController<CouponCenterActivity> controller = Robolectric.buildActivity(CouponCenterActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Starts the server with CENTER and a btn_log answer, plus extra entries, which must begin
     * with a comma. It then waits until the task container has rows.
     */
    private ActivityController<CouponCenterActivity> open(String extra) {
        server.start("{\"" + API + "coupon_center\": " + CENTER + ", \"" + API + "btn_log\": {\"result_code\":2000,\"result\":9}"
                + extra + "}");
        ActivityController<CouponCenterActivity> controller = launch();
        await(() -> rows(controller.get()) != null && rows(controller.get()).getChildCount() > 0);
        return controller;
    }

    static ViewGroup rows(CouponCenterActivity activity) {
        return activity.findViewById(R.id.ll_task_container);
    }

    /**
     * Counts the coupon-center loads among all requests so far.
     */
    private static int centerLoads(ServerRule server) {
        return (int) server.requests().stream().filter(r -> r.contains("/coupon_center?")).count();
    }

    /** Native graphics measure the titles' text, so that the row bounds below are real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void knownCategoriesBecomeRowsInOrder() {
        ViewGroup rows = rows(open("").get());
        // Lottery has no row, so there are five views in CENTER's order, and only the last hides
        // its divider.
        Class<?>[] expected = {TaskVideoView.class, TaskGamePlayView.class, TaskKuaiShouView.class, TaskNoCouponView.class, TaskRedPacketGroupView.class};
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], rows.getChildAt(i).getClass());
            assertEquals(i == expected.length - 1 ? View.INVISIBLE : View.VISIBLE, rows.getChildAt(i).findViewById(R.id.divider).getVisibility());
        }
        // The kuaishou title gets (2/5) from already_num and daily_limit, with the done count 2 in
        // its own colour.
        Spanned kuaishou = (Spanned) ((TextView) rows.getChildAt(2).findViewById(R.id.tv_title)).getText();
        assertEquals("看快手/直播(2/5)", kuaishou.toString());
        Object progress = kuaishou.getSpans(0, kuaishou.length(), ForegroundColorSpan.class)[0];
        assertEquals("2", kuaishou.subSequence(kuaishou.getSpanStart(progress), kuaishou.getSpanEnd(progress)).toString());
        // No title runs into its row's action button.
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getChildAt(i);
            assertTrue(row.findViewById(R.id.tv_title).getRight() <= row.findViewById(R.id.tv_action).getLeft());
        }
        View redPacket = rows.getChildAt(4);
        // The red packet row's title icon sits to the right of its main icon.
        assertTrue(redPacket.findViewById(R.id.iv_title_icon).getLeft() >= redPacket.findViewById(R.id.iv_icon).getRight());
    }

    @Test
    public void gameRowStartsTheGameAfterTheLoginCheck() {
        // next_prize_info answers next_fights 5, which becomes the game's level.
        CouponCenterActivity activity = open(", \"" + API + "next_prize_info\": {\"result_code\":2000,\"result\":{\"next_fights\":5,\"next_coins\":300}}").get();
        View action = rows(activity).getChildAt(1).findViewById(R.id.tv_action);
        assertEquals("领取", ((TextView) action).getText().toString());
        Ui.tap(action);
        // Without a token, the tap only shows the log-in-first toast.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // With a stored token, the next tap starts the game at level 5 and stores start_game_mode
        // 1.
        PrefUtil.setKey(AccountUtil.KEY_AUTH_TOKEN, "tok");
        Ui.tap(action);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdiomGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra(IdiomGameActivity.EXTRA_LEVEL, 0));
        assertEquals("1", PrefUtil.getKeyString("start_game_mode", ""));
    }

    @Test
    public void cappedGameRowStartsNothing() {
        // The same list, but the game row is capped instead of offering withdraw coupons. The
        // token is set, so the login check is not what stops it.
        server.start("{\"" + API + "coupon_center\": " + CENTER.replace("\"is_withdraw_coupon\":true", "\"is_coupon_max\":true")
                + ", \"" + API + "btn_log\": {\"result_code\":2000,\"result\":9}}");
        PrefUtil.setKey(AccountUtil.KEY_AUTH_TOKEN, "tok");
        CouponCenterActivity activity = launch().get();
        await(() -> rows(activity) != null && rows(activity).getChildCount() > 0);
        TextView action = rows(activity).getChildAt(1).findViewById(R.id.tv_action);
        // A capped row shows the try-tomorrow text.
        assertEquals("明日再试", action.getText().toString());
        Ui.tap(action);
        // Waits for the tap's btn_log report, then idles, so anything the tap would start has had
        // time. Then it checks that nothing started and no prize info was asked for.
        await(() -> server.requests().stream().anyMatch(r -> r.contains("/btn_log?")));
        Ui.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("next_prize_info")));
    }

    @Test
    public void kuaishouNoCouponRedPacketRowsOpenTheirScreensAndReload() {
        ActivityController<CouponCenterActivity> controller = open("");
        CouponCenterActivity activity = controller.get();
        Ui.click(rows(activity).getChildAt(2).findViewById(R.id.tv_action));
        Intent kuaishou = shadowOf(activity).getNextStartedActivity();
        assertEquals(KuaishouActivity.class.getName(), kuaishou.getComponent().getClassName());
        // The kuaishou screen's intent carries already_num 5.
        assertEquals(5, kuaishou.getIntExtra("already_num", 0));

        Ui.click(rows(activity).getChildAt(3).findViewById(R.id.tv_action));
        assertEquals(NcActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ui.click(rows(activity).getChildAt(4).findViewById(R.id.tv_action));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The red packet row opens the conversation screen with source coupon_center.
        assertEquals("coupon_center", chat.getStringExtra("source"));

        // One load so far. The first pause and resume loads the list again; the second does not.
        assertEquals(1, centerLoads(server));
        controller.pause().resume();
        await(() -> centerLoads(server) == 2);
        controller.pause().resume();
        Ui.idle();
        assertEquals(2, centerLoads(server));
        // The task list's view is made anew after a detach, and the new one hears refresh events.
        Fragment tasks = activity.getSupportFragmentManager().findFragmentById(R.id.fl_coupon_center);
        activity.getSupportFragmentManager().beginTransaction().detach(tasks).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tasks).commitNow();
        Ui.idle();
        // The zhuitou ad slot's first child shows the test ad for the replaced unit, laid out
        // below the task rows.
        TextView ad = (TextView) ((ViewGroup) activity.findViewById(R.id.zhuitou_ad_fragment)).getChildAt(0);
        assertEquals("Ad " + TuReplace.replace(activity, AdsConstant.AD_ZHUITOU_COUPON_CENTER_TU), ad.getText().toString());
        int[] rowsAt = new int[2];
        int[] adAt = new int[2];
        rows(activity).getLocationOnScreen(rowsAt);
        ad.getLocationOnScreen(adAt);
        assertTrue(adAt[1] >= rowsAt[1] + rows(activity).getHeight());

        // Marks the zhuitou unit as unfilled, then posts a refresh event: the center loads a third
        // time and the slot's ad text empties. The property is cleared in finally, because a
        // system property outlives the test.
        System.setProperty("ad.nofill", String.valueOf(TuReplace.replace(activity, AdsConstant.AD_ZHUITOU_COUPON_CENTER_TU)));
        try {
            RxBus.getIns().post(new ZhuitouRefreshEvent());
            await(() -> centerLoads(server) == 3 && ad.getText().length() == 0);
        } finally {
            System.clearProperty("ad.nofill");
        }
    }

    @Test
    public void videoRowPlaysTheAdAndClaimsItsCoupons() {
        // send_coupon answers with a grant of 2.
        CouponCenterActivity activity = open(", \"" + API + "send_coupon\": {\"result_code\":2000,\"result\":{\"count\":2}}").get();
        Ui.click(rows(activity).getChildAt(0).findViewById(R.id.tv_action));
        await(() -> server.requests().stream().anyMatch(r -> r.contains("/send_coupon?")));
        // The claim's body has count 2, matching the video row's coupon_num, and a toast follows.
        assertTrue(server.requests().stream().filter(r -> r.contains("/send_coupon?")).findFirst().get().contains("\"count\":2"));
        await(() -> ShadowToast.shownToastCount() > 0);
    }
}
