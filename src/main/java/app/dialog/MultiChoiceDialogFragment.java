/*
 * Turns the base dialog into a multi-choice list built by CheckedChoiceAdapter and prechecked from
 * the option's stored selection. For Sortable options it swaps the title view for a PaddedSpinner
 * that starts at the option's order. It stores the spinner as the list's tag so
 * ConfirmClickListener can read its position. updateTitle runs after each item click and each
 * reset, keeping the checked count in the title and the spinner's state in step with it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.cynera.gmse.R;

import app.filter.CategoryFilter;
import app.filter.Sortable;

// This fragment is used by any UI that needs multiple options of a filter to be selectable.
public class MultiChoiceDialogFragment extends BaseChoiceDialogFragment {

    @Override
    public void setupResetButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        ListView list = dialog.getListView();

        // Item clicks only refresh the title; the list itself toggles the check.
        list.setOnItemClickListener(this::updateTitle);
        // setChoices only gives the builder an adapter, so the multiple choice mode has to be set
        // on the list here.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        SparseBooleanArray checkedItemPositions = item.selection;
        boolean hasInitializedWidget = false;
        boolean hasScrolled = false;
        // Applies every saved entry, false ones included, and scrolls once to the first checked
        // position.
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            boolean isChecked = checkedItemPositions.valueAt(i);
            list.setItemChecked(checkedItemPositions.keyAt(i), isChecked);
            if (isChecked && !hasScrolled) {
                hasScrolled = true;
                list.setSelection(checkedItemPositions.keyAt(i));
            }
        }

        if (item instanceof Sortable) {
            // Replace the dialog title with a spinner
            int id = getResources().getIdentifier("alertTitle", "id", "android");
            if (id > 0) {
                TextView alertTitle = (TextView) dialog.findViewById(id);
                if (alertTitle != null) {
                    titleView = alertTitle;
                    alertTitle.setMaxLines(1);
                    ViewGroup titleParent = (ViewGroup) alertTitle.getParent();
                    filterSpinner = new PaddedSpinner(titleParent.getContext(), null,
                            android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
                    // ConfirmClickListener reads this tag for the spinner position; without a
                    // spinner the tag stays null and 0 is passed.
                    dialog.getListView().setTag(filterSpinner);
                    titleParent.removeView(alertTitle);
                    // Built from the removed title, so the spinner's closed view copies its style
                    // and layout.
                    spinnerAdapter = new FilterSpinnerAdapter(alertTitle);
                    filterSpinner.setAdapter(spinnerAdapter);
                    titleParent.addView(filterSpinner);
                    filterSpinner.setSelection(((Sortable) item).getOrder());
                    hasInitializedWidget = true;
                    updateTitle(dialog.getListView(), null, 0, 0L);
                }
            }
        }

        if (!hasInitializedWidget) updateTitle(list, null, 0, 0L);

        ResetClickListener listener = new ResetClickListener(this, list);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(listener);
    }

    @Override
    public void setChoices(AlertDialog.Builder builder) {
        final Activity activity = getActivity();
        CategoryFilter option = (CategoryFilter) item;
        builder.setAdapter(new CheckedChoiceAdapter(this,
                activity, R.layout.select_dialog_multichoice_material, android.R.id.text1,
                item.getNames(), option), null);
    }

    public final void updateTitle(AdapterView<?> parent, View view, int position, long id) {
        int checkCount = ((ListView)parent).getCheckedItemCount();
        // Example: label "Tags" with 3 checked rows gives "Tags (3)"; with none it is just "Tags".
        String title = checkCount > 0 ? item.label + " (" + checkCount + ')' : item.label;
        if (titleView == null) {
            getDialog().setTitle(title);
        } else {
            // A mode of 1 makes FilterSpinnerAdapter.getCount return 2.
            spinnerAdapter.mode = checkCount;
            filterSpinner.setTag(title);
            // With nothing checked, the spinner returns to its first entry, and PaddedSpinner
            // drops its clicks and background.
            if (checkCount == 0) {
                filterSpinner.setSelection(0);
                filterSpinner.setClickable(false);
            } else {
                filterSpinner.setClickable(true);
                // With one check, only positions 0 and 1 exist, so any other position is moved
                // back to 0.
                if (checkCount == 1 && filterSpinner.getSelectedItemPosition() != 1)
                    filterSpinner.setSelection(0);
            }
            // The tag text changed, so a new layout lets the spinner measure and draw the new
            // title.
            filterSpinner.requestLayout();
        }
    }

    public Spinner filterSpinner;
    public TextView titleView;
    public FilterSpinnerAdapter spinnerAdapter;
}
