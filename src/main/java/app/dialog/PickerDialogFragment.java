/*
 * Shows one dialog whose form is chosen by the tag given to displayFor. With "type_edit_text" it
 * is an OK/Cancel dialog around an edit field prefilled with the "name" argument. With "type_list"
 * it is a list where tapping a row reports its index and tapping its right edge deletes that
 * position from Bookmarks. onCreateDialog builds the view and keeps it in listView or editText.
 * onStart, which runs once the dialog exists, wires listeners onto whichever of the two is set.
 * List picks go to the target fragment, which must implement Callback.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import app.filter.Bookmarks;
import org.cynera.gmse.R;

public class PickerDialogFragment extends DialogFragment {

    /**
     * Implemented by the target fragment; onIndexPicked receives the clicked row position.
     */
    public interface Callback {
        void onTextEntered(String text);
        void onIndexPicked(int index);
    }

    public ListView listView;
    public EditText editText;

    /**
     * The tag selects the dialog form, text is stored as "name" for the edit field, and messageId
     * as the title string resource. The dialog is shown through the target's fragment manager.
     */
    public static void displayFor(
            Fragment target, String tag, String text, int messageId, int id) {
        DialogFragment frag = new PickerDialogFragment();

        Bundle args = new Bundle();
        args.putString("name", text);
        args.putInt("title", messageId);
        args.putInt("index", id);

        frag.setArguments(args);
        frag.setTargetFragment(target, 0);
        frag.show(target.getFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        // Requires the arguments set by displayFor, and the tag read below must be non-null, so
        // the fragment has to be shown with a tag.
        builder.setTitle(getArguments().getInt("title"));

        String tag = getTag();
        if (tag.equals("type_edit_text")) {
            LayoutInflater inflater = LayoutInflater.from(builder.getContext());
            final View view = inflater.inflate(R.layout.dialog_edittext, null);
            // Buttons get null listeners here so that onStart can put its own listener directly on
            // each Button. That replaces the builder's handling, under which any button press
            // would dismiss the dialog.
            builder.setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setView(view);

            Dialog dialog = builder.create();
            editText = view.findViewById(R.id.editable);
            editText.requestFocus();
            Window win = dialog.getWindow();
            if (win != null) {
                // Adjust-pan plus state-visible opens the soft keyboard with the dialog and pans
                // the window so the focused field stays in view.
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            return dialog;
        }

        if (tag.equals("type_list")) {
            ListView view = new AutoHeightListView(this, builder.getContext(),
                    null, android.R.attr.listViewStyle);
            listView = view;

            Resources res = getContext().getResources();
            // Only the top and bottom padding are replaced, from dimension resources, keeping the
            // style's left and right padding. getDimension returns pixels, and the cast drops the
            // fraction.
            view.setPadding(view.getPaddingLeft(),
                    (int) res.getDimension(R.dimen.dialog_list_padding_top_no_title),
                    view.getPaddingRight(),
                    (int) res.getDimension(R.dimen.dialog_list_padding_bottom_no_buttons));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setAdapter(new SourceListAdapter(this));
            // resolve the theme's list divider drawable
            Context context = getContext();
            TypedValue value = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // With resolveRefs true, value.resourceId holds the final drawable resource even when
            // the attribute points through another reference.
            theme.resolveAttribute(android.R.attr.listDivider, value, true);
            view.setDivider(context.getResources().getDrawable(value.resourceId, theme));
            view.setFooterDividersEnabled(false);

            // Colour 0 is fully transparent, so nothing is drawn below the last row when the list
            // is pulled past its end.
            view.setOverscrollFooter(new ColorDrawable(0));

            builder.setView(view);
            listView = view;
            return builder.create();
        }
        // Any other tag gets DialogFragment's default plain Dialog. onStart then wires nothing,
        // because neither view field is set.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and the AlertDialog's buttons only exist after that, so
        // getButton below must follow this call.
        super.onStart();
        // Each onCreateDialog branch sets only one of listView and editText, so at most one branch
        // here applies.
        if (listView != null) {
            // One ItemListener serves as both touch and click listener, so the click handler can
            // read the X position recorded by the touch handler.
            ItemListener listener = new ItemListener();
            listView.setOnItemClickListener(listener);
            listView.setOnTouchListener(listener);
            listView.setOnItemLongClickListener(new EditBookmarkListener(this));
        } else if (editText != null) {
            editText.setText(getArguments().getString("name"));
            // Selecting the whole prefilled text lets typing replace it at once.
            editText.selectAll();
            AlertDialog dialog = (AlertDialog) getDialog();
            Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            RenameClickListener listener = new RenameClickListener(this);
            cancel.setOnClickListener(listener);
            ok.setOnClickListener(listener);
        }
    }

    /**
     * Tells a tap on a row's text from a tap on its right edge by remembering where the finger was
     * last lifted.
     */
    public class ItemListener implements ListView.OnTouchListener, ListView.OnItemClickListener {
        public int lastTouchX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only the lift position is kept. A list click is delivered after ACTION_UP, so
            // onItemClick sees this gesture's value. Returning false leaves the event to the
            // ListView, which still produces the click.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastTouchX = (int) event.getX();
            }
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TextView tv = view.findViewById(android.R.id.text1);
            // x is the right end of the text's content area, and past it lies the right padding,
            // including any right-hand compound drawable. Example: getRight 300 and total right
            // padding 48 give x = 252, so a lift at 260 deletes and one at 200 picks.
            int x = tv.getRight() - tv.getTotalPaddingRight();

            if (lastTouchX >= x) {
                Bookmarks data = Bookmarks.getInstance();
                Context context = getContext();
                Objects.requireNonNull(data);
                try {
                    // A failed delete is only logged, and the adapter is still refreshed below.
                    data.delete(position, context);
                } catch (Exception e) {
                    Log.e("FreakMurderer", e.toString(), e);
                }
                BaseAdapter adapter = (BaseAdapter) adapterView.getAdapter();
                adapter.notifyDataSetChanged();
                // While rows remain, the dialog stays open for further deletes. When the last row
                // is gone it falls through and closes.
                if (adapter.getCount() != 0) return;
            } else {
                // The target set in displayFor must implement Callback, or this cast throws. After
                // a pick the dialog is dismissed.
                Callback callback = (Callback) getTargetFragment();
                callback.onIndexPicked(position);
            }
            getDialog().dismiss();
        }
    }
}
