/*
 * Clears every checked row, then checks the rows from a fresh selection made by the option. After
 * that it scrolls to the top and refreshes the title count.
 */
package app.dialog;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

// Replaces the checked items with the selection the option creates.
public final class ResetClickListener implements View.OnClickListener {
    public final MultiChoiceDialogFragment fragment;
    public final ListView list;

    public ResetClickListener(MultiChoiceDialogFragment fragment, ListView list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        MultiChoiceDialogFragment ctx = fragment;
        SparseBooleanArray checkedPositions = list.getCheckedItemPositions();
        for (int i = 0; i < checkedPositions.size(); i++)
            list.setItemChecked(checkedPositions.keyAt(i), false);
        // The new selection's false entries are applied too, so every key it holds ends in its
        // given state.
        checkedPositions = ctx.item.createSelection();
        for (int i = checkedPositions.size(); --i >= 0;)
            list.setItemChecked(checkedPositions.keyAt(i), checkedPositions.valueAt(i));
        list.setSelection(0);
        // Called directly because setItemChecked does not fire the list's item click listener.
        ctx.updateTitle(list,null,0,0);
    }
}
