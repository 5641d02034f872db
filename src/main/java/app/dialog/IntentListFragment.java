/*
 * Shows the intent list from the shared intent menu in a drag-sortable list whose rows can be
 * moved, removed or tapped. Tapping a row opens the intent editor with its position, and the
 * action-bar add button opens it with -1 for a new intent; either way this fragment becomes the
 * editor's target. The fragment is retained across configuration changes, and any open snackbar is
 * dismissed when it pauses.
 */
package app.dialog;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PosClickDragSortListView;

import java.util.List;

import app.intent.action.IntentMenu;
import app.intent.action.IntentSpec;
import app.snackbar.Snackbar;
import org.cynera.gmse.MainActivity;
import org.cynera.gmse.R;

public class IntentListFragment extends ListFragment implements Snackbar.Callback {

    public Snackbar sessionHelper;
    public IntentAdapter adapter;

    /**
     * The editor reads the index from the "intentItem" argument, and the transaction goes on the
     * back stack so Back returns to this list.
     */
    public final void openIntentEditor(int position) {
        EditIntentFragment fragment = new EditIntentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("intentItem", position);
        fragment.setArguments(arguments);
        fragment.setTargetFragment(this, 0);
        MainActivity.replaceFragment(getActivity(), fragment).addToBackStack(null).commit();
    }

    @Override
    public ListView getListView() {
        // Throws ClassCastException if the layout's list is not a PosClickDragSortListView.
        return (PosClickDragSortListView) super.getListView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.pref_title_edit_menu);
        ListView list = super.getListView();
        list.setAdapter(adapter = new IntentAdapter(getContext()));
        PosClickDragSortListView dragList = (PosClickDragSortListView) list;
        dragList.setDropListener(new MoveCallback(this));
        dragList.setRemoveListener(new DeleteCallback(this));
        dragList.setPositionedItemClickListener(new FragmentRef(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the fragment is retained, the adapter and snackbar fields survive a rotation.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.add(0, 0, 0, R.string.new_intent);
        menuItem.setIcon(R.drawable.ic_baseline_add_circle_outline_24);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, and item id 0 is what onOptionsItemSelected
        // matches.
        menuItem.setShowAsAction(2);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intents, container, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            openIntentEditor(-1);
            return true;
        }
        return false;
    }

    public void onPause() {
        super.onPause();
        if (sessionHelper != null)
            sessionHelper.dismiss();
    }

    public static class IntentAdapter extends BaseAdapter {

        public final List<IntentSpec> intents;
        public final LayoutInflater inflater;

        public IntentAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Holds the menu singleton's own list rather than a copy, so changes made to it
            // elsewhere appear after notifyDataSetChanged.
            this.intents = IntentMenu.getInstance(context).items;
        }

        public Object getItem(int i) {
            return intents.get(i);
        }

        /**
         * Ids are positions, so they shift when rows are moved or removed.
         */
        public long getItemId(int i) {
            return i;
        }

        public int getCount() {
            return intents.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.intent_item, parent, false);
            CheckedTextView view = convertView.findViewById(android.R.id.text1);
            IntentSpec spec = intents.get(position);
            view.setTag(spec);
            view.setText(spec.name);
            view.setChecked(spec.checked);
            // Skips the check-mark transition, so a recycled row shows its new state at once
            // instead of animating from the previous row's state.
            view.jumpDrawablesToCurrentState();
            return convertView;
        }
    }


}
