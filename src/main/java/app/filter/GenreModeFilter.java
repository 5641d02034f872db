/*
 * Mode-capable filter over the genre choices with type name "genre". In mode 1 the query ends with
 * "/m_act[genre_and]/on".
 */
package app.filter;

import android.content.Context;

public class GenreModeFilter extends ModeFilter {

    public GenreModeFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public String getTypeName() {
        return "genre";
    }

    @Override
    public Filters.IntChoices loadOptions(Context context) {
        return Filters.getInstance(context).genres;
    }
}
