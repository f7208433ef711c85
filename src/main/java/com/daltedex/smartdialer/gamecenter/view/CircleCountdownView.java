/*
 * Draws one orange arc whose sweep follows a progress value. setProgress clamps the value and
 * redraws, and onDraw recomputes the stroke and bounds from the current size.
 */
package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100).
 */
public class CircleCountdownView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;

    public CircleCountdownView(Context context) {
        this(context, null);
    }

    public CircleCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFF8000);
    }

    public void setProgress(float progress) {
        // Clamped to 0–100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, with a minimum of 2 px; a 120 px wide view gets 10
        // px.
        float stroke = Math.max(2f, getWidth() / 12f);
        mPaint.setStrokeWidth(stroke);
        // The bounds are inset by half the stroke so the ring is not clipped; for that 120 px view
        // they run from 5 to 115.
        mBounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // The arc starts at -90° (the top), and progress 25 sweeps 90°. Passing false for
        // useCenter draws an arc rather than a wedge.
        canvas.drawArc(mBounds, -90f, 360f * mProgress / 100f, false, mPaint);
    }
}
