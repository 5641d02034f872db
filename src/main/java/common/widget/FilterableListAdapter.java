/*
 * Keeps only the items whose toString contains the typed text, ignoring case. getFilter hands out
 * one ItemFilter. Its performFiltering, which Filter runs on a worker thread, fills originalValues
 * once from fetchInstalledPackages under lock and matches against a copy. publishResults then
 * swaps objects on the UI thread and notifies. After the first pass, objects holds the shown
 * subset while originalValues keeps the full list.
 */
package common.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter whose filter keeps the items containing the typed text. The full list is loaded
 * once, by fetchInstalledPackages, on the first filter pass.
 */
public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Guards the one-time fill and the copying of originalValues across filter runs.
     */
    public final Object lock = new Object();
    public final Context context;
    public List<T> objects;
    public ArrayList<T> originalValues;
    public boolean notifyOnChange = true;
    public boolean objectsFromResources;
    public Filter filter;

    public FilterableListAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.objects = objects;
    }

    /**
     * The values the filter chooses from; by default the adapter's own items.
     */
    public ArrayList<T> fetchInstalledPackages() {
        // Copies objects as they stand at the first filter pass; subclasses can return another
        // source instead.
        return new ArrayList<>(objects);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once, so every caller shares the same filter.
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    public class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            ArrayList<T> values;
            synchronized (lock) {
                if (originalValues == null) {
                    originalValues = fetchInstalledPackages();
                }
                // Matching runs on this copy outside the lock, so only the fill and the copy are
                // serialized.
                values = new ArrayList<>(originalValues);
            }
            // A null or empty prefix returns the whole list.
            if (prefix != null && prefix.length() > 0) {
                // Both sides are lower-cased with Locale.ROOT so the device language cannot change
                // matching: "ma" matches "Maps" and "Gmail".
                String text = prefix.toString().toLowerCase(Locale.ROOT);
                ArrayList<T> matches = new ArrayList<>();
                for (T value : values) {
                    if (value.toString().toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(value);
                    }
                }
                values = matches;
            }
            FilterResults results = new FilterResults();
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            objects = (List<T>) results.values;
            // An empty result invalidates the list view, while any match only refreshes it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
