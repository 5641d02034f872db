/*
 * Text view that shows a clear icon at its right edge. When a touch lifts on that icon, it removes
 * the extra keyed by the view's tag from the intent being edited, detaches itself from its parent
 * and lowers the section's added count. The icon's on-screen rectangle is recomputed on each
 * touch, and the registered listener is expected to be a DeleteListener.
 */
package android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.dialog.DeleteListener;
import app.dialog.EditIntentFragment;
import app.intent.action.IntentSpec;

import org.cynera.gmse.R;

public class DeletableTextView extends TextView
{
    /**
     * Scratch rectangle reused by each hit test in onTouchEvent.
     */
    public final Rect bounds = new Rect();
    public OnRightIconTouchUpListener onRightIconTouchUpListener;

    public interface OnRightIconTouchUpListener
    {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Index 2 is the right compound drawable, which the constructor sets to the clear
            // icon.
            Drawable icon = getCompoundDrawables()[2];
            icon.copyBounds(bounds);
            // The icon sits flush against the right padding and is centered vertically in the
            // padded area. For example, width 300, right padding 10 and icon width 24 put its left
            // edge at 266.
            int iconLeft = getWidth() - getPaddingRight() - bounds.width();
            int iconTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bounds.height()) / 2;
            bounds.offsetTo(iconLeft, iconTop);
            if (bounds.contains((int)event.getX(), (int)event.getY()))
            {
                OnRightIconTouchUpListener listener = onRightIconTouchUpListener;
                if (listener != null)
                {
                    // The listener is cast to DeleteListener to reach the section and its
                    // fragment's intent, and the view's tag supplies the extra's key.
                    final DeleteListener dListener = (DeleteListener) listener;
                    final EditIntentFragment.ExtraSection esec = dListener.delegate;
                    final IntentSpec intent = esec.fragment.intent;
                    final String key = getTag().toString();

                    intent.extras.remove(key);
                    // Focus is taken and then cleared, so the view gives up any focus it holds
                    // before it is removed from its parent.
                    this.setFocusableInTouchMode(true);
                    this.requestFocus();
                    this.clearFocus();
                    ((ViewGroup)this.getParent()).removeView(this);
                    --esec.addedCount;
                }
            }
        }

        // The event still reaches TextView's own handling, including after the view has been
        // removed.
        return super.onTouchEvent(event);
    }

    public DeletableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Drawable icon = context.getDrawable(R.drawable.ic_baseline_clear_24);
        Drawable[] drawables = new Drawable[]{null, null, icon, null};
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setOnRightIconTouchUpListener(OnRightIconTouchUpListener listener)
    {
        onRightIconTouchUpListener = listener;
    }
}
