/*
 * Multi-select filter whose query sends the numeric ids of the selected options rather than their
 * indices. Selected indices are mapped through options.ids, joined with commas and prefixed by
 * "/m_act[typeName]/". Nothing is added to the summary, and the label for an empty selection is
 * the "any" string.
 */
package app.filter;

import android.content.Context;

import org.cynera.gmse.R;

public class GenreFilter extends CategoryFilter {

    public GenreFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public String getTypeName() {
        return "egenre";
    }

    @Override
    public void appendSummary(StringBuilder sb) {}

    /**
     * Unlike CategoryFilter, selecting every option still produces a query.
     */
    @Override
    public String getQuery() {
        String separator = "";
        final StringBuilder values = new StringBuilder("");
        final int[] ids = options.ids;
        for (int i = 0; i < selection.size(); ++i) {
            if (selection.valueAt(i)) {
                // Example: selected indices 0 and 2 map to 1750 and 3, giving
                // "/m_act[egenre]/1750,3".
                final int id = ids[selection.keyAt(i)];
                values.append(separator).append(id);
                separator = ",";
            }
        }
        // An empty selection produces "", so no segment is added.
        if (values.length() != 0)
            values.insert(0, "/m_act[" + getTypeName() + "]/");

        return values.toString();
    }

    @Override
    public Filters.IntChoices loadOptions(Context context) {
        return Filters.getInstance(context).genres;
    }

    @Override
    public int getAllLabelRes() {
        return R.string.any;
    }
}
