/*
 * Builds the main filter screen. In onCreate, nine filters are created in a fixed order, and each
 * loads its state from the default shared preferences under its list index; onPause saves each one
 * back under the same index. The adapter renders the rating filters with a range slider and the
 * rest as title and summary rows. Dialogs report choices back through the callbacks here, which
 * update the filter and rebind its row. Bookmarks save the current filters under a name and reload
 * them all from the bookmark's own preferences file, and the menu can also reset the filters, open
 * settings or open a web page.
 */
package app.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;

import app.filter.Bookmarks;
import app.filter.CategoryFilter;
import app.filter.CountryFilter;
import app.filter.Filter;
import app.filter.Filters;
import app.filter.GenreFilter;
import app.filter.GenreModeFilter;
import app.filter.ModeFilter;
import app.filter.OptionFilter;
import app.filter.RatingFilter;
import app.filter.SortFilter;
import app.filter.YearFilter;

import java.util.ArrayList;
import java.util.List;

import app.util.UrlUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.cynera.gmse.R;
import org.cynera.gmse.SettingsActivity;

/**
 * An options fragment.
 */
public class OptionsFragment extends Fragment
        implements ChoiceTarget, YearRangeDialogFragment.YearsCallback, PickerDialogFragment.Callback {

    /**
     * A filter's position in this list is both its row and its preference slot index, so the order
     * set in onCreate is fixed.
     */
    public final List<Filter> items = new ArrayList<>();
    public final LabelFormatter formatter = SharedListener.INSTANCE;
    public ListView listView;
    public SharedPreferences prefs;

    @Override
    public void onChoiceConfirmed(int index) {
        if (getView() == null) return;
        ListView list = this.listView;
        // first is the adapter position of the top visible child, and last = first + children - 1.
        // With first 4 and 6 children, index 7 maps to child 3.
        int first = list.getFirstVisiblePosition(),
                last = first + list.getChildCount() - 1;
        // An off-screen index gets a freshly built, unattached view from the adapter, so
        // bindOption still has a ViewGroup to fill.
        bindOption((ViewGroup) (index >= first && index <= last ?
                        list.getChildAt(index - first)
                        : list.getAdapter().getView(index, null, list)),
                items.get(index)
        );
    }

    @Override
    public void onIndexPicked(int index) {
        try {
            JSONArray bookmarks = Bookmarks.getInstance().items;
            Context context = getContext();
            List<Filter> options = this.items;
            // The bookmark at index names a private preferences file, and every filter reloads
            // from it using its own index before the list redraws. Any failure, such as a bad
            // index or a missing JSON field, is only logged.
            SharedPreferences prefs = context.getSharedPreferences(bookmarks.getJSONObject(index).getString("file"), Context.MODE_PRIVATE);
            for (int i = 0; i < options.size(); i++)
                options.get(i).load(prefs, i);
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("AppLog", e.toString(), e);
        }
    }


    @Override
    public void onYearsSelected(int min, int max, int optionItem) {
        // Throws ClassCastException unless the option at optionItem is a YearFilter.
        YearFilter option = (YearFilter) getOption(optionItem);
        option.fromValue = min;
        option.toValue = max;
        onChoiceConfirmed(optionItem);
    }

    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        OptionFilter<Filters.IntChoices> filter;
        GenreModeFilter first;
        GenreFilter second;
        ModeFilter countryFilter;
        CountryFilter excludedCountryFilter;
        filter = new CategoryFilter(R.string.cats, activity);
        // The load index must match the item's position in items, which onPause and onIndexPicked
        // also rely on.
        filter.load(prefs, 0);
        items.add(filter);
        first = new GenreModeFilter(R.string.genres, activity);
        second = new GenreFilter(R.string.egenres, activity);
        // The two genre filters point at each other through parent, as do the two country filters
        // below, and they are linked before either one loads.
        first.parent = second;
        second.parent = first;
        first.load(prefs, 1);
        items.add(first);
        second.load(prefs, 2);
        items.add(second);
        countryFilter = new ModeFilter(R.string.countries, activity);
        excludedCountryFilter = new CountryFilter(R.string.ecountries, activity);
        countryFilter.parent = excludedCountryFilter;
        excludedCountryFilter.parent = countryFilter;
        countryFilter.load(prefs, 3);
        items.add(countryFilter);
        excludedCountryFilter.load(prefs, 4);
        items.add(excludedCountryFilter);
        YearFilter yearFilter = new YearFilter(R.string.years, activity);
        yearFilter.load(prefs, 5);
        items.add(yearFilter);
        RatingFilter kinopoiskRating = new RatingFilter(R.string.rating_knpsk, activity);
        kinopoiskRating.load(prefs, 6);
        items.add(kinopoiskRating);
        RatingFilter imdbRating = new RatingFilter(R.string.rating_imdb, activity);
        imdbRating.load(prefs, 7);
        items.add(imdbRating);
        OptionFilter<Filters.SortChoices> sortFilter = new SortFilter(R.string.sorting, getActivity());
        sortFilter.load(prefs, 8);
        items.add(sortFilter);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        String value;
        int id = item.getItemId();
        // Only reset returns true directly; the other branches fall through to
        // super.onOptionsItemSelected.
        if (id == R.id.action_reset) {
            for (Filter option : this.items)
                option.reset();
            ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (id == R.id.action_open_knpsk) {
            UrlUtils.openInWebView(getActivity(), "https://kinopoisk.ru/");
        } else if (id == R.id.action_add_bookmark) {
            // ", " follows each filter that added text, and the last two characters are then cut.
            // For example, summaries A, empty and B build "A, B, " and then "A, B".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                int len = builder.length();
                items.get(i).appendSummary(builder);
                if (builder.length() > len) builder.append(", ");
            }
            builder.delete(builder.length() - 2, builder.length());
            value = builder.toString();
            // The joined summary prefills the text-entry picker used to name the bookmark.
            PickerDialogFragment.displayFor(this, "type_edit_text", value, R.string.add_bookmark, -1);
        } else if (id == R.id.action_view_bookmarks) {
            PickerDialogFragment.displayFor(this, "type_list", null, R.string.bookmarks, -1);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // The view-bookmarks item is hidden while there are no bookmarks.
        menu.findItem(R.id.action_view_bookmarks).setVisible(Bookmarks.getInstance().items.length() != 0);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Expects the row's first child to be the title TextView and its second child the summary
     * TextView.
     */
    public static void bindOption(ViewGroup holder, Filter item) {
        TextView title = (TextView) holder.getChildAt(0);
        TextView summary = (TextView) holder.getChildAt(1);
        title.setText(item.getTitle());
        summary.setText(item.getDisplayText());
    }

    @Override
    public Filter getOption(int index) {
        return items.get(index);
    }

    @Override
    public void onTextEntered(String text) {
        try {
            // Saves the current filters under the entered name; a JSON error is logged and nothing
            // else is reported.
            Bookmarks.getInstance().save(text, getContext(), items);
        } catch (JSONException e) {
            Log.e("AppLog", e.toString(), e);
        }
    }

    public final void showRatingRange(TextView rangeView, float min, float max) {
        rangeView.setText(getString(R.string.rating_values, UrlUtils.format(min), UrlUtils.format(max)));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.app_name);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    public void onPause() {
        super.onPause();
        List<Filter> options = this.items;
        // Each filter writes under its list index, and apply commits asynchronously after onPause
        // returns.
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < options.size(); i++)
            options.get(i).save(editor, i);
        editor.apply();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        OptionsAdapter adapter = new OptionsAdapter();
        listView = view.findViewById(R.id.lvItems);
        listView.setOnItemClickListener(new FilterItemClickListener(this));
        listView.setAdapter(adapter);
        view.findViewById(R.id.search_button).setOnClickListener(new OpenTopListener(this));
    }

    public class OptionsAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        public OptionsAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            // The view type is the filter type's ordinal, which ListView requires to stay below
            // getViewTypeCount, here 3.
            return items.get(position).type.ordinal();
        }

        public int getViewTypeCount() {
            return 3;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Filter option = items.get(position);
            int type = getItemViewType(position);
            // Type 2 uses the rating layout, so these rows are recycled only among rating filters.
            if (type == 2) {
                convertView = inflateOrReuse(R.layout.options_item_rating, convertView, parent);
                final TextView rangeView;
                ViewGroup itemView = (ViewGroup) convertView;
                RatingFilter filter = (RatingFilter) items.get(position);
                ViewGroup rateLayout = itemView.findViewById(R.id.ratingLL);
                TextView titleView = (TextView) rateLayout.getChildAt(0);
                rangeView = (TextView) rateLayout.getChildAt(1);
                titleView.setText(filter.name);
                RangeSlider slider = itemView.findViewById(R.id.ratingSlider);
                slider.setLabelFormatter(formatter);
                // range holds the lower and upper rating in slots 0 and 1.
                float min = filter.range[0], max = filter.range[1];
                slider.setValues(min, max);
                // The tags link the slider to its value label and the label to the filter's range
                // array, so code holding just the slider can reach both.
                slider.setTag(rangeView);
                rangeView.setTag(filter.range);
                showRatingRange(rangeView, min, max);
                RangeSliderListener listener = new RangeSliderListener(OptionsFragment.this);
                // The listeners of an earlier bind are cleared, so a recycled slider keeps one.
                slider.clearOnChangeListeners();
                slider.addOnChangeListener(listener);
            } else {
                convertView = inflateOrReuse(R.layout.options_item, convertView, parent);
                // Type 3 rows keep the plain layout without a title or summary being bound.
                if (type != 3) {
                    bindOption((ViewGroup) convertView, option);
                }
            }
            return convertView;
        }

        public final View inflateOrReuse(int resId, View convertView, ViewGroup parent) {
            // Reuses convertView when given; ListView passes only views of the same type, so the
            // layout matches.
            if (convertView == null) {
                convertView = this.inflater.inflate(resId, parent, false);
            }
            return convertView;
        }

    }

}
