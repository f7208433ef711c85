/*
 * Extends TextView with an optional gradient fill, an outline, a drop shadow and a timer-driven
 * color cycle. The flags, colors and sizes come from the GradientTextView XML attributes in
 * applyAttributes. The outline is a second TextView built from the same attributes. It is never
 * added to the hierarchy: setLayoutParams, onMeasure and onLayout keep it in step, and onDraw
 * draws it by hand beneath the main text. The gradient object is rebuilt whenever the colors
 * change, or the width changes in horizontal mode. onDraw then sets it as the paint's shader.
 * startTimerTask sends a message every 350 ms to a Handler, which applies the next pair from two
 * fixed color arrays.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.module_idiomhero.R;
import com.game.idiomhero.manager.FontManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持渐变填充的TextView和外边框文本
 */
public class GradientTextView extends AppCompatTextView {

    /**
     * 渐变文字开始和结束颜色值
     */
    private int startColor;
    private int endColor;

    /**
     * 外边框TextView、描边颜色和描边宽度
     */
    private TextView strokeView = null;
    private int strokeColor;
    /**
     * Read with getDimension, so the value is already in pixels. The default is 0.
     */
    private float strokeWidth;

    /**
     * 描边文字
     */
    private boolean isStroke;

    /**
     * 是否渐变填充
     */
    private boolean isGradient;

    /**
     * 是否垂直渐变
     */
    private boolean isVertical;

    /**
     * 渐变
     */
    private LinearGradient gradient;

    /**
     * 是否使用字体
     */
    private boolean useTypeface;

    /**
     * 阴影效果
     */
    private boolean isShadow;
    /**
     * These are read with getInt and passed to setShadowLayer as whole-pixel offsets and blur
     * radius. Each defaults to 1.
     */
    private int shadowX;
    private int shadowY;
    private int shadowRadius;
    private int shadowColor;

    private Context context;

