/*
 * Hosts the menu editor. On first launch it shows the intent list, and it saves the shared
 * IntentMenu each time the activity pauses. Both the Up button and Back run through onNavigateUp.
 * While a back stack entry exists and an edit screen is found, onNavigateUp compares the edited
 * intent with the stored one. It then either pops the screen or shows a confirm dialog targeted at
 * the edit fragment, asking whether to save.
 */
package org.cynera.gmse;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toolbar;

import app.dialog.EditIntentFragment;
import app.dialog.IntentListFragment;
import app.intent.action.IntentMenu;
import app.dialog2.ConfirmDialogFragment;

/**
 * This activity is used to view and edit menu items.
 */
public class EditMenuActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a fresh start, because after recreation the fragment manager restores the list
        // itself and another replace would add a second copy.
        if (savedInstanceState == null) {
            MainActivity.replaceFragment(this, new IntentListFragment()).commit();
        }

        // Add up button into ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        IntentMenu.getInstance(this).save(this);
    }

    @Override
    public boolean onNavigateUp() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getFragmentManager().findFragmentByTag(EditIntentFragment.class.getSimpleName());
            if (fragment != null) {
                final EditIntentFragment editFragment = (EditIntentFragment) fragment;
                // Copies the current field values into editFragment.intent, so the comparison
                // below sees edits not yet saved.
                editFragment.collectInputs();
                boolean saved = false;
                final int index = editFragment.intentIndex();
                // A negative index counts as not saved, so an intent with no stored position
                // always brings up the dialog.
                if (index >= 0) {
                    if (IntentMenu.getInstance(editFragment.getContext()).items.get(index).equals(editFragment.intent)) {
                        saved = true;
                    }
                }

                if (saved) {
                    editFragment.getFragmentManager().popBackStack();
                } else {
                    DialogFragment dialog = ConfirmDialogFragment.newInstance(
                            editFragment.getString(R.string.want_to_save),
                            null,
                            R.string.yes,
                            R.string.no,
                            R.string.cancel);

                    dialog.setTargetFragment(editFragment, 0);
                    dialog.show(editFragment.getFragmentManager(), "");
                }
            }
            // Returning false while the back stack is not empty keeps the activity open, whether
            // the screen was popped or the dialog shown.
            return false;
        }

        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check, so leaving an edited screen by Back also asks whether
        // to save.
        this.onNavigateUp();
    }
}
