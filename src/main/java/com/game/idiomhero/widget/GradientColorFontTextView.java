/*
 * Draws a TextView's text either in one solid color or with a top-to-bottom linear gradient set as
 * the paint's shader, and uses the FontManager typeface when one is available. The XML attributes
 * choose the mode at inflation, and the two setFontTextColor overloads switch between the modes at
 * runtime.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.daltedex.module_idiomhero.R;
import com.game.idiomhero.manager.FontManager;

public class GradientColorFontTextView extends AppCompatTextView {

    private Context context;

    public GradientColorFontTextView(Context context) {
        super(context);
    }

    public GradientColorFontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientColorFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
    }

    /**
     * Reads the StrokeGradientColorFontTextView styleable, so this view uses the same attribute
     * names as the stroke variant. The -1 fallback for t_color is never applied, because the solid
     * color is used only when hasValue reports the attribute.
     */
    private void applyAttributes(AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeGradientColorFontTextView);
        int startColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_start_color,
                Color.parseColor("#9b5728"));

        int endColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_end_color,
                Color.parseColor("#421808"));

        int textColor = typedArray.getColor(R.styleable.StrokeGradientColorFontTextView_t_color,
                -1);

        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }

        // t_color, when given, wins over the gradient, whatever its value.
        if (typedArray.hasValue(R.styleable.StrokeGradientColorFontTextView_t_color)){
            setTextColor(textColor);
            invalidate();
        }else{
            // The gradient runs from y = 0 down to the text size in pixels. With a 40px text size,
            // the start color is at the top and the end color is at 40px, and CLAMP holds the end
            // color for anything below that.
            LinearGradient linearGradient = new LinearGradient(0 , 0 , 0 , getPaint().getTextSize() ,
                    startColor , endColor , Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
            invalidate();
        }

        typedArray.recycle();
    }

    public void setFontTextColor(int startColor , int endColor) {
        LinearGradient linearGradient = new LinearGradient(0 , 0 , 0 , getPaint().getTextSize() ,
                startColor , endColor , Shader.TileMode.CLAMP);
        getPaint().setShader(linearGradient);
        invalidate();
    }

    public void setFontTextColor(int textColor){
        // The shader is cleared first because the paint draws with a set shader, so a new text
        // color alone would not show.
        getPaint().setShader(null);
        setTextColor(textColor);
        invalidate();
    }
}
