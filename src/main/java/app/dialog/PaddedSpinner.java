package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Spinner;

// Spinner whose clicks and background can be switched off. While it has a single child,
// its width is that child's width plus the padding of the last background.
public class PaddedSpinner extends Spinner {
    public Rect padding;
    public Drawable lastBackground;

    public PaddedSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        // The attribute set is dropped, so XML attributes never reach the Spinner; only the style
        // attribute applies.
        super(context, null, defStyleAttr, mode);
        // setBackground may already have created it during the super constructor.
        if (padding == null) padding = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 1) {
            int spinnerWidth = getChildAt(0).getMeasuredWidth();
            // Width is the single child's measured width plus the cached background padding, so
            // the spinner shrinks to its current title.
            setMeasuredDimension(spinnerWidth + padding.left + padding.right, getMeasuredHeight());
        }
    }

    @Override
    public boolean performClick() {
        // A non-clickable spinner never opens its dropdown, even if performClick is called
        // directly.
        return isClickable() && super.performClick();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if ((background = getBackground()) != null) {
            // Needed because the super constructor can call setBackground before field
            // initializers run.
            if (padding == null) padding = new Rect();
            // Padding is read only for a new background; a null background keeps the previous
            // padding and lastBackground.
            if (background != lastBackground) background.getPadding(padding);
            lastBackground = background;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Turning clicks off removes the background; turning them on restores the last non-null
        // one.
        setBackground(clickable ? lastBackground : null);
    }
}
