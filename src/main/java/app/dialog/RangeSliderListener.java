/*
 * Keeps a rating range label in step with its range slider by writing the moved thumb's value into
 * the range array held by the label.
 */
package app.dialog;

import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

public final class RangeSliderListener implements RangeSlider.OnChangeListener {

    public final OptionsFragment fragment;

    public RangeSliderListener(OptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        // the slider's tag is its label, the label's tag holds the current range
        TextView label = (TextView) slider.getTag();
        float[] values = (float[]) label.getTag();
        int activeThumbIndex = slider.getActiveThumbIndex();
        // An index of -1 means no thumb is active, so nothing changes; index 0 is the lower bound
        // and 1 the upper.
        if (activeThumbIndex != -1) {
            values[activeThumbIndex] = value;
            fragment.showRatingRange(label, values[0], values[1]);
        }
    }
}
