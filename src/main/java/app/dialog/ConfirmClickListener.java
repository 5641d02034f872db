package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

// Applies the checked items, and the title spinner's position if there is one, to the option,
// then notifies the target.
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final BaseChoiceDialogFragment fragment;
    public final ChoiceTarget target;
    public final int index;

    public ConfirmClickListener(BaseChoiceDialogFragment fragment, ChoiceTarget target, int index) {
        this.fragment = fragment;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = this.index;
        ListView list = ((AlertDialog)dialog).getListView();
        // The list's tag is the title spinner only for sortable options; otherwise order 0 is
        // passed.
        fragment.item.setSelection(list.getCheckedItemPositions(), list.getTag() == null ? 0 : ((Spinner) list.getTag()).getSelectedItemPosition());
        // The target is notified after the option holds the new selection.
        target.onChoiceConfirmed(index);
    }
}
