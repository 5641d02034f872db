/*
 * Uses the genre-style query over the country choices with type name "ecountry", which keys both
 * the query and saved preferences. It adds nothing to the summary.
 */
package app.filter;

import android.content.Context;

public class CountryFilter extends GenreFilter {

    @Override
    public Filters.IntChoices loadOptions(Context context) {
        return Filters.getInstance(context).countries;
    }

    public CountryFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public String getTypeName() {
        return "ecountry";
    }

    @Override
    public void appendSummary(StringBuilder sb) {
    }
}
