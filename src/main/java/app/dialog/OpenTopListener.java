/*
 * Builds a top-list search address from the options screen's filters and opens it in a new results
 * fragment on the back stack, then shows an interstitial ad.
 */
package app.dialog;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import app.ads.billing.InterstitialManager;
import app.filter.Filter;
import org.cynera.gmse.MainActivity;

public final class OpenTopListener implements View.OnClickListener {

    public final OptionsFragment fragment;

    public OpenTopListener(OptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        List<Filter> items = fragment.items;
        StringBuilder query = new StringBuilder("https://www.kinopoisk.ru/top/navigator");
        // Filters are appended in list order; a null query means that filter adds nothing.
        for (Filter filter : items) {
            String value = filter.getQuery();
            if (value != null) {
                // Square brackets are percent-encoded, so a fragment like &x[]=1 becomes
                // &x%5B%5D=1.
                value = value.replace("[", "%5B");
                value = value.replace("]", "%5D");
                query.append(value);
            }
        }

        String location = query.toString();
        Activity activity = fragment.getActivity();
        ListFragment resultsFragment = new SearchResultsFragment();
        Bundle bundle = new Bundle();
        // SearchResultsFragment reads this key to start its search thread.
        bundle.putString("location", location);
        resultsFragment.setArguments(bundle);
        MainActivity.replaceFragment(activity, resultsFragment).addToBackStack(null).commit();
        InterstitialManager.showInterstitial(fragment.getActivity());
    }
}