    public GradientTextView(Context context) {
        super(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        startColor = a.getColor(R.styleable.GradientTextView_startColor, 0xFFFFFFF8);
        endColor = a.getColor(R.styleable.GradientTextView_endColor, 0xFFFFD007);
        strokeColor = a.getColor(R.styleable.GradientTextView_strokeColor, 0xFF2A1505);
        strokeWidth = a.getDimension(R.styleable.GradientTextView_strokeWidth, 0);
        isStroke = a.getBoolean(R.styleable.GradientTextView_isStroke, false);
        isGradient = a.getBoolean(R.styleable.GradientTextView_isGradient, false);
        isVertical = a.getBoolean(R.styleable.GradientTextView_isVertical, true);
        useTypeface = a.getBoolean(R.styleable.GradientTextView_useTypeface, false);
        isShadow = a.getBoolean(R.styleable.GradientTextView_isShadow, false);
        shadowX = a.getInt(R.styleable.GradientTextView_shadowX, 1);
        shadowY = a.getInt(R.styleable.GradientTextView_shadowY, 1);
        shadowRadius = a.getInt(R.styleable.GradientTextView_shadowRadius, 1);
        shadowColor = a.getColor(R.styleable.GradientTextView_shadowColor, 0);
        if (isStroke) {
            // The outline copy is built from the same AttributeSet, so it gets this view's
            // standard text attributes, such as size and padding. setupStrokeView then changes
            // only its paint style, stroke width, color, gravity and typeface.
            strokeView = new TextView(context, attrs);
            setupStrokeView();
        }
        if (isGradient) {

            if (isVertical) {
                // A vertical gradient depends only on the text size, not on the view's size. With
                // a text size of 30px it blends from startColor at y = 0 to endColor at y = 30.
                gradient = new LinearGradient(0, 0, 0, getPaint().getTextSize(), startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                // getWidth() is 0 until layout, so onSizeChanged rebuilds it with the real width.
                gradient = new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
            }
        }
        // If FontManager throws, the exception is swallowed and the view keeps its default
        // typeface.
        if (useTypeface) {
            try {
                // 设置字体
                Typeface typeface = FontManager.getInstance().getTypeface();
                if (typeface != null) {
                    setTypeface(typeface);
                }
            } catch (Exception e) {

            }
        }
        a.recycle();
    }

    /**
     * 设置渐变起始颜色
     */
    public void setStartColor(int startColor) {
        // Rebuilds the gradient with the same geometry rules as applyAttributes. The new shader
        // reaches the paint only when onDraw runs, which invalidate requests.
        this.startColor = startColor;
        if (isGradient) {
            if (isVertical) {
                gradient = new LinearGradient(0, 0, 0, getPaint().getTextSize(), this.startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, getWidth(), 0, this.startColor, endColor, Shader.TileMode.CLAMP);
            }
        }
        invalidate();
    }

    /**
     * 设置渐变终止颜色
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        if (isGradient) {
            if (isVertical) {
                gradient = new LinearGradient(0, 0, 0, getPaint().getTextSize(), startColor, this.endColor, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, getWidth(), 0, startColor, this.endColor, Shader.TileMode.CLAMP);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a horizontal gradient depends on width. A vertical one is sized by text size and
        // keeps its shader across size changes.
        if (isGradient && !isVertical) {
            gradient = new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP);
        }
    }

    /**
     * 设置是否开启阴影效果
     */
    public void setIsShadow(boolean isShadow) {
        // Only onDraw reads this flag. When it is true, the stroke branch is skipped, so the
        // outline is not drawn while the shadow is on.
        this.isShadow = isShadow;
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Both views must share the same layout params so the outline copy measures to the same
        // size as this view.
        if (isStroke) {
            strokeView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isStroke) {
            strokeView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 同步外边框TextView的布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isStroke) {
            // The copy gets the same size as this view and was given the same gravity, so its
            // glyphs fall at the same spot when drawn on this view's canvas.
            strokeView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow pass draws with the shadow layer and no shader, so the shadow uses the plain
        // text color. The shadow is then cleared, and the gradient pass is drawn over it, leaving
        // only the shadow visible around the gradient text.
        if (isShadow) {
            getPaint().setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
            getPaint().setShader(null);
            super.onDraw(canvas);
            getPaint().clearShadowLayer();
            getPaint().setShader(gradient);
            super.onDraw(canvas);
        } else {
            if (isStroke) {
                if (strokeView != null) {
                    CharSequence strokeText = strokeView.getText();
                    // Copies this view's text into the outline view whenever the two differ,
                    // including the first draw. It then asks for another frame so the copy, which
                    // now has new text, is drawn again.
                    if (null == strokeText || !strokeText.equals(getText())) {
                        strokeView.setText(getText());
                        postInvalidate();
                    }
                }
                // The outline is drawn before super.onDraw. The fill therefore covers the inner
                // half of the centered stroke, and only its outer edge shows.
                strokeView.draw(canvas);
            }
            if (isGradient) {
                getPaint().setShader(gradient);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * 设置的外边框属性
     */
    public void setupStrokeView() {
        // Turns the copy's paint into outline-only drawing with strokeWidth and strokeColor.
        // Gravity is copied once at this point, and later gravity changes on this view are not
        // passed on.
        final TextPaint strokePaint = strokeView.getPaint();
        strokePaint.setStrokeWidth(strokeWidth);  //描边宽度
        strokePaint.setStyle(Paint.Style.STROKE);//对文字只描边
        strokeView.setTextColor(strokeColor);   //描边颜色
        strokeView.setGravity(getGravity());
        if (useTypeface) {
            // 设置字体
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                strokeView.setTypeface(typeface);
            }
        }
    }

    private Timer timer;
    private TimerTask timerTask;
    private int colorIndex = 0;
    /**
     * Both arrays have four entries. The handler indexes both with colorIndex modulo
     * startColors.length, so they must stay the same length.
     */
    private String[] endColors = {"#ffc951", "#afc951", "#2fc951", "#3fc951"};
    private String[] startColors = {"#6fc951", "#7fc951", "#8fc951", "#9fc951"};

    // 每次收到消息时轮换渐变颜色
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // colorIndex is incremented before use, so the first tick shows index 1 (end
            // "#afc951", start "#7fc951"). After index 3, the next tick wraps to index 0.
            colorIndex++;
            setEndColor(Color.parseColor(endColors[colorIndex % startColors.length]));
            setStartColor(Color.parseColor(startColors[colorIndex % startColors.length]));
        }
    };

    public void startTimerTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so it only posts a message and never
                // touches the view directly.
                handler.sendEmptyMessage(0);
            }
        };
        // The first tick comes after 350 ms, then one every 350 ms. A new call replaces the
        // running Timer thread, and the timer runs only while the view is in a window.
        timer.schedule(timerTask, 350, 350);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle only if startTimerTask was called before. A cancelled Timer cannot be
        // rescheduled, so startTimerTask builds a fresh one.
        if (timer != null) {
            startTimerTask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel stops the Timer thread but leaves the field non-null, and onAttachedToWindow
        // relies on that to restart the cycle.
        if (timer != null) {
            timer.cancel();
        }
    }
}
