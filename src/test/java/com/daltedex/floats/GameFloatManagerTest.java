/*
 * Robolectric tests for GameFloatManager's static holder state, listener list, preference-backed
 * JSON readers, coupon ad launch, play-time report and coin-refresh broadcast. setGameId and
 * setHolderData fill the state that the static getters read back, so each test sets them before
 * reading. Listeners and preferences are shared through INSTANCE and PrefUtil. cell() builds the
 * GameBodyCell that TrialFloatsTest reuses.
 */
package com.daltedex.floats;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.RewardAdActivity;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.model.GameAdConfig;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.daltedex.smartdialer.thirdgame.gaming.GamingStatus;
import com.daltedex.smartdialer.thirdgame.view.BaseGameFloatView;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameFloatManagerTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The rewardUnit passed in decides whether rewardNums 3 counts as coupons. rewardTu 77 is read
     * back through adConfig().
     */
    static GameBodyCell cell(String code, String rewardUnit) {
        GameBodyCell cell = new GameBodyCell();
        cell.code = code;
        cell.apkTitle = "Archer";
        cell.fightNum = 2;
        cell.launchMode = "com.example.archer.MainActivity";
        cell.rewardUnit = rewardUnit;
        cell.rewardNums = 3;
        cell.fullPackageName = "com.example.archer";
        cell.adConfig = new GameAdConfig();
        cell.adConfig.rewardTu = 77;
        return cell;
    }

    /** A float that counts the coin refreshes it hears. */
    static class CountingFloat extends BaseGameFloatView {
        int refreshed;

        CountingFloat() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void refreshTotalCoins() {
            refreshed++;
        }

        @Override
        public void onGameResumed(Activity activity, String gameId) {
        }

        @Override
        public void onGameExited(Activity activity, String gameId) {
        }

        @Override
        public void onGaming(GamingStatus status) {
        }

        @Override
        public void onTouchScreen(GamingStatus status) {
        }
    }

    @Test
    public void holderDataReadsBackWithItsRules() {
        GameFloatManager.setGameId("g1");
        GameFloatManager.setHolderData(cell("g1", "wc"));
        // Without gamePlayPage the class name falls back to launchMode, and without tuPre the ad
        // id falls back to AD_FLOAT_REWARD_VIDEO.
        assertEquals(3, GameFloatManager.gameLevel());
        assertEquals("com.example.archer.MainActivity", GameFloatManager.gameClassName());
        assertEquals(3, GameFloatManager.couponNum());
        assertEquals(AdsConstant.AD_FLOAT_REWARD_VIDEO, GameFloatManager.gameTuPre());
        assertEquals(77, GameFloatManager.adConfig().rewardTu);

        // With the "coin" unit the coupon count becomes 0, while gamePlayPage and tuPre, once set,
        // take precedence over launchMode and the default ad id.
        GameBodyCell coins = cell("g1", "coin");
        coins.gamePlayPage = "com.example.archer.PlayActivity";
        coins.tuPre = 888123;
        GameFloatManager.setHolderData(coins);
        assertEquals(0, GameFloatManager.couponNum());
        assertEquals("com.example.archer.PlayActivity", GameFloatManager.gameClassName());
        assertEquals(888123, GameFloatManager.gameTuPre());

        // The coupon-max flag is kept per game id, so setting it for g1 leaves g2 unset, and a
        // null id reads as false.
        assertFalse(GameFloatManager.isCouponMax("g1"));
        GameFloatManager.setCouponMax("g1");
        assertTrue(GameFloatManager.isCouponMax("g1"));
        assertFalse(GameFloatManager.isCouponMax("g2"));
        assertFalse(GameFloatManager.isCouponMax(null));
    }

    @Test
    public void listenersAndStoredJsonFallbacks() {
        CountingFloat listener = new CountingFloat();
        // The list belongs to the shared singleton, so sizes are compared with the count taken
        // before this test adds anything.
        int before = GameFloatManager.INSTANCE.gameListeners().size();
        GameFloatManager.INSTANCE.addGameListener(listener);
        // Adding the same listener twice grows the list by one, and removing null is accepted
        // without error.
        GameFloatManager.INSTANCE.addGameListener(listener);
        assertEquals(before + 1, GameFloatManager.INSTANCE.gameListeners().size());
        GameFloatManager.INSTANCE.removeGameListener(null);
        GameFloatManager.INSTANCE.removeGameListener(listener);
        assertEquals(before, GameFloatManager.INSTANCE.gameListeners().size());

        // A missing stored ad config, or the JSON text "null", still yields an object whose
        // rewardTu is 0. Missing or malformed prize beans yield an empty list.
        assertEquals(0, GameFloatManager.adConfig().rewardTu);
        PrefUtil.setKey("third_game_game_ad_config", "null");
        assertEquals(0, GameFloatManager.adConfig().rewardTu);
        assertTrue(GameFloatManager.gamePrizeBeans().isEmpty());
        PrefUtil.setKey("third_game_game_prize_beans", "{broken");
        assertTrue(GameFloatManager.gamePrizeBeans().isEmpty());
        PrefUtil.setKey("third_game_game_prize_beans", "[{\"status\":1,\"coins\":50}]");
        assertEquals(50, GameFloatManager.gamePrizeBeans().get(0).coins);
    }

    @Test
    public void couponAdReportTimeAndCoinBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        GameFloatManager.setGameId("g1");
        // Started from the application context, the reward ad activity carries the NEW_TASK flag
        // together with the game id from setGameId.
        GameFloatManager.startCouponAdActivity(app);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AdsConstant.AD_FLOAT_REWARD_VIDEO, ad.getIntExtra("tu", 0));
        assertEquals(6, ad.getIntExtra("type", 0));
        assertEquals("g1", ad.getStringExtra("game_code"));
        assertEquals("float", ad.getStringExtra("from"));
        assertTrue((ad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/report_time\": {\"result_code\":2000}}");
        // reportTime sends the seconds and the current game id, and adds the same 42 to the
        // rate_game_time_total preference.
        GameFloatManager.INSTANCE.reportTime(42);
        await(() -> server.requests().size() == 1);
        assertTrue(server.requests().get(0).contains("\"sec\":42"));
        assertTrue(server.requests().get(0).contains("\"game_id\":\"g1\""));
        assertEquals(42, PrefUtil.getKeyLong("rate_game_time_total", 0));

        FragmentActivity activity = Ui.activity();
        CountingFloat floatView = new CountingFloat();
        GameFloatManager.INSTANCE.registerBroadcast(activity, floatView);
        // Ui.idle runs the main looper so the registered receiver handles the refresh_coins
        // broadcast once.
        app.sendBroadcast(new Intent("com.game.matrix_crazygame.beta.refresh_coins"));
        Ui.idle();
        assertEquals(1, floatView.refreshed);
    }
}
