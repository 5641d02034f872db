/*
 * Reads both picker values on OK and sends them, with the "INDEX_ARG" argument, to the callback.
 * 1887 becomes -1 only when fromPicker's tag is true; otherwise the raw values pass through, so
 * 1887 and 2001 stay as they are.
 */
package app.dialog;

import android.content.DialogInterface;

// Passes the chosen years to the callback, turning the lowest value into -1.
public final class YearsConfirmListener implements DialogInterface.OnClickListener {
    public final YearRangeDialogFragment fragment;
    public final YearRangeDialogFragment.YearsCallback callback;

    public YearsConfirmListener(YearRangeDialogFragment fragment, YearRangeDialogFragment.YearsCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int fromYear = fragment.fromPicker.getValue();
        int toYear = fragment.toPicker.getValue();
        // Boolean.TRUE.equals returns false for a null tag, so untagged pickers skip the mapping.
        if (Boolean.TRUE.equals(fragment.fromPicker.getTag())) {
            if (fromYear == 1887) fromYear = -1;
            if (toYear == 1887) toYear = -1;
        }
        callback.onYearsSelected(fromYear, toYear, fragment.getArguments().getInt("INDEX_ARG"));
    }
}
