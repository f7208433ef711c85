/*
 * Robolectric tests of four reward dialog fragments. Two of them, bubble reward and props, have a
 * left and a right ad button; the other two are the props-got notice and the register-reward
 * notice. Each test shows a dialog through the activity's fragment manager and records each
 * callback along with whether the dialog had already closed, which checks the order of dismissal
 * and callback. The setUp server answers the btn_log touch with 41 and a coupon claim with one
 * coupon.
 */
package com.daltedex.ads;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.dialog.BubbleRewardDialog;
import com.daltedex.module_pixelpaint.dialog.PropsDialog;
import com.daltedex.module_pixelpaint.dialog.PropsGotDialog;
import com.daltedex.module_pixelpaint.dialog.RegisterRewardSucDialogFragment;
import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.game.matrix_crazygame.beta.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private FragmentActivity activity;
    /**
     * Callback records, each tagged by heard with the dialog's state at that moment.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Ui.activity();
        // Every test here shares this server map; claims from the right buttons get its coupon
        // answer.
        server.start("{" + CouponPacketDialogTest.TOUCH + ", \"" + CouponPacketDialogTest.API
                + "coupon\": {\"result_code\":2000,\"result\":{\"count\":1}}}");
    }

    /**
     * Shows the fragment, then lets pending work run so its view exists before the test reads it.
     */
    private <T extends DialogFragment> T show(T dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        Ui.idle();
        return dialog;
    }

    private void heard(DialogFragment dialog, String what) {
        // No dialog, or one that is no longer showing, counts as after dismiss.
        heard.add(what + (dialog.getDialog() == null || !dialog.getDialog().isShowing() ? " after dismiss" : " while showing"));
    }

    /**
     * Callbacks that record each of the bubble dialog's three outcomes, with couponTag and ecpm
     * for the right button.
     */
    private BubbleRewardDialog.OnActionCallback bubbleCallback(BubbleRewardDialog dialog) {
        return new BubbleRewardDialog.OnActionCallback() {
            @Override
            public void onClose() {
                heard(dialog, "close");
            }

            @Override
            public void onLeftAdClose() {
                heard(dialog, "left");
            }

            @Override
            public void onRightAdClose(int couponTag, int ecpm) {
                heard(dialog, "right " + couponTag + " " + ecpm);
            }
        };
    }

    @Test
    public void bubbleLeftPopupRightRewardOfflineToast() {
        BubbleRewardDialog left = BubbleRewardDialog.newInstance(150, false);
        left.setOnActionCallback(bubbleCallback(left));
        show(left);
        TextView right = left.requireView().findViewById(R.id.tv_get_right);
        // The amount 150 shows as 1.5 on the right button, that is, divided by 100.
        assertEquals("领1.5元", right.getText().toString());
        Ui.click(left.requireView().findViewById(R.id.tv_get_left));
        await(() -> heard.size() == 1);
        // The left button's callback comes only after the dialog has closed.
        assertEquals("left after dismiss", heard.get(0));

        BubbleRewardDialog rewarded = BubbleRewardDialog.newInstance(150, false);
        rewarded.setOnActionCallback(bubbleCallback(rewarded));
        show(rewarded);
        Ui.tap(rewarded.requireView().findViewById(R.id.tv_get_right));
        await(() -> heard.size() == 2);
        // Right button: couponTag 41 from the btn_log answer and ecpm 0, again after dismissal.
        assertEquals("right 41 0 after dismiss", heard.get(1));

        BubbleRewardDialog offline = show(BubbleRewardDialog.newInstance(150, false));
        // Without an active network, the left button shows the poor-network toast and leaves the
        // dialog open.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Ui.click(offline.requireView().findViewById(R.id.tv_get_left));
        Ui.idle();
        assertEquals("当前网络不佳，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.getDialog().isShowing());
    }

    /**
     * Shows a props dialog of the given type with the prop ad units, and records each outcome.
     */
    private PropsDialog props(int type) {
        PropsDialog dialog = PropsDialog.newInstance(type, Constants.AD_PROP_FULL_TU, Constants.AD_PROP_REWARD_TU);
        dialog.setOnActionCallback(new PropsDialog.OnActionCallback() {
            @Override
            public void onClose() {
                heard(dialog, "close");
            }

            @Override
            public void onLeftAdClose() {
                heard(dialog, "left");
            }

            @Override
            public void onRightAdClose(int couponTag, int ecpm) {
                heard(dialog, "right " + couponTag);
            }
        });
        return show(dialog);
    }

    @Test
    public void propsDialogPerTypeWithBothAdsAndGivingUp() {
        PropsDialog glass = props(PropsDialog.TYPE_PUZZLE_GLASS);
        assertEquals(activity.getString(R.string.tip_prop_glass),
                ((TextView) glass.requireView().findViewById(R.id.tv_tip)).getText().toString());
        Ui.click(glass.requireView().findViewById(R.id.tv_get_left));
        await(() -> heard.size() == 1);
        assertEquals("left after dismiss", heard.get(0));

        PropsDialog idiom = props(PropsDialog.TYPE_IDIOM_HINT);
        assertEquals(activity.getString(R.string.tip_prop_idiom_hint),
                ((TextView) idiom.requireView().findViewById(R.id.tv_tip)).getText().toString());
        Ui.tap(idiom.requireView().findViewById(R.id.tv_get_right));
        // Waits for both the callback and the second request, which is the coupon claim with count
        // 1 in its body.
        await(() -> heard.size() == 2 && server.requests().size() == 2);
        assertEquals("right 41 after dismiss", heard.get(1));
        assertTrue(server.requests().get(1).contains("/coupon?"));
        assertTrue(server.requests().get(1).contains("\"count\":1"));

        PropsDialog hint = props(PropsDialog.TYPE_PUZZLE_HINT);
        Ui.click(hint.requireView().findViewById(R.id.iv_close));
        // The close button reports without any wait, already after dismissal.
        assertEquals("close after dismiss", heard.get(2));
    }

    @Test
    public void propsGotShowsCountAndCloses() {
        PropsGotDialog glass = show(PropsGotDialog.newInstance(PropsDialog.TYPE_PUZZLE_GLASS, 3));
        // The got notice shows the prop's name, an asterisk and the count.
        assertEquals("透视*3", ((TextView) glass.requireView().findViewById(R.id.tv_tip)).getText().toString());
        PropsGotDialog hint = PropsGotDialog.newInstance(PropsDialog.TYPE_IDIOM_HINT, 2);
        hint.setOnActionCallback(() -> heard(hint, "close"));
        show(hint);
        assertEquals("提示*2", ((TextView) hint.requireView().findViewById(R.id.tv_tip)).getText().toString());
        Ui.click(hint.requireView().findViewById(R.id.iv_get));
        // Unlike the ad dialogs, the got notice calls back while still showing and then closes.
        assertEquals("close while showing", heard.get(0));
        assertFalse(hint.getDialog().isShowing());
    }

    @Test
    public void registerRewardShowsAppNameAndBothButtonsClose() {
        // One pass per button, each with a fresh dialog, because the first click closes it.
        for (int button : new int[]{R.id.close, R.id.tv_action}) {
            RegisterRewardSucDialogFragment dialog = show(RegisterRewardSucDialogFragment.newInstance("淘宝"));
            View root = dialog.requireView();
            // The reward text includes the app name passed to newInstance.
            assertTrue(((TextView) root.findViewById(R.id.reward_tv)).getText().toString().contains("淘宝"));
            Ui.click(root.findViewById(button));
            assertFalse(dialog.getDialog().isShowing());
        }
    }
}
