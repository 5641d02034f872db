/*
 * Adds an integer mode to the id-list filter: 0 none, 1 "and", 2 "or". The mode adds a query
 * segment and a title suffix, is saved beside the selection, and is returned as the Sortable
 * order. By default it works on countries with type name "country".
 */
package app.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

public class ModeFilter extends CountryFilter implements Sortable {

    public int mode;

    public ModeFilter(int labelRes, Context context) {
        super(labelRes, context);
    }

    @Override
    public int getOrder() {
        return mode;
    }

    @Override
    public String getTypeName() {
        return "country";
    }

    @Override
    public void appendSummary(StringBuilder sb) {
        final String[] names = options.names;
        String separator = "";
        for (int i = 0; i < selection.size(); ++i) {
            if (selection.valueAt(i)) {
                // Shows only the first selected name, then "..." once a second selected entry is
                // found; for example, two selections give "Name...".
                if (!separator.isEmpty()) {
                    sb.append(separator);
                    break;
                }

                final String name = names[selection.keyAt(i)];
                sb.append(name);
                separator = "...";
            }
        }
    }

    @Override
    public String getQuery() {
        String mode = "";
        switch (this.mode) {
            case 1: mode = "and"; break;
            case 2: mode = "or"; break;
        }
        if (mode.length() > 0) {
            // Example: mode 1 gives "/m_act[country_and]/on", appended after the id segment even
            // when nothing is selected.
            mode = "/m_act[" + getTypeName() + '_' + mode + "]/on";
        }
        return super.getQuery() + mode;
    }

    @Override
    public void reset() {
        // Clears the selection through OptionFilter before zeroing the mode.
        super.reset();
        mode = 0;
    }

    @Override
    public void setSelection(SparseBooleanArray selection, int newMode) {
        this.selection = selection;
        this.mode = newMode;
    }

    @Override
    public String getTitle() {
        String s = "";
        switch (this.mode) {
            case 1: s = " +"; break;
            case 2: s = " |"; break;
        }

        return super.getTitle() + s;
    }

    @Override
    public Filter load(SharedPreferences preferences, int p) {
        // The mode key uses the class simple name plus position, such as "GenreModeFilter_0",
        // which is separate from the selection key typeName+p.
        mode = preferences.getInt(getClass().getSimpleName()+'_'+p, 0);
        return super.load(preferences, p);
    }

    @Override
    public Filter save(SharedPreferences.Editor editor, int p) {
        editor.putInt(getClass().getSimpleName()+'_'+p, mode);
        return super.save(editor, p);
    }
}
