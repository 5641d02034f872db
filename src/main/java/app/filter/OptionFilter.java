/*
 * Base for filters that pick indices from an option set T. The options are loaded once in the
 * constructor. The selection, a SparseBooleanArray, stays null until load, reset or setSelection
 * sets it. It is stored as a string set of selected indices under typeName+p. Subclasses supply
 * the default selection, the names and how a new selection is applied.
 */
package app.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArraySet;
import android.util.SparseBooleanArray;

import java.util.Set;

import org.cynera.gmse.R;

public abstract class OptionFilter<T> extends Filter {
    public SparseBooleanArray selection;
    public final T options;
    public String label;

    public OptionFilter(int labelRes, Context context) {
        super(context.getString(labelRes), FilterType.CATEGORY);
        // These overridable calls run during construction; options are set before getLabel because
        // SortFilter's getLabel reads options.names.
        this.options = loadOptions(context);
        label = getLabel(context);
    }

    @Override
    public Filter load(SharedPreferences preferences, int p) {
        final String typeName = getTypeName();
        // A null default separates never-saved from saved-empty: a stored empty set gives an empty
        // selection, while no entry falls back to createSelection.
        final Set<String> indices = preferences.getStringSet(typeName+p, null);
        if (indices != null) {
            selection = new SparseBooleanArray(indices.size());
            for (String s: indices) {
                // Non-numeric entries would throw NumberFormatException.
                final int index = Integer.parseInt(s);
                selection.put(index, true);
            }
        }
        else {
            selection = createSelection();
        }
        return this;
    }

    public String getLabel(Context context) {
        return context.getString(getAllLabelRes());
    }

    /**
     * return R.string.<label> used to display name if nothing selected
     */
    public int getAllLabelRes() {
        return R.string.all;
    }

    @Override
    public void reset() {
        selection = createSelection();
    }

    /**
     * Method should create default selection. Used to reset filter
     */
    public abstract SparseBooleanArray createSelection();

    /**
     * return array with options to choose from
     */
    public abstract String[] getNames();

    /**
     * Save selection into preferences
     */
    @Override
    public Filter save(SharedPreferences.Editor editor, int p) {
        final Set<String> indices = new ArraySet<>();
        // Only true entries are written; keys mapped to false are dropped.
        for (int i = 0; i < selection.size(); ++i) {
            if (selection.valueAt(i)) {
                indices.add(Integer.toString(selection.keyAt(i)));
            }
        }

        editor.putStringSet(getTypeName() + p, indices);
        return this;
    }

    /**
     * Create options used in current filter (example genres/countries/categories)
     */
    public abstract T loadOptions(Context context);

    /*
    set filter selection and parameters
     */
    public abstract void setSelection(SparseBooleanArray selection, int newMode);
}
