/*
 * Renders the game's text widgets and reward panel under Robolectric and checks what they set up
 * and show. Each widget is built from an attribute set, laid out and drawn by draw. Its paint, its
 * colours and the private strokeView it keeps are then read back, the view through reflection. The
 * native-graphics test reads pixels with edgeColor to compare colours across the text, and watches
 * the private gradient field to tell whether the widget is still ticking. The reward test answers
 * the panel's profile requests from ServerRule and follows its texts, a toast and the activity it
 * starts.
 */
package com.daltedex.idiom;

import static com.daltedex.testing.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.testing.ServerRule;
import com.daltedex.testing.Ui;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.widget.GradientColorFontTextView;
import com.game.idiomhero.widget.GradientTextView;
import com.game.idiomhero.widget.RewardDetailView;
import com.game.idiomhero.widget.StrokeGradientColorFontTextView;
import com.game.matrix_crazygame.beta.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Local server for the reward panel's profile requests; the text-widget tests never start it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Lays the view out and draws it. */
    private static Bitmap draw(View view) {
        // A fixed 300 by 80 size, measured with EXACTLY specs and laid out to the same bounds, so
        // the drawn bitmap maps onto the view one to one whatever size the text would want.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 80));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 80);
        // ARGB_8888 keeps alpha, which edgeColor relies on to tell drawn pixels from empty ones.
        Bitmap bitmap = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The first (or last) plainly drawn pixel of the bitmap, by columns; 0 when none is. */
    private static int edgeColor(Bitmap bitmap, boolean left) {
        // Columns are scanned inward from the chosen side, each one top to bottom, so the result
        // is the first qualifying pixel of the nearest column that has one; with left false on a
        // 300-wide bitmap, x runs 299, 298 and so on.
        for (int i = 0; i < bitmap.getWidth(); i++) {
            int x = left ? i : bitmap.getWidth() - 1 - i;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // An alpha of 100 or more counts as drawn, which passes over faint edge pixels;
                // the full ARGB value is returned, and with that alpha it can never be 0.
                if (Color.alpha(bitmap.getPixel(x, y)) >= 100) return bitmap.getPixel(x, y);
            }
        }
        // Returning 0 for a bitmap with nothing drawn lets callers check that something was drawn
        // with assertNotEquals(0, ...).
        return 0;
    }

    @Test
    public void gradientAndStrokeTextViewsDrawFromTheirAttributes() {
        FragmentActivity activity = Ui.activity();
        // isGradient and isStroke together give a gradient paint and a separate outline view;
        // strokeWidth and startColor are given as they would be written in layout XML.
        AttributeSet gradientAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isGradient, "true").addAttribute(R.attr.isStroke, "true")
                .addAttribute(R.attr.strokeWidth, "3dp").addAttribute(R.attr.startColor, "#FF0000").build();
        GradientTextView gradient = new GradientTextView(activity, gradientAttrs);
        gradient.setText("成语");
        gradient.setTextSize(40);
        // The shader is checked only after a draw, so it only has to exist once the view has been
        // measured, laid out and drawn.
        draw(gradient);
        assertTrue(gradient.getPaint().getShader() instanceof LinearGradient);
        // The outline is a second TextView held privately, reached by reflection, and it must
        // carry the same text as the outer view.
        TextView stroke = ReflectionHelpers.getField(gradient, "strokeView");
        assertEquals("成语", stroke.getText().toString());
        assertEquals(Paint.Style.STROKE, stroke.getPaint().getStyle());
        assertEquals(0xFF2A1505, stroke.getCurrentTextColor());

        // t_color chooses between a flat colour and a gradient: green here becomes the text
        // colour, no t_color gives a LinearGradient shader even before any draw, and white gives
        // white text with no shader.
        GradientColorFontTextView plain = new GradientColorFontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.t_color, "#00FF00").build());
        plain.setText("关卡");
        draw(plain);
        assertEquals(0xFF00FF00, plain.getCurrentTextColor());
        GradientColorFontTextView colorful = new GradientColorFontTextView(activity, Robolectric.buildAttributeSet().build());
        assertTrue(colorful.getPaint().getShader() instanceof LinearGradient);
        GradientColorFontTextView white = new GradientColorFontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.t_color, "#FFFFFF").build());
        assertEquals(Color.WHITE, white.getCurrentTextColor());
        assertNull(white.getPaint().getShader());

        // The outline's stroke width is read after draw, so it is only required once the view has
        // been measured at text size 40.
        StrokeGradientColorFontTextView outlined = new StrokeGradientColorFontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.isFontStroke, "true").build());
        outlined.setText("通关");
        outlined.setTextSize(40);
        draw(outlined);
        TextView border = ReflectionHelpers.getField(outlined, "strokeView");
        assertEquals("通关", border.getText().toString());
        assertEquals(12f, border.getPaint().getStrokeWidth(), 0f);

        StrokeGradientColorFontTextView whiteOutlined = new StrokeGradientColorFontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.t_color, "#FFFFFF").build());
        assertEquals(Color.WHITE, whiteOutlined.getCurrentTextColor());
        assertNull(whiteOutlined.getPaint().getShader());
        // With isFontStroke false the main paint still gets the gradient shader; setFontTextColor
        // then puts a flat colour in its place and removes the shader.
        StrokeGradientColorFontTextView filled = new StrokeGradientColorFontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.isFontStroke, "false").build());
        assertTrue(filled.getPaint().getShader() instanceof LinearGradient);
        filled.setFontTextColor(0xFF00FF00);
        assertNull(filled.getPaint().getShader());

        // The one-argument constructor, which takes no attributes, must still create strokeView
        // and copy the text into it by the time the view is drawn.
        StrokeGradientColorFontTextView inCode = new StrokeGradientColorFontTextView(activity);
        inCode.setText("闯关");
        draw(inCode);
        assertEquals("闯关", ((TextView) ReflectionHelpers.getField(inCode, "strokeView")).getText().toString());
    }

    /** Native graphics draw the text itself, so its colours can be read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientTextShowsItsColoursAndTicksOnlyInAWindow() throws Exception {
        FragmentActivity activity = Ui.activity();
        // Only isGradient is set, so the other gradient attributes take the widget's defaults; a
        // non-zero edge pixel shows the text was drawn in a visible colour.
        GradientTextView plain = new GradientTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isGradient, "true").build());
        plain.setText("HHH");
        plain.setTextSize(30);
        assertNotEquals(0, edgeColor(draw(plain), true));

        // isVertical false runs the red-to-blue gradient across the width, so the leftmost drawn
        // pixel must be redder and less blue than the rightmost one.
        GradientTextView across = new GradientTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isGradient, "true")
                .addAttribute(R.attr.isVertical, "false").addAttribute(R.attr.startColor, "#FF0000").addAttribute(R.attr.endColor, "#0000FF").build());
        across.setText("HHH");
        across.setTextSize(30);
        Bitmap drawn = draw(across);
        int left = edgeColor(drawn, true);
        int right = edgeColor(drawn, false);
        assertTrue(Color.red(left) > Color.red(right));
        assertTrue(Color.blue(left) < Color.blue(right));

        // Attaching the view to the activity gives it a window, which the ticking needs;
        // startTimerTask is called twice in a row, and the gradient must still change and later
        // stop.
        activity.setContentView(plain);
        plain.startTimerTask();
        plain.startTimerTask();
        // Each tick shows up as a new object in the private gradient field, so a changed reference
        // means the timer ran at least once.
        Object first = ReflectionHelpers.getField(plain, "gradient");
        await(() -> ReflectionHelpers.getField(plain, "gradient") != first);
        ((ViewGroup) plain.getParent()).removeView(plain);
        // After the view is removed, a short wait and an idle let any tick already queued run
        // before the reference is taken.
        Thread.sleep(50);
        Ui.idle();
        Object stopped = ReflectionHelpers.getField(plain, "gradient");
        // Over a further 800 ms with the main looper idled, the reference must not change, so no
        // tick runs once the view has left its window.
        Thread.sleep(800);
        Ui.idle();
        assertSame(stopped, ReflectionHelpers.getField(plain, "gradient"));
    }

    /**
     * Builds a reward with only type, amount and couponValue set; the test passes 0 for the value
     * a type does not use.
     */
    private static GameRewardBean reward(int type, int amount, int coupons) {
        GameRewardBean bean = new GameRewardBean();
        bean.type = type;
        bean.amount = amount;
        bean.couponValue = coupons;
        return bean;
    }

    /**
     * Reads a child TextView's text by id; a missing id ends in a NullPointerException and a view
     * that is not a TextView ends in a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardDetailShowsRewardAndUserCash() {
        // Three answers for the profile path, which the test expects in the listed order: cash
        // 1250, then cash 20000, then result_code 5000 as a failure.
        server.start("{\"/a/yellowpage_v3/matrix_general/crazy_vegas/user_extra\": [{\"result_code\":2000,\"result\":{\"cash\":1250}},"
                + "{\"result_code\":2000,\"result\":{\"cash\":20000}},{\"result_code\":5000}]}");
        FragmentActivity activity = Ui.activity();
        RewardDetailView view = new RewardDetailView(activity);
        // Level 3 gives the two-line level label, and a coupon reward shows its couponValue, so 2
        // appears as +2 after the coupon word.
        view.setReward(3, reward(GameRewardBean.TYPE_COUPON, 0, 2));
        assertEquals("第3关\n奖励", text(view, R.id.tv_level));
        assertEquals("提现券+2", text(view, R.id.tv_coin));
        // A red-packet amount is shown divided by 100, so 150 gives 1.5元, while a coin amount of
        // 300 is shown as the plain number.
        view.setReward(4, reward(GameRewardBean.TYPE_RED_PACKET, 150, 0));
        assertEquals("1.5元", text(view, R.id.tv_coin));
        view.setReward(5, reward(GameRewardBean.TYPE_COIN, 300, 0));
        assertEquals("300", text(view, R.id.tv_coin));

        // Attaching the view starts the first profile load without an explicit call; cash 1250 is
        // shown divided by 100, as 12.5元.
        activity.setContentView(view);
        await(() -> text(view, R.id.tv_total_coin).equals("12.5元"));
        // The second answer, cash 20000, must show as 100元+ rather than 200元, and the third,
        // result_code 5000, raises the busy toast instead of changing the total.
        view.loadUserProfile();
        await(() -> text(view, R.id.tv_total_coin).equals("100元+"));
        view.loadUserProfile();
        await(() -> "服务器繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // Clicking the total-cash icon marks the view as withdrawn and starts the coupon center
        // activity, read from the shadow's queue of started activities.
        view.findViewById(R.id.iv_total_coin).performClick();
        assertTrue(view.isWithdrawn());
        assertEquals("com.game.baseutil.withdraw.CouponCenterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(0, server.requests().size());
    }
}
