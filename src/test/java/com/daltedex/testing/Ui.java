package com.daltedex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.module_pixelpaint.util.FastClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Test helper: a host activity, taps as a finger makes them, and the main looper.
 */
public final class Ui {
    private Ui() {
    }

    public static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A press and release inside the view, a second after the previous tap (no fast double click). */
    public static void tap(View view) {
        noFastClick();
        idle();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static void click(View view) {
        noFastClick();
        view.performClick();
    }

    /** The clock restarts with each test while the click guard keeps its last click: clear it. */
    private static void noFastClick() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ReflectionHelpers.setField(FastClickUtils.getInstance(), "mLastClick", 0L);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
