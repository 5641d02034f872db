/*
 * Inserts a placeholder token chosen from a popup menu into an edit field at the cursor, then puts
 * the cursor just after the token.
 */
package app.dialog;

import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.cynera.gmse.R;

public final class VariableInserter implements PopupMenu.OnMenuItemClickListener {

    public final EditText editText;

    public VariableInserter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final String name;
        switch (item.getItemId()) {
            case R.id.var_id:
                name = "%ID";
                break;
            case R.id.var_year:
                name = "%YEAR";
                break;
            case R.id.var_name:
                name = "%NAME";
                break;
            case R.id.var_rus_name:
                name = "%RUS_NAME";
                break;
            case R.id.var_url:
                name = "%URL";
                break;
            default:
                // Unknown menu ids return false, leaving the click unhandled.
                return false;
        }

        int start = editText.getSelectionStart();
        // With text abc and the cursor at 1, choosing the id item gives a%IDbc and moves the
        // cursor to 4.
        editText.setText(new StringBuilder(editText.getText()).insert(start, name));
        editText.setSelection(start + name.length());

        return true;
    }
}
