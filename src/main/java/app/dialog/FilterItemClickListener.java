/*
 * Opens the editor that fits a tapped filter row in the options screen. Year filters get a range
 * dialog seeded with the current from and to years. Category filters get the single-choice dialog
 * for a SortFilter and a multi-choice dialog otherwise, and rating rows open nothing. Each dialog
 * receives the row index and targets the options fragment, so its result can be tied back to the
 * same filter.
 */
package app.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.filter.Filter;
import app.filter.SortFilter;
import app.filter.YearFilter;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {

    public final OptionsFragment fragment;

    public FilterItemClickListener(OptionsFragment editFilterFragment) {
        this.fragment = editFilterFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Filter item = fragment.items.get(position);
        switch (item.type) {
            case YEARS:
                YearFilter year = (YearFilter) item;
                // The years are passed as a two-element array in from, to order.
                int[] years = {year.fromValue, year.toValue};
                int none = YearRangeDialogFragment.NONE;
                FragmentManager fragmentManager = fragment.getFragmentManager();
                DialogFragment yearDialog = new YearRangeDialogFragment();
                Bundle yearArguments = new Bundle();
                yearArguments.putIntArray("YEARS_ARG", years);
                // INDEX_ARG is the row position, which is also the filter's index in
                // fragment.items.
                yearArguments.putInt("INDEX_ARG", position);
                yearDialog.setArguments(yearArguments);
                yearDialog.setTargetFragment(fragment, 0);
                yearDialog.show(fragmentManager, "datePicker");
                break;
            case RATING:
                break;
            case CATEGORY:
                DialogFragment dialog = item instanceof SortFilter
                        ? new BaseChoiceDialogFragment() : new MultiChoiceDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("index", position);
                dialog.setArguments(arguments);
                dialog.setTargetFragment(fragment, 0);
                dialog.show(fragment.getFragmentManager(), "fragment_alert");
                break;
        }
    }
}
