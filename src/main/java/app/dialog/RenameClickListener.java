/*
 * Handles the edit-text dialog's buttons. It hides the keyboard, dismisses the dialog and, for the
 * positive button, delivers non-empty text. A target implementing Callback receives the text. A
 * target that is a PickerDialogFragment instead has the bookmark at this fragment's "index"
 * argument renamed, persisted and its list refreshed.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import org.json.JSONException;

import app.filter.Bookmarks;

// Handles the edit text dialog's buttons: passes the entered text on or renames a bookmark.
public final class RenameClickListener implements View.OnClickListener {
    public final PickerDialogFragment fragment;

    public RenameClickListener(PickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(fragment.editText.getWindowToken(), 0);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        dialog.dismiss();
        // Every button dismisses the dialog; only the positive one, matched by id, goes on.
        if (view.getId() != dialog.getButton(AlertDialog.BUTTON_POSITIVE).getId()) return;

        Fragment callback = fragment.getTargetFragment();
        String text = fragment.editText.getText().toString();
        // Empty text ends the click with no change, even though the dialog is already closed.
        if (text.isEmpty()) return;
        // Callback is checked first, so a target that is both receives the text and no bookmark is
        // renamed.
        if (callback instanceof PickerDialogFragment.Callback) {
            ((PickerDialogFragment.Callback) callback).onTextEntered(text);
        } else if (callback instanceof PickerDialogFragment) {
            PickerDialogFragment picker = (PickerDialogFragment) callback;
            int index = fragment.getArguments().getInt("index");
            Bookmarks bookmarks = Bookmarks.getInstance();
            try {
                bookmarks.items.getJSONObject(index).put("name", text);
                bookmarks.persist();
            } catch (JSONException e) {
                // A failed rename is only logged; the list is still told to refresh.
                Log.e("AppLog", e.toString(), e);
            }
            ((BaseAdapter) picker.listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
