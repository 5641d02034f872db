/*
 * Builds a single-choice alert dialog for one option that it fetches from the target fragment by
 * the "index" argument. It stores the option in item, where subclasses and listeners read it.
 * onCreateDialog adds the buttons and lets setChoices fill the list. onStart runs once the dialog
 * is shown and its buttons exist, and there setupResetButton attaches the real Reset handler.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ListView;

import org.cynera.gmse.R;

import app.filter.OptionFilter;
import app.filter.SortFilter;

// Dialog for choosing a filter's option. The target fragment supplies the option
// and is notified when the choice is confirmed.
public class BaseChoiceDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The target fragment must be set and the arguments must carry "index", since both are
        // used directly.
        int index = getArguments().getInt("index");
        ChoiceTarget target = (ChoiceTarget) getTargetFragment();
        // item must be assigned here, before setChoices runs below, because setChoices and every
        // listener read it.
        OptionFilter option = item = (OptionFilter) target.getOption(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(option.label);
        // A null listener only makes the button appear. setupResetButton later sets a View click
        // listener on it, which replaces the default handler, so Reset does not close the dialog.
        builder.setNeutralButton(R.string.reset, null);
        builder.setNegativeButton(R.string.cancel, null);
        setChoices(builder);
        builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, target, index));
        return builder.create();
    }

    public void setupResetButton() {
        AlertDialog dialog = (AlertDialog)getDialog();
        ListView list = dialog.getListView();

        // Reset checks the option's selected index again.
        DefaultClickListener listener = new DefaultClickListener(this, list);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(listener);
    }

    public void setChoices(AlertDialog.Builder builder) {
        // The base version casts item to SortFilter, so it only suits options of that type; the
        // checked row starts at its selected index.
        builder.setSingleChoiceItems(item.getNames(), ((SortFilter)item).getSelectedIndex(), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupResetButton();
    }

    public OptionFilter<?> item;
}
