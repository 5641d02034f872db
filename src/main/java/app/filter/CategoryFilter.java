/*
 * Multi-select filter over the three content categories, using a SparseBooleanArray that maps
 * option indices to selected. Each selected index 0–2 adds one "/m_act[name]/on" segment to the
 * query. The query is empty when nothing is selected or every option is selected. Display and
 * summary text list the selected names.
 */
package app.filter;

import android.content.Context;
import android.util.SparseBooleanArray;

public class CategoryFilter extends OptionFilter<Filters.IntChoices> {

    public CategoryFilter parent;

    @Override
    public String getDisplayText() {
        final StringBuilder sb = new StringBuilder();
        appendNames(sb);
        // With nothing selected, the label loaded by OptionFilter is shown instead.
        if (sb.length() == 0) {
            return label;
        }

        return sb.toString();
    }

    @Override
    public void appendSummary(StringBuilder sb) {
        appendNames(sb);
    }

    @Override
    public String getQuery() {
        final StringBuilder q = new StringBuilder();
        int selectionCount = 0;
        for (int i = 0; i < selection.size(); ++i) {
            if (selection.valueAt(i)) {
                ++selectionCount;
                final int catId = selection.keyAt(i);
                final String catName;
                switch (catId) {
                    case 0: catName = "is_film"; break;
                    case 1: catName = "is_serial"; break;
                    case 2: catName = "is_mult"; break;
                    // Unknown indices add nothing, but they were already counted in
                    // selectionCount.
                    default: continue;
                }
                q.append("/m_act[").append(catName).append("]/on");
            }
        }

        // With all three selected, selectionCount is 3, which equals options.count of 3, so no
        // constraint is sent.
        if (selectionCount == 0 || selectionCount == options.count) {
            return "";
        }

        return q.toString();
    }

    @Override
    public Filters.IntChoices loadOptions(Context context) {
        return Filters.getInstance(context).categories;
    }

    public CategoryFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public SparseBooleanArray createSelection() {
        // Empty by default, so nothing is selected after reset.
        return new SparseBooleanArray(1);
    }

    @Override
    public String[] getNames() {
        return options.names;
    }

    @Override
    public void setSelection(SparseBooleanArray selection, int newMode) {
        // Categories have no mode, so newMode is ignored.
        this.selection = selection;
    }

    public final void appendNames(StringBuilder sb) {
        final String[] names = options.names;
        String separator = "";
        for (int i = 0; i < selection.size(); ++i) {
            if (selection.valueAt(i)) {
                // Each key is an index into options.names; entries are joined with ", " in
                // ascending key order.
                final String name = names[selection.keyAt(i)];
                sb.append(separator).append(name);
                separator = ", ";
            }
        }
    }
}
