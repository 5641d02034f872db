/*
 * Drives EditMenuActivity: a drag-sort list of IntentMenu items and an editor fragment for a
 * single IntentSpec. Where a tap on a row lands decides what it does: x 715 on the 720-wide layout
 * toggles the checkmark, while x 10 opens the editor on that item. Tests cover reordering, removal
 * with undo, adding an item and finding it among the short-tap choices in settings, autocomplete
 * suggestions, typed extras and their validation, the category drop-down, the variable popup, the
 * unsaved-changes prompt and the test button. The menu starts with two items, as the counts after
 * removal and after adding show.
 */
package org.cynera.gmse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DropDownEditText;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.PosClickDragSortListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import app.dialog.EditIntentFragment;
import app.dialog.IntentListFragment;
import app.intent.action.IntentMenu;
import app.intent.action.IntentSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intent menu list and the intent editor. */
@RunWith(RobolectricTestRunner.class)
public class IntentEditorTest {

    /**
     * controller is kept so a test can pause the activity and save its state before opening
     * settings.
     */
    public ActivityController<EditMenuActivity> controller;
    public EditMenuActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        controller = Robolectric.buildActivity(EditMenuActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs every pending main-looper task, such as fragment commits and dialog shows.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays out the whole window at 720 by 1280, so list children exist and compound drawables have
     * bounds. The fixed x values the tests tap at assume this width.
     */
    public void layOut() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    public IntentListFragment listFragment() {
        return (IntentListFragment) activity.getFragmentManager().findFragmentByTag("IntentListFragment");
    }

    public EditIntentFragment editor() {
        return (EditIntentFragment) activity.getFragmentManager().findFragmentByTag("EditIntentFragment");
    }

    /** Taps row position at x, as the user's finger lifts there. */
    public void tap(int position, int x) {
        // The layout runs before the touch so that getChildAt(position) returns a row.
        PosClickDragSortListView list = (PosClickDragSortListView) listFragment().getListView();
        layOut();
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP comes before the item click, so the list knows the x the finger lifted at
        // when it handles the click.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    public void fill(EditText field, String text) {
        field.setText(text);
    }

    @Test
    public void checkMarkTogglesAndDropReorders() {
        IntentMenu menu = IntentMenu.getInstance(activity);
        // The first item starts checked; a tap near the right edge only clears the check and opens
        // no editor.
        tap(0, 715);
        assertFalse(menu.items.get(0).checked);
        assertNull(editor());

        PosClickDragSortListView list = (PosClickDragSortListView) listFragment().getListView();
        String first = menu.items.get(0).name;
        // moveItem stands in for a finished drag, and the menu's own list follows the new order.
        list.moveItem(0, 1);
        assertEquals(first, menu.items.get(1).name);
    }

    @Test
    public void removeShowsTheUndoBarAndUndoPutsTheItemBack() {
        IntentMenu menu = IntentMenu.getInstance(activity);
        String first = menu.items.get(0).name;
        layOut();
        PosClickDragSortListView list = (PosClickDragSortListView) listFragment().getListView();
        // Removal is completed by delayed main-looper tasks, so idleFor runs one second of them
        // before the checks.
        list.removeItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, menu.items.size());
        View bar = activity.findViewById(R.id.snackContainer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Deleted", ((TextView) bar.findViewById(R.id.snackMessage)).getText().toString());
        TextView undo = bar.findViewById(R.id.snackButton);
        assertEquals("UNDO", undo.getText().toString());
        // Undo puts the item back at its old position, not at the end, and hides the bar again.
        undo.performClick();
        assertEquals(2, menu.items.size());
        assertEquals(first, menu.items.get(0).name);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void newItemIsSavedAndOfferedAsTapAction() {
        // Menu item 0 on this screen opens the editor on a new, empty item.
        shadowOf(activity).clickMenuItem(0);
        idle();
        EditIntentFragment editor = editor();
        fill(editor.nameField, "Search elsewhere");
        fill(editor.actionField, Intent.ACTION_SEARCH);
        fill(editor.dataField, "%NAME");
        // android.R.id.button1 is the save button inside the editor fragment's own view.
        editor.getView().findViewById(android.R.id.button1).performClick();
        idle();
        IntentMenu menu = IntentMenu.getInstance(activity);
        assertEquals(3, menu.items.size());
        IntentSpec saved = menu.items.get(2);
        assertEquals(Intent.ACTION_SEARCH, saved.action);
        // Saving writes the whole menu to "pref_menu_items" in the "intents_preferences" file.
        assertTrue(activity.getSharedPreferences("intents_preferences", 0)
                .getString("pref_menu_items", "").contains("Search elsewhere"));

        tap(2, 715);
        assertTrue(saved.checked);
        // The pause stores the checked state before SettingsActivity reads the menu.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings
                .getFragmentManager().findFragmentById(R.id.fragment_container);
        ListPreference shortTap = (ListPreference) fragment.findPreference("pref_short_tap");
        // Short-tap choices use "intent:" followed by the item's index, so the third item appears
        // as "intent:2" with its name as the label.
        assertTrue(Arrays.asList(shortTap.getEntryValues()).contains("intent:2"));
        assertTrue(Arrays.asList(shortTap.getEntries()).contains("Search elsewhere"));
    }

    @Test
    public void suggestionsFilterAsTyped() throws Exception {
        tap(0, 10);
        EditIntentFragment editor = editor();
        // Suggestions are filtered off the main thread, so the check waits until the list has
        // narrowed to between 1 and 9 entries.
        editor.actionField.setText("SEARCH");
        ListAdapter actions = editor.actionField.getAdapter();
        TestSupport.waitFor(() -> actions.getCount() > 0 && actions.getCount() < 10);
        for (int i = 0; i < actions.getCount(); i++) {
            assertTrue(actions.getItem(i).toString().contains("SEARCH"));
        }
        AutoCompleteTextView packages = editor.packageField;
        packages.setText("cynera");
        // Package suggestions come from installed packages; only this app's own package matches
        // "cynera".
        TestSupport.waitFor(() -> packages.getAdapter().getCount() == 1);
        assertEquals("org.cynera.gmse", packages.getAdapter().getItem(0));
    }

    /** Opens the extra dialog of a new row, fills it and presses OK; returns the dialog. */
    public AlertDialog extra(Class<?> type, String key, String value) {
        return extra(editor().getView().findViewById(R.id.add_extra), type, key, value);
    }

    /** The same through the view that opens the dialog, a row for an extra that exists. */
    public AlertDialog extra(View opener, Class<?> type, String key, String value) {
        opener.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Spinner spinner = (Spinner) content.getChildAt(0);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i) == type) spinner.setSelection(i);
        }
        ((EditText) content.getChildAt(1)).setText(key);
        ((EditText) content.getChildAt(2)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * field 1 is the key field, field 2 the value field; the error is null when that field passed.
     */
    public CharSequence error(AlertDialog dialog, int field) {
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return ((EditText) content.getChildAt(field)).getError();
    }

    @Test
    public void extrasAreCheckedByTheirType() {
        tap(0, 10);
        IntentSpec intent = editor().intent;
        // Each invalid entry leaves the dialog open and sets the error on the field at fault.
        assertEquals("Cannot be empty", error(extra(String.class, "", "x"), 1).toString());
        assertEquals("Not a single character", error(extra(Character.class, "c", "ab"), 2).toString());
        assertEquals("Must be true or false", error(extra(Boolean.class, "b", "maybe"), 2).toString());
        assertEquals("Not a valid Integer", error(extra(Integer.class, "n", "x"), 2).toString());

        AlertDialog good = extra(Integer.class, "n", "42");
        // A valid Integer closes the dialog and is stored as the string shown, while getExtra
        // turns it back into the number 42.
        assertFalse(good.isShowing());
        assertEquals("i.42", intent.extras.optString("n"));
        assertEquals(42, intent.getExtra("n"));
        assertEquals("This key already exists", error(extra(String.class, "n", "x"), 1).toString());
        // Renaming another extra to that key is refused as well, and "n" keeps its value.
        extra(String.class, "s", "x");
        // Extra rows are tagged with their key, so the row of "s" can be found and reopened.
        View other = editor().getView().findViewWithTag("s");
        assertEquals("This key already exists", error(extra(other, String.class, "n", "y"), 1).toString());
        assertEquals("i.42", intent.extras.optString("n"));

        // A tap on the centre of the row's delete icon removes the extra and its row.
        layOut();
        TextView row = editor().getView().findViewWithTag("n");
        // The x is the centre of the right-hand drawable: the width, minus the right padding,
        // minus half the icon's width. For example, a 700 px row with 16 px padding and a 48 px
        // icon gives 700 - 16 - 24 = 660.
        int x = row.getWidth() - row.getPaddingRight() - row.getCompoundDrawables()[2].getBounds().width() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, row.getHeight() / 2, 0));
        assertFalse(intent.extras.has("n"));
        assertNull(row.getParent());
    }

    @Test
    public void aTapOnACategoryCaretOpensTheList() {
        tap(0, 10);
        editor().getView().findViewById(R.id.add_category).performClick();
        // Adding a category focuses its new row. The row's drop-down is dismissed first, so the
        // later check can only pass if the caret tap reopened it.
        DropDownEditText row = (DropDownEditText) editor().getView().findFocus();
        row.dismissDropDown();
        layOut();
        // The tap lands on the caret's left part.
        int x = row.getWidth() - row.getPaddingRight() - row.getCompoundDrawables()[2].getBounds().width() * 3 / 4;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, row.getHeight() / 2, 0));
        assertTrue(row.isPopupShowing());
    }

    @Test
    public void variableMenuInsertsAtTheCursor() {
        tap(0, 10);
        EditText data = editor().dataField;
        data.setText("see now");
        // The cursor sits at 4, between "see " and "now".
        data.setSelection(4);
        layOut();
        // A lift 2 px from the data field's right edge opens the popup of variables.
        data.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, data.getWidth() - 2, 5, 0));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.var_id));
        assertEquals("see %IDnow", data.getText().toString());
        // "%ID" is inserted at offset 4, and the cursor moves to its end: 4 + 3 = 7.
        assertEquals(7, data.getSelectionStart());
    }

    @Test
    public void upWithUnsavedChangesAsks() {
        tap(0, 10);
        IntentMenu menu = IntentMenu.getInstance(activity);
        String name = menu.items.get(0).name;

        // No edits: Up leaves the editor at once, and then the list screen for its parent.
        activity.onNavigateUp();
        idle();
        assertNull(editor());
        // A second Up, on the list screen, returns true as it leaves for the parent screen.
        assertTrue(activity.onNavigateUp());

        // Cancel keeps the editor, No drops the edit, Yes saves it.
        int[] answers = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int answer : answers) {
            // No and Yes close the editor, so it is reopened on the first item before the next
            // answer.
            if (editor() == null) tap(0, 10);
            editor().nameField.setText("Changed");
            // Back raises the same prompt as Up once the name has been edited.
            activity.onBackPressed();
            idle();
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Save changes?", shadowOf(question).getTitle().toString());
            question.getButton(answer).performClick();
            idle();
            if (answer == DialogInterface.BUTTON_NEUTRAL) {
                assertNotNull(editor());
            } else {
                assertNull(editor());
                assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? "Changed" : name, menu.items.get(0).name);
            }
        }
    }

    @Test
    public void testButtonStartsTheBuiltIntent() {
        tap(0, 10);
        EditIntentFragment editor = editor();
        // The %URL placeholder is filled with a concrete page address in the started intent. Menu
        // item 0 in the editor is the test action, which starts the intent at once without saving
        // it.
        fill(editor.dataField, "%URL");
        shadowOf(activity).clickMenuItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.kinopoisk.ru/film/1046969/", started.getDataString());
    }
}
