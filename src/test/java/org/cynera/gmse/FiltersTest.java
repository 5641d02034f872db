/*
 * Opens each filter on the main list through its dialog, checks the row's summary text, then
 * presses search and checks the location handed to the results screen. setUp swaps the proxy
 * factory for one that records each requested URL and then throws, so a search never reaches the
 * network and its failure shows as a toast. Rows are addressed by index: 0 categories, 1 genres, 2
 * excluded genres, 5 years, 6 site rating, 8 sorting. One test also rebuilds the activity to check
 * that filters survive a destroy, and that the reset menu item restores the defaults.
 */
package org.cynera.gmse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.slider.RangeSlider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MultiChoiceDialogFragment;
import app.dialog.OptionsFragment;
import app.dialog.SearchResultsFragment;
import app.dialog.YearRangeDialogFragment;
import app.filter.RatingFilter;
import app.proxy.net.ProxyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter dialogs, the rating sliders, reset and saving, and the search query. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * controller is kept so a test can drive the activity through pause, stop and destroy and then
     * build a new one.
     */
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public ListView list;
    /**
     * URLs in the order the proxy factory was asked for them. Tests read it only after waiting for
     * the failure toast, because the request is made from the search's own thread.
     */
    public final List<String> requested = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // The search page is not reachable here: every request is recorded and fails.
        ProxyManager.activeFactory = url -> {
            requested.add(url.toString());
            throw new IOException("offline");
        };
        // Kept separate from setUp so a test can build a fresh activity over the same fake network
        // and singletons.
        start();
    }

    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lvItems);
    }

    /**
     * Renders row index with no view to recycle and flattens it to text with Start.rowText.
     */
    public String row(int index) {
        return Start.rowText(list.getAdapter().getView(index, null, list));
    }

    /**
     * Drains the main looper after the click so the filter's dialog is showing before it is
     * returned.
     */
    public AlertDialog openFilter(int index) {
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the search button and returns the location handed to the results screen. */
    public String search() throws InterruptedException {
        activity.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchResultsFragment results = (SearchResultsFragment) activity.getFragmentManager()
                .findFragmentByTag("SearchResultsFragment");
        Bundle arguments = results.getArguments();
        return arguments.getString("location");
    }

    @Test
    public void categoriesDialogChangesRowAndQueryAndResets() throws Exception {
        AlertDialog dialog = openFilter(0);
        // Checking the first category turns the dialog title into a count of checked items.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("All (1)", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Categories: Movies", row(0));
        String location = search();
        // Besides the category, the location carries the default 7.0 to 10.0 range for both
        // ratings and the default ordering by rating.
        assertEquals("https://www.kinopoisk.ru/top/navigator/m_act%5Bis_film%5D/on/m_act%5Brating%5D/7.0:10.0"
                + "/m_act%5Bex_rating%5D/7.0:10.0/order/rating", location);

        // The search fails offline: the request went to the first page and the error is a toast.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The results screen asks for the first page by appending "/page/1" to the location.
        assertEquals(location + "/page/1", requested.get(0));
        assertEquals("offline", ShadowToast.getTextOfLatestToast());

        // Going up leaves the results screen, so the filter list is showing again.
        activity.onNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = openFilter(0);
        // Neutral clears every check without closing the dialog; OK then turns the row back to
        // "All".
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, dialog.getListView().getCheckedItemCount());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Categories: All", row(0));
    }

    @Test
    public void genreModeSpinnerAndExcludedCounterpart() throws Exception {
        AlertDialog dialog = openFilter(1);
        dialog.getListView().performItemClick(null, 0, 0);
        // Positions 0 and 2 are the two genres that appear in the row summary below.
        dialog.getListView().performItemClick(null, 2, 2);
        MultiChoiceDialogFragment fragment = (MultiChoiceDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("fragment_alert");
        assertEquals(3, fragment.filterSpinner.getAdapter().getCount());
        // The third mode of the spinner adds "|" to the row label and "genre_or" to the query.
        fragment.filterSpinner.setSelection(2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Genres |: Anime, Action", row(1));
        assertTrue(search().contains("/m_act%5Bgenre%5D/1750,3/m_act%5Bgenre_or%5D/on"));

        activity.onNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = openFilter(2);
        ListView choices = dialog.getListView();
        // In the excluded-genres dialog, the genre already chosen at position 0 is shown disabled,
        // while an unchosen one stays enabled.
        assertFalse(choices.getAdapter().getView(0, null, choices).isEnabled());
        assertTrue(choices.getAdapter().getView(1, null, choices).isEnabled());
    }

    @Test
    public void sortDialogTakesOneChoice() throws Exception {
        AlertDialog dialog = openFilter(8);
        // Sorting is single choice; position 2 is "By year", which becomes "/order/year" in the
        // query.
        dialog.getListView().performItemClick(null, 2, 2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sorting: By year", row(8));
        assertTrue(search().endsWith("/order/year"));
    }

    @Test
    public void yearsDialogSetsTheRangeAndTheLowestValueMeansNotSet() throws Exception {
        AlertDialog dialog = openFilter(5);
        YearRangeDialogFragment years = (YearRangeDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("datePicker");
        years.fromPicker.setValue(2010);
        // The bounds are set in reverse order on purpose: the row shows them as entered, while the
        // query puts the smaller year first, as 2000:2010.
        years.toPicker.setValue(2000);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Years: From 2010 To 2000", row(5));
        assertTrue(search().contains("/m_act%5Byears%5D/2000:2010/"));

        activity.onNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = openFilter(5);
        years = (YearRangeDialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker");
        // Neutral resets the lower picker to 1887, its lowest value, which counts as no lower
        // bound: the row shows only "To 1999" and the query leaves the part before the colon
        // empty.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1887, years.fromPicker.getValue());
        years.toPicker.setValue(1999);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Years: To 1999", row(5));
        assertTrue(search().contains("/m_act%5Byears%5D/:1999/"));
    }

    @Test
    public void ratingSliderUpdatesLabelAndFilter() throws Exception {
        // Row 6 is rendered and laid out 720 wide so the slider gets a real size; without layout
        // its width is 0 and the taps would land nowhere.
        ViewGroup item = (ViewGroup) list.getAdapter().getView(6, null, list);
        item.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.layout(0, 0, 720, item.getMeasuredHeight());
        RangeSlider slider = item.findViewById(R.id.ratingSlider);
        float y = slider.getHeight() / 2f;
        // A tap at the slider's horizontal middle moves the nearer thumb, the lower one. The test
        // allows any value strictly between 4 and 6, so padding at the slider's ends does not
        // matter.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, slider.getWidth() / 2f, y, 0));

        OptionsFragment options = (OptionsFragment) activity.getFragmentManager().findFragmentByTag("OptionsFragment");
        RatingFilter rating = (RatingFilter) options.items.get(6);
        assertTrue(rating.range[0] > 4 && rating.range[0] < 6);
        assertEquals(10f, rating.range[1], 0f);
        // The row label uses UrlUtils.format for the lower value, while the query below uses the
        // float's plain string form followed by "10.0".
        String low = app.util.UrlUtils.format(rating.range[0]);
        assertEquals("Site rating: " + low + " – 10", Start.rowText(item));
        assertTrue(search().contains("/m_act%5Brating%5D/" + rating.range[0] + ":10.0"));
    }

    @Test
    public void filtersAreSavedOnPauseAndResetFromTheMenu() {
        AlertDialog dialog = openFilter(8);
        dialog.getListView().performItemClick(null, 3, 3);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Destroying the activity and building a new one shows that the choice of "By name"
        // (position 3) is stored and read back on start.
        controller.pause().stop().destroy();

        start();
        assertEquals("Sorting: By name", row(8));
        // The reset item acts at once, with no confirmation dialog to answer.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("Sorting: By site rating", row(8));
    }
}
