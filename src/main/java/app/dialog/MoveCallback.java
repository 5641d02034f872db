/*
 * Reorders the intent list after a drag-and-drop, moving one spec from its old index to its new
 * one.
 */
package app.dialog;

import com.mobeta.android.dslv.DragSortListView;

import app.intent.action.IntentSpec;

public final class MoveCallback implements DragSortListView.DropListener {

    public final IntentListFragment fragment;

    public MoveCallback(IntentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void drop(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // toPosition counts after the removal: drop(0, 2) on A, B, C first leaves B, C and
            // then puts A at index 2.
            IntentSpec spec = fragment.adapter.intents.get(fromPosition);
            fragment.adapter.intents.remove(fromPosition);
            fragment.adapter.notifyDataSetChanged();
            fragment.adapter.intents.add(toPosition, spec);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
