/*
 * Grows a list view's height to the combined height of its laid-out rows. The height is recomputed
 * during drawing whenever the adapter's item count differs from the last count seen.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class AutoHeightListView extends ListView {
    public int mCachedCount = 0;

    public AutoHeightListView(PickerDialogFragment pickerDialogFragment, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // resize to fit all rows whenever the item count changes
        if (getCount() != this.mCachedCount) {
            this.mCachedCount = getCount();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // Sums the measured height of each attached child plus one divider per child; three
            // 48-pixel rows with 1-pixel dividers give 147, before padding is added.
            int itemHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                itemHeight += getChildAt(i).getMeasuredHeight();
                itemHeight += getDividerHeight();
            }

            layoutParams.height = itemHeight + this.getPaddingBottom() + this.getPaddingTop();
            setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }
}
