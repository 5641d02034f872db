/*
 * On a long press, reads the "name" of the bookmark at the pressed position and opens an edit-text
 * picker dialog. The dialog is prefilled with that name, titled with the edit-bookmark string, and
 * carries the position.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;
import org.cynera.gmse.R;

import app.filter.Bookmarks;

// Long-pressing a bookmark opens a dialog for editing its name.
public final class EditBookmarkListener implements AdapterView.OnItemLongClickListener {
    public final PickerDialogFragment fragment;

    public EditBookmarkListener(PickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PickerDialogFragment.displayFor(fragment, "type_edit_text",
                (String)((JSONObject)Bookmarks.getInstance().items.opt(position)).opt("name"), R.string.edit_bookmark, position);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
