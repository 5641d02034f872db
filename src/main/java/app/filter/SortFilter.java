/*
 * Single-choice sort order: the selection holds one index, 0 by default. The query is "/order/"
 * followed by the matching sort key. Its label is the first sort name.
 */
package app.filter;

import android.content.Context;
import android.util.SparseBooleanArray;

public class SortFilter extends OptionFilter<Filters.SortChoices> {

    public SortFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public String getDisplayText() {
        // Takes the first key, so the selection must contain at least one entry.
        return options.names[selection.keyAt(0)];
    }

    @Override
    public void appendSummary(StringBuilder sb) {}

    @Override
    public String getQuery() {
        // Example: index 2 gives "/order/year".
        return "/order/" + options.keys[getSelectedIndex()];
    }

    @Override
    public String getLabel(Context context) {
        return options.names[0];
    }

    @Override
    public Filters.SortChoices loadOptions(Context context) {
        return Filters.getInstance(context).sorts;
    }

    @Override
    public SparseBooleanArray createSelection() {
        // Index 0 ("rating") is selected after reset or on a missing saved value.
        SparseBooleanArray sa = new SparseBooleanArray(1);
        sa.put(0, true);
        return sa;
    }

    @Override
    public String[] getNames() {
        return options.names;
    }

    @Override
    public void setSelection(SparseBooleanArray selection, int newMode) {
        this.selection = selection;
    }

    public int getSelectedIndex() {
        return selection.keyAt(0);
    }
}
