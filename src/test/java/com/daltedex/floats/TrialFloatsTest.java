/*
 * Robolectric tests for the floats shown over trial games. They cover which float an activity gets
 * depending on its process name, the level float's progress and tips, and the time float's
 * countdown, pause reminder and reward tips. setUp stores holder data plus the game class name and
 * type, so the test activity is treated as the running game. start() sets the process name before
 * building the activity, and idleFor advances the main looper clock so delayed tasks fire. Stubbed
 * report_time and send_coupon routes check what is sent when a trial ends or a reward is claimed.
 */
package com.daltedex.floats;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.view.CircleCountdownView;
import com.daltedex.smartdialer.home.delivery.DeliveryGameDataManager;
import com.daltedex.smartdialer.home.delivery.DeliveryReceiveRewardActivity;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.thirdgame.trial.TrialGame4TimeFloatView;
import com.daltedex.smartdialer.thirdgame.trial.TrialGameFloatView;
import com.daltedex.smartdialer.thirdgame.trial.TrialManager;
import com.daltedex.smartdialer.thirdgame.view.GameFloatView;
import com.daltedex.testing.ServerRule;
import com.game.idiomhero.model.ReceivedReward;
import com.game.matrix_crazygame.beta.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrialFloatsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A trial game's activity, as the plugin runs it. */
    public static class TrialGameActivity extends Activity {
        public boolean isTrialGame() {
            return true;
        }
    }

    @Before
    public void setUp() {
        GameFloatManager.setGameId("archer");
        GameFloatManager.setHolderData(GameFloatManagerTest.cell("archer", "wc"));
        // This class name must match TrialGameActivity, or its lifecycle is not treated as the
        // game's.
        PrefUtil.setKey("third_game_class_name", TrialGameActivity.class.getName());
        PrefUtil.setKey("third_game_type", 5);
    }

    /**
     * Moves the main looper's clock forward, so timers and delayed posts due within that span run.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The process name is set before setup, because the float is chosen while the activity is
     * being created.
     */
    private ActivityController<TrialGameActivity> start(String processName) {
        ShadowApplication.setProcessName(processName);
        return Robolectric.buildActivity(TrialGameActivity.class).setup();
    }

    @Test
    public void trialFloatInRePluginProcessUniversalOtherwiseAndFinishReports() {
        // In the main process the activity gets no float container, but the manager still records
        // it as the current activity.
        ActivityController<TrialGameActivity> universal = start("com.game.matrix_crazygame.beta");
        assertNull(universal.get().findViewById(R.id.game_float_container));
        assertSame(universal.get(), GameFloatManager.INSTANCE.activity());

        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/report_time\": {\"result_code\":2000}}");
        // In a process whose name ends in ":p1", the trial float view is added to the activity.
        ActivityController<TrialGameActivity> trial = start("com.game.matrix_crazygame.beta:p1");
        assertTrue(trial.get().findViewById(R.id.game_float_container) instanceof TrialGameFloatView);
        // Five seconds of play followed by finish and pause send sec 5 and clear TrialManager's
        // float.
        idleFor(5000);
        trial.get().finish();
        trial.pause();
        await(() -> server.requests().size() == 1);
        assertTrue(server.requests().get(0).contains("\"sec\":5"));
        assertNull(TrialManager.floatView());
    }

    @Test
    public void levelFloatShowsProgressTipsAndClaimsAtTheEnd() {
        TrialGameActivity activity = start("com.game.matrix_crazygame.beta:p1").get();
        GameFloatView floatView = activity.findViewById(R.id.game_float_container);
        // Level 1 of 3 shows rewardNums 3 as the reward, "1/3" progress and a circle at 1/3 = 33.3
        // percent. The tip appears after 600 ms and is gone 3000 ms later.
        TrialManager.updateProgress(1, 3, "再过两关");
        assertEquals("提现券+3", text(floatView.getLeftView().getView(R.id.ayg)));
        assertEquals("1/3关", text(floatView.getLeftView().getView(R.id.tvToWithdraw)));
        assertEquals(33.3f, ((CircleCountdownView) floatView.getLogoView().getView(R.id.cct)).getProgress(), 0.1f);
        TextView tips = activity.findViewById(R.id.game_float_tips);
        idleFor(600);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("再过两关", text(tips));
        idleFor(3000);
        assertEquals(View.GONE, tips.getVisibility());

        // The log is cleared first so the StatRecorder entry checked is the one logged on exit,
        // carrying 1/3 rounded to 0.33.
        ShadowLog.clear();
        floatView.onGameExited(activity, "archer");
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").get(0).msg.contains("finish_state=0.33"));

        // Reaching level 3 of 3 starts the reward activity. Claiming there sends the coupon tag 57
        // stored for the package and the count 3, then shows the result text.
        DeliveryGameDataManager.getInst().storeCouponTag("com.example.archer", 57);
        TrialManager.updateProgress(3, 3, null);
        Intent reward = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeliveryReceiveRewardActivity.class.getName(), reward.getComponent().getClassName());
        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/send_coupon\": {\"result_code\":2000,\"result\":{\"count\":3}}}");
        Activity claim = Robolectric.buildActivity(DeliveryReceiveRewardActivity.class, reward).setup().get();
        View result = ((android.view.ViewGroup) claim.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> text(result).equals("恭喜获得提现券+3"));
        assertTrue(server.requests().get(0).contains("\"tag\":57"));
        assertTrue(server.requests().get(0).contains("\"count\":3"));
    }

    @Test
    public void timeFloatCountsDownRemindsAndRewards() {
        TrialGameActivity activity = start("com.game.matrix_crazygame.beta:p1").get();
        // A 10-second duration gives the time float. After 3 seconds it shows 00:07 and a circle
        // near 30 percent.
        TrialManager.updateDuration(10, null);
        TrialGame4TimeFloatView floatView = activity.findViewById(R.id.game_float_container);
        assertSame(floatView, TrialManager.floatView());
        idleFor(3000);
        TextView logoTime = floatView.getLogoView().getView(R.id.logoTimeLeft);
        assertEquals("00:07", text(logoTime));
        assertEquals(30f, ((CircleCountdownView) floatView.getLogoView().getView(R.id.cct)).getProgress(), 10f);

        // While the game is paused for just over 60 seconds, the reminder tip is shown.
        TrialManager.onU3dActivityPaused(activity);
        idleFor(60_600);
        TextView tips = floatView.getTextTips();
        assertEquals("继续玩游戏才有奖励领哦～", text(tips));
        assertEquals(View.VISIBLE, tips.getVisibility());

        // After resuming, 8 more seconds cover the 7 left, so an activity is started and the
        // seconds counted toward the coupon drop to 0.
        TrialManager.onU3dActivityResumed(activity);
        idleFor(8000);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, GameFloatManager.getSinglePlaySec4Coupon("archer"));

        ReceivedReward coins = new ReceivedReward();
        coins.amount = 500;
        // The amount 500 is shown as given, while 1500 is shown divided by 100 with a currency
        // suffix. After 600 ms the tips text names the 15 as well.
        floatView.showRewardTips(coins);
        assertEquals("+500", text(floatView.getRewardAnimLayout().getView(R.id.game_float_layout_reward_anim_text)));
        ReceivedReward cash = new ReceivedReward();
        cash.amount = 1500;
        floatView.showRewardTips(cash);
        assertEquals("+15元", text(floatView.getRewardAnimLayout().getView(R.id.game_float_layout_reward_anim_text)));
        idleFor(600);
        assertEquals("恭喜获得时长奖励15元~", text(tips));
    }
}
