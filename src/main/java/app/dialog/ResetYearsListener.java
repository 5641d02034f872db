/*
 * Moves both pickers back to their lowest value, 1887, which YearFormatter shows as a label and
 * YearsConfirmListener can turn into -1.
 */
package app.dialog;

import android.view.View;

// Resets both year pickers.
public final class ResetYearsListener implements View.OnClickListener {
    public final YearRangeDialogFragment fragment;

    public ResetYearsListener(YearRangeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.fromPicker.setValue(1887);
        fragment.toPicker.setValue(1887);
    }
}
