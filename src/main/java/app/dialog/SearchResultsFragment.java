/*
 * Shows movies found by a background MovieSearchThread for the address passed as the location
 * argument. The thread reports back through MessageHandler on the main looper, which appends
 * movies to ResultsAdapter and resets the loading state. Reaching the end of a list of 50 or more
 * rows asks the thread for more, showing a progress footer and a stop item meanwhile. The fragment
 * is retained, so the thread and its results outlive activity recreation.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.intent.action.IntentMenu;
import app.movie.search.Movie;
import app.movie.search.MovieSearchThread;

import org.cynera.gmse.R;

public class SearchResultsFragment extends ListFragment {

    public ResultsAdapter adapter;
    public MenuItem stopItem;
    public MovieSearchThread searchThread;
    public String titlePrefix;

    /**
     * Runs search-thread messages on the main thread. The weak reference keeps pending messages
     * from holding a finished fragment, and messages for a fragment that is gone or detached are
     * dropped.
     */
    public static class MessageHandler extends Handler {

        public final WeakReference<SearchResultsFragment> outerRef;

        public MessageHandler(SearchResultsFragment resultsFragment) {
            super(Looper.getMainLooper());
            this.outerRef = new WeakReference<>(resultsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultsFragment outer = outerRef.get();
            if (outer == null || !outer.isAdded()) return;
            switch (msg.what) {
                // Code 2 carries one Movie; it is appended and the loading state is reset, which
                // also refreshes the count in the title.
                case 2:
                    outer.adapter.items.add((Movie) msg.obj);
                    outer.finishSearch();
                    break;
                case 1:
                    if (msg.obj != null) {
                        Toast.makeText(outer.getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    outer.finishSearch();
                    break;
                // Code 10 only shows a toast and leaves the loading state as it is; obj must be
                // non-null here.
                case 10:
                    Toast.makeText(outer.getActivity(),
                            msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Backs the result list with one row per movie plus an optional progress footer row after the
     * last movie. Row child views are cached in the row's keyed tags. Posters come from the search
     * thread's bitmap cache or are requested from the thread.
     */
    public class ResultsAdapter extends BaseAdapter {

        /**
         * Holds 0 or 1, the number of footer rows that follow the movies; getCount adds it
         * directly.
         */
        public int footerState;
        public final LayoutInflater inflater;
        public final int ratingColor;
        public final List<Movie> items;

        public ResultsAdapter() {
            this.footerState = 0;
            this.items = new ArrayList<>();
            Activity activity = getActivity();
            this.inflater = LayoutInflater.from(activity);
            this.ratingColor = activity.getColor(R.color.rating_good);
        }

        @Override
        public int getCount() {
            return this.items.size() + this.footerState;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The footer gets the header-or-footer type, which ListView does not recycle, so the
         * progress bar never lands in the recycle pool of the movie rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (this.footerState == 1 && position == this.items.size())
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            return super.getItemViewType(position);
        }

        /**
         * Stores the child with that id under the same id as a keyed tag, so getView reads it back
         * without searching the tree again.
         */
        public final void bindViewId(View view, int resId) {
            view.setTag(resId, view.findViewById(resId));
        }

        public final TextView getTextView(View parentView, int resId) {
            return (TextView) parentView.getTag(resId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // the progress footer is kept as the list view's tag
            if (getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                // The footer always returns the same ProgressBar that onViewCreated stored.
                return (View) parent.getTag();
            }

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.searched_movie_item, parent, false);
                bindViewId(convertView, R.id.film_poster);
                bindViewId(convertView, R.id.film_rus_name);
                bindViewId(convertView, R.id.film_name);
                bindViewId(convertView, R.id.film_genre);
                bindViewId(convertView, R.id.imdb_rating_value);
                bindViewId(convertView, R.id.film_rating_value);
                bindViewId(convertView, R.id.film_country);
            }

            Movie movie = this.items.get(position);

            // Movie poster
            ImageView imageView = (ImageView) convertView.getTag(R.id.film_poster);
            MovieSearchThread searchThread = SearchResultsFragment.this.searchThread;

            Bitmap bitmap = searchThread.bitmapCache.get(movie.imgUrl);
            // On a cache miss, the placeholder is shown and the view is tagged with the wanted
            // URL. The view is then handed to the search thread's handler with code 3. On a hit,
            // the bitmap is set at once.
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.no_poster);
                imageView.setTag(movie.imgUrl);
                searchThread.handler.obtainMessage(3, imageView).sendToTarget();
            } else {
                imageView.setImageBitmap(bitmap);
            }

            // Text views
            getTextView(convertView, R.id.film_rus_name).setText(movie.rusName);
            getTextView(convertView, R.id.film_name).setText(movie.name);
            getTextView(convertView, R.id.film_genre).setText(TextUtils.join(", ", movie.genres));

            TextView ratingValue = getTextView(convertView, R.id.film_rating_value);
            // The rating is shown with one decimal in the default locale, so 6.84 shows as 6.8, or
            // as 6,8 in a comma-decimal locale.
            ratingValue.setText(String.format(Locale.getDefault(), "%.1f", movie.ratingValue));
            // Scores of 7 or more take the highlight color. Lower scores copy the title's colors,
            // which also clears a highlight left on a recycled row.
            if (movie.ratingValue >= 7f) {
                ratingValue.setTextColor(this.ratingColor);
            } else {
                ratingValue.setTextColor(getTextView(convertView, R.id.film_name).getTextColors());
            }

            TextView imdbRatingValue = getTextView(convertView, R.id.imdb_rating_value);
            if (movie.imdbRatingValue >= 7f) {
                imdbRatingValue.setTextColor(this.ratingColor);
            } else {
                imdbRatingValue.setTextColor(getTextView(convertView, R.id.film_name).getTextColors());
            }
            imdbRatingValue.setText(String.format(Locale.getDefault(), "%.1f", movie.imdbRatingValue));

            TextView movieCountries = getTextView(convertView, R.id.film_country);
            String countriesString;
            // A trailing ... marker is glued to the last real country instead of being joined with
            // a comma, so A, B, ... gives A, B.... A lone ... is shown as is.
            if ("...".equals(movie.countries[movie.countries.length - 1])) {
                int endIndex = movie.countries.length - 1;
                if (endIndex != 0) {
                    StringBuilder countries = new StringBuilder().append(movie.countries[0]);
                    for (int i = 1; i < endIndex; i++) {
                        countries.append(", ").append(movie.countries[i]);
                    }
                    countries.append("...");
                    countriesString = countries.toString();
                } else {
                    countriesString = TextUtils.join(", ", movie.countries);
                }
            } else {
                countriesString = TextUtils.join(", ", movie.countries);
            }
            movieCountries.setText(countriesString);

            return convertView;
        }
    }

    /**
     * The title is the prefix followed by the number of movies loaded so far, for example the
     * prefix then 12.
     */
    public final void updateTitle() {
        getActivity().setTitle(this.titlePrefix + this.adapter.items.size());
    }

    /**
     * Swaps the loading indicator for the list, drops the footer, refreshes the rows and title,
     * and hides the stop item. stopItem must already exist, so the options menu has to be created
     * first.
     */
    public void finishSearch() {
        this.setListShown(true);
        this.adapter.footerState = 0;
        this.adapter.notifyDataSetChanged();
        updateTitle();
        this.stopItem.setVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.titlePrefix = getString(R.string.search_title) + ": ";
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the search thread and adapter across configuration changes
        // instead of starting a new search.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        this.adapter = new ResultsAdapter();

        Bundle arguments = getArguments();
        // Without arguments, no search thread is started and searchThread stays null.
        if (arguments == null) return;

        this.searchThread = new MovieSearchThread(arguments.getString("location"), new MessageHandler(this));
        this.searchThread.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Stop item
        this.stopItem = menu.add(0, R.id.action_quit_search_thread, 0, R.string.stop);
        this.stopItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.stopItem.setIcon(R.drawable.ic_stop);
        // The stop item shows only while the thread is neither idle nor stopped, which also holds
        // when the menu is rebuilt after recreation.
        this.stopItem.setVisible(!searchThread.idle && !searchThread.stopped);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // For a retained fragment this runs only on final removal, so the thread survives
        // rotations but not leaving the screen.
        if (this.searchThread != null) {
            this.searchThread.quit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_quit_search_thread) {
            if (this.searchThread != null) {
                this.searchThread.quit();
            }
            // Stopping resets the UI at once rather than waiting for a message from the thread.
            finishSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setEmptyText(this.getString(R.string.nothing_found));

        ListView listView = this.getListView();
        Activity activity = getActivity();
        // A new ProgressBar is made for each created view and kept as the list's tag, where
        // getView finds the footer.
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
        listView.setTag(progressBar);
        listView.setAdapter(this.adapter);

        Context context = getContext();
        IntentMenu intentMenu = IntentMenu.getInstance(context);
        // The tap and long-press handlers come from IntentMenu by preference key, with intent:0
        // and menu passed as the fallbacks.
        listView.setOnItemClickListener(intentMenu.findAction(context.getString(R.string.pref_short_tap), "intent:0"));
        listView.setOnItemLongClickListener(intentMenu.findAction(context.getString(R.string.pref_long_tap), "menu"));

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts only once the list holds 50 rows or more; shorter lists never ask
                // for more.
                if (totalItemCount < 50) return;
                // The last row is visible, for example 8 rows shown from index 42 out of 50. When
                // requestStart returns true, a new fetch began, so the footer and the stop item
                // appear.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (searchThread.requestStart()) {
                        adapter.footerState = 1;
                        adapter.notifyDataSetChanged();
                        stopItem.setVisible(true);
                    }
                }
            }
        });

        // With no results yet the progress view shows; a recreated view that already has results
        // shows the list at once.
        this.setListShown(this.adapter.getCount() > 0);
    }
}
