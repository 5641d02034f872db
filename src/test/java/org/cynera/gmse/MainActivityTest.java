/*
 * Builds the main activity with default filters, checks the text of all nine rows in adapter order
 * and checks the window title.
 */
package org.cynera.gmse;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheNineFiltersWithTheirDefaults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvItems);
        StringBuilder rows = new StringBuilder();
        // Each row is rendered with no view to recycle and flattened by Start.rowText. Rows are
        // joined with newlines, so the expected text ends with one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(Start.rowText(list.getAdapter().getView(i, null, list))).append('\n');
        }
        assertEquals("Categories: All\nGenres: Any\nExcluded genres: Any\nCountries: Any\n"
                + "Excluded countries: Any\nYears: Any\nSite rating: 7 – 10\nIMDb rating: 7 – 10\n"
                + "Sorting: By site rating\n", rows.toString());
        assertEquals("Movie Search", activity.getTitle().toString());
    }
}
