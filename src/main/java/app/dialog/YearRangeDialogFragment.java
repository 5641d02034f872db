/*
 * Shows two NumberPickers ranging from 1887 to the current year, starting at the years passed in
 * "YEARS_ARG". A -1 in that argument opens the picker at 1887, and the lowest value is displayed
 * as the From or To label. OK hands both values and "INDEX_ARG" to the target fragment through
 * YearsConfirmListener. Reset is wired in onStart so that it resets without closing the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Calendar;

import org.cynera.gmse.R;

// Dialog with two number pickers for choosing a lower and an upper year.
public class YearRangeDialogFragment extends DialogFragment {

    public interface YearsCallback {
        void onYearsSelected(int minYear, int maxYear, int target);
    }

    public static final int NONE = 0;

    public NumberPicker fromPicker;
    public NumberPicker toPicker;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.YearsAlertDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The target fragment must implement YearsCallback, or this cast throws
        // ClassCastException.
        YearRangeDialogFragment.YearsCallback callback = (YearsCallback) getTargetFragment();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        View view = inflater.inflate(R.layout.years_picker_dialog, null);
        // Must hold at least two values: index 0 for the lower year and index 1 for the upper.
        int[] years = getArguments().getIntArray("YEARS_ARG");
        fromPicker = setupPicker(view, year, R.id.picker_year1, R.string.from, years[0] == -1 ? 1887 : years[0]);
        toPicker = setupPicker(view, year, R.id.picker_year2, R.string.to, years[1] == -1 ? 1887 : years[1]);
        builder.setTitle(R.string.years);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new YearsConfirmListener(this, callback));
        // The null listener is replaced in onStart, so a Reset click does not dismiss the dialog.
        builder.setNeutralButton(R.string.reset, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog)getDialog())
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setOnClickListener(new ResetYearsListener(this));
    }

    public final NumberPicker setupPicker(View view, int maxYear, int id, int stringRes, int value) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);

        // When the picker's only child is an EditText, its input filters are cleared and the
        // picker is tagged true. YearsConfirmListener checks that tag on fromPicker.
        if (picker.getChildCount() == 1 && picker.getChildAt(0) instanceof EditText) {
            EditText text = (EditText) picker.getChildAt(0);
            text.setFilters(new InputFilter[] { });
            picker.setTag(true);
        }

        picker.setMinValue(1887);
        // The upper bound is the current calendar year, so a stored year above it is limited by
        // the picker's range.
        picker.setMaxValue(maxYear);
        picker.setValue(value);
        picker.setFormatter(new YearFormatter(stringRes));
        return picker;
    }

    // Shows the given label for the lowest value and the number otherwise.
    public class YearFormatter implements NumberPicker.Formatter {
        public final int stringRes;

        public YearFormatter(int stringRes) {
            this.stringRes = stringRes;
        }

        @Override
        public String format(int value) {
            // Example: 1887 shows the label string, while 1990 shows "1990".
            return value == 1887 ? getString(stringRes) : Integer.toString(value);
        }
    }
}
