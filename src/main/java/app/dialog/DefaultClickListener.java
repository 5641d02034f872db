package app.dialog;

import android.view.View;
import android.widget.ListView;

import app.filter.SortFilter;

// This listener is set as the click listener for the "Reset" button found on dialogs
// that are used with filters which use a choice mode of single.
public final class DefaultClickListener implements View.OnClickListener {
    public final BaseChoiceDialogFragment fragment;
    public final ListView list;

    public DefaultClickListener(BaseChoiceDialogFragment fragment, ListView list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        BaseChoiceDialogFragment ctx = fragment;
        // Rechecks the filter's stored index; in single choice this unchecks the current item.
        list.setItemChecked(((SortFilter)ctx.item).getSelectedIndex(), true);
        // Scrolls back to the top.
        list.setSelection(0);
    }
}
