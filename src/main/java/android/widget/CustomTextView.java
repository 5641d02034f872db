/*
 * Extends TextView with a line height taken from a styled attribute. On Android P and later the
 * platform setter applies it; before that it is emulated with extra line spacing.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import org.cynera.gmse.R;

/**
 * TextView with support for a line height attribute.
 *
 */
public class CustomTextView extends TextView {

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        final TypedArray ta = context.obtainStyledAttributes(
                attrs,
                new int[] { R.attr.lineHeight },
                android.R.attr.textViewStyle,
                0
        );
        // A default of -1 marks the attribute as absent, so the check below skips setLineHeight
        // when no height was given.
        final int i = ta.getDimensionPixelSize(ta.getIndex(0), -1);
        ta.recycle();
        if (i >= 0)
            setLineHeight(i);
    }

    @Override
    public void setLineHeight(final int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.setLineHeight(value);
            return;
        }
        // Before P, the gap between the requested height and the font's natural line spacing is
        // added as extra spacing. For example, a value of 24 with font metrics of 19 adds 5
        // pixels.
        final int i = getPaint().getFontMetricsInt(null);
        if (value != i) {
            setLineSpacing(value - i, 1.0f);
        }
    }

}
