/*
 * Opens a popup menu when a touch is released over the right-hand padding of an enabled text
 * field, where its trailing icon sits. The menu is built once, wired to insert variables, and
 * cached on the field's view tag for later taps.
 */
package app.dialog;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.cynera.gmse.R;

public final class ClearButtonTouchListener implements View.OnTouchListener {
    public final EditText editText;

    public ClearButtonTouchListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (editText.isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // This is the width minus the total right padding, in the view's own coordinates
                // like event.getX(). For example, left 100, right 500 and padding 48 give 352, so
                // a release at x 360 opens the menu.
                int clearX = editText.getRight() - editText.getTotalPaddingRight() - editText.getLeft();
                if (event.getX() >= clearX) {
                    PopupMenu menu;
                    Object tag = editText.getTag(R.id.view_tag1);
                    if (tag == null) {
                        menu = new PopupMenu(editText.getContext(), editText);
                        menu.inflate(R.menu.intent_edit_menu);
                        menu.setGravity(Gravity.END);
                        menu.setOnMenuItemClickListener(new VariableInserter(editText));
                        editText.setTag(R.id.view_tag1, menu);
                    } else {
                        menu = (PopupMenu) tag;
                    }
                    editText.requestFocus();
                    menu.show();
                    return true;
                }
            }
        }
        return false;
    }

}
