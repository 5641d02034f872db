/*
 * Saves the main screen's current filter set as a named bookmark, then reopens it from the
 * bookmark picker, renames it with a long tap and deletes it with a tap near the row's right edge.
 * Each step is checked against the Bookmarks singleton's JSON array, and the deletion is also
 * checked against the stored preference. setUp resets the singletons before building the activity,
 * so bookmarks from another test cannot leak in.
 */
package org.cynera.gmse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.dialog.PickerDialogFragment;
import app.filter.Bookmarks;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks of filter sets. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Shared by the helpers below; setUp replaces both before every test.
     */
    public MainActivity activity;
    public ListView filters;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity reads fresh singletons rather than
        // state left by an earlier test.
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        filters = activity.findViewById(R.id.lvItems);
    }

    /**
     * Clicks an options-menu item, then drains the main looper so the dialog it opens is actually
     * shown before it is fetched; the cast fails if that item opens anything other than an
     * AlertDialog.
     */
    public AlertDialog menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Row 8 is the sorting filter, the last of the nine rows. The helper checks the choice at
     * position in its single-choice dialog and confirms it.
     */
    public void chooseSort(int position) {
        filters.performItemClick(null, 8, 8);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The singleton's items array holds one JSON object per bookmark; getString throws if the
     * entry at index has no "name" key.
     */
    public String name(int index) throws Exception {
        return ((JSONObject) Bookmarks.getInstance().items.get(index)).getString("name");
    }

    /** Lays the dialog's list out so that its rows exist. */
    public ListView laidOutList(AlertDialog dialog) {
        // The picker's rows exist only after a measure and layout pass, here exactly 600 wide and
        // at most 800 high; without it getChildAt(0) below returns null. The list is read from the
        // fragment tagged "type_list", not from the dialog.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 600, root.getMeasuredHeight());
        return ((PickerDialogFragment) activity.getFragmentManager().findFragmentByTag("type_list")).listView;
    }

    @Test
    public void addPickRenameAndDelete() throws Exception {
        // Add: the name field is filled with the filters' summary.
        AlertDialog add = menu(R.id.action_add_bookmark);
        EditText field = add.findViewById(R.id.editable);
        // The name field starts with the summary of the default filters, whose two ratings run
        // from 7 to 10.
        assertEquals("КП(7-10), IMDB(7-10)", field.getText().toString());
        field.setText("Best");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, Bookmarks.getInstance().items.length());
        assertEquals("Best", name(0));

        // Pick: the saved filters come back.
        chooseSort(2);
        AlertDialog picker = menu(R.id.action_view_bookmarks);
        ListView list = laidOutList(picker);
        // A real child view is passed because the picker acts on the row that was tapped.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Sorting: By site rating", Start.rowText(filters.getAdapter().getView(8, null, filters)));

        // Rename: a long tap opens the name dialog.
        picker = menu(R.id.action_view_bookmarks);
        list = laidOutList(picker);
        // The long-click listener is called directly, since Robolectric does not turn a held touch
        // into a long press here.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editable)).setText("Renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Renamed", name(0));
        // The picker's adapter shows the new name as well, so the list is refreshed in place
        // without reopening it.
        assertEquals("Renamed", list.getAdapter().getItem(0));

        // Delete: a tap on the row's delete icon.
        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP 5 px from the row's right edge comes first, so the list records where the
        // finger lifted. The item click that follows is then taken as a tap on the delete icon
        // rather than as a pick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, row.getWidth() - 5, 5, 0));
        list.performItemClick(row, 0, 0);
        assertEquals(0, Bookmarks.getInstance().items.length());
        // After the last bookmark is deleted the preference holds an empty JSON array, so the
        // deletion is written to storage and not only to memory.
        assertEquals("[]", App.preferences.getString("pref_bookmarks", null));
    }
}
