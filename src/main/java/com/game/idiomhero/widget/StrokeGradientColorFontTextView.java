/*
 * Draws outlined text. A second TextView, built from the same attributes and never added to the
 * hierarchy, is drawn under this view's text: it is stroked in the black_trans_80 color, while
 * this view's own paint fills the glyphs with a vertical gradient or a solid color. Layout params,
 * measure and layout are forwarded to the outline view so both have the same size. onDraw copies
 * the text across, draws the outline, then draws the fill. The FontManager typeface is applied to
 * both views.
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
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.module_idiomhero.R;
import com.game.idiomhero.manager.FontManager;

public class StrokeGradientColorFontTextView extends AppCompatTextView {

    private TextView strokeView = null;
    /**
     * When this is false, the copy keeps its normal fill style and is drawn as solid text in the
     * border color behind this view's text.
     */
    boolean isFontStroke = true;

    private Context context;

    /**
     * Made in code, the view takes the default attributes, with its stroke view.
     */
    public StrokeGradientColorFontTextView(Context context) {
        this(context , null);
    }

    public StrokeGradientColorFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The copy must exist before setupStrokeView and the measure, layout and draw overrides,
        // which all use it without a null check.
        strokeView = new TextView(context, attrs,defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
        setupStrokeView();
    }

    public StrokeGradientColorFontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void applyAttributes(AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeGradientColorFontTextView);
        int startColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_start_color,
                Color.parseColor("#9b5728"));

        int endColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_end_color,
                Color.parseColor("#421808"));

        int textColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_t_color,
                -1);

        // Read before setupStrokeView runs, because setupStrokeView uses it to decide whether the
        // copy is stroked.
        isFontStroke = typedArray.getBoolean(R.styleable.StrokeGradientColorFontTextView_isFontStroke, true);

        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }

        // t_color, when given, wins over the gradient, whatever its value.
        if (typedArray.hasValue(R.styleable.StrokeGradientColorFontTextView_t_color)){
            setTextColor(textColor);
            invalidate();
        }else{
            LinearGradient linearGradient = new LinearGradient(0 , 0 , 0 , getPaint().getTextSize() ,
                    startColor , endColor , Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
            invalidate();
        }

        typedArray.recycle();
    }

    private void setupStrokeView(){
        final TextPaint strokePaint = strokeView.getPaint();
        if (isFontStroke) {
            // The width is a fixed 12 pixels. setBorderWidth can replace it later.
            strokePaint.setStrokeWidth(12);  //描边宽度
            strokePaint.setStyle(Paint.Style.STROKE);//对文字只描边
        }
        strokeView.setTextColor(getResources().getColor(R.color.black_trans_80)); // 文字边框色
        strokeView.setGravity(getGravity());

        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            strokeView.setTypeface(typeface);
        }
    }

    public void setFontTextColor(int startColor , int endColor) {
        // The Runnable is posted so getMeasuredHeight is read later, not at call time. Called
        // before the first measure, the height would be 0.
        post(new Runnable() {
            @Override
            public void run() {
                // The gradient starts at half height. With a measured height of 80, the start
                // color covers y 0 to 40 (CLAMP), then blends to the end color at y = 80.
                LinearGradient linearGradient = new LinearGradient(0, getMeasuredHeight() * 0.5f, 0, getMeasuredHeight(),
                        startColor , endColor, Shader.TileMode.CLAMP);
                getPaint().setShader(linearGradient);
                invalidate();
            }
        });
    }
    public void setFontTextColor(int textColor){
        getPaint().setShader(null);
        setTextColor(textColor);
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources.
     */
    public void setBorderColor(@ColorRes int borderColor) {
        strokeView.setTextColor(getResources().getColor(borderColor));
    }

    public void setBorderWidth(float borderWidth) {
        TextPaint textPaint = strokeView.getPaint();
        // The value is in pixels. It has no visible effect when isFontStroke was false, because
        // the copy's paint then stays in fill style.
        textPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 同步描边TextView的布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeView != null) {
            CharSequence strokeText = strokeView.getText();
            // Copies the text on any draw where the two differ, so text set after construction
            // also reaches the outline.
            if(null == strokeText || !strokeText.equals(getText())){
                strokeView.setText(getText());
            }
        }
        // The outline is drawn before super.onDraw, so the fill sits on top and covers the inner
        // half of the stroke.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
