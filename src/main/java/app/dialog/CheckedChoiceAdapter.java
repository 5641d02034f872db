/*
 * Adapts option names for a multi-choice list and disables rows whose position is already selected
 * in the option's parent. The parent's selection array is held by reference, so later changes to
 * it show on the next getView.
 */
package app.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.filter.CategoryFilter;
import app.filter.OptionFilter;

// Generates views for options within categories, disabling those that are selected
// in the parent option.
public class CheckedChoiceAdapter extends ArrayAdapter<CharSequence> {
    public final SparseBooleanArray checkedStates;
    public final CategoryFilter option;

    public CheckedChoiceAdapter(MultiChoiceDialogFragment fragment, Context context, int layoutResId,
                         int textViewResId, CharSequence[] names, CategoryFilter option) {
        super(context, layoutResId, textViewResId, names);
        this.option = option;

        OptionFilter parent = option.parent;
        // With no parent, an empty array is used, so get() returns false for every position and
        // all rows stay enabled.
        this.checkedStates = parent == null ? new SparseBooleanArray() : parent.selection;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Example: if the parent's selection holds position 3 as true, row 3 is drawn disabled.
        boolean isClickable = !checkedStates.get(position);
        view.setEnabled(isClickable);
        view.setClickable(!isClickable);
        return view;
    }
}
