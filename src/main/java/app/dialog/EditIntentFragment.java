/*
 * Fragment screen that edits one IntentSpec through a form and writes it back to the intent list
 * of its target fragment. onCreate puts a JSON clone of the chosen item, or a fresh spec, into the
 * intent field, and the retained instance keeps it across view rebuilds. onViewCreated builds the
 * fields, adapters and rows from that spec. Extra, category and flag rows go right after their add
 * buttons and are counted by their sections. collectInputs copies the text fields and category
 * rows back into the spec, and saveAndClose stores it, persists the menu and pops the back stack.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DeletableTextView;
import android.widget.DropDownEditText;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.cynera.gmse.R;

import app.intent.action.IntentMenu;
import app.intent.action.IntentSpec;
import app.movie.search.Movie;
import common.util.ViewUtils;
import common.widget.FilterableListAdapter;
import app.dialog2.ConfirmDialogFragment;

public class EditIntentFragment extends Fragment
        implements ConfirmDialogFragment.DialogResultListener {

    //copy field values into the edited intent
    public void collectInputs() {
        intent.name = nameField.getText().toString();
        // Empty optional fields become null through textOf, while the name is kept exactly as
        // typed.
        intent.packageName = textOf(packageField);
        intent.className = textOf(classField);
        intent.action = textOf(actionField);
        intent.data = textOf(dataField);
        intent.mimeType = textOf(mimeField);
        // Category rows are read by position into intent.categories here; flag values are not read
        // here, they are stored on each drop-down pick instead.
        categorySection.updateValues(categoryButton);
    }

    public final void saveAndClose() {
        // Needs a target fragment that is an IntentListFragment.
        IntentListFragment target = (IntentListFragment) getTargetFragment();
        int index = intentIndex();
        IntentSpec spec = intent;
        // An index of -1 from intentIndex means a new item, so the spec is appended; otherwise it
        // replaces the entry at that index, and the adapter is told to redraw either way.
        if (index == -1) {
            IntentListFragment.IntentAdapter adapter = target.adapter;
            adapter.intents.add(spec);
            adapter.notifyDataSetChanged();
        } else {
            IntentListFragment.IntentAdapter adapter = target.adapter;
            adapter.intents.set(index, spec);
            adapter.notifyDataSetChanged();
        }
        //persist the list
        IntentMenu.getInstance(target.getActivity()).save(target.getActivity());
        getFragmentManager()   .popBackStack();
    }

    public static class ItemAdapter<T> extends FilterableListAdapter<T> {
        public ItemAdapter(Context context, List<T> items) {
            super(context, android.R.layout.simple_spinner_dropdown_item, items);
        }

        @Override public T getItem(int position) {
            return objects.get(position);
        }
        @Override public View getView(int i, View v, ViewGroup p) {
            // Reuses a recycled row or inflates the framework's drop-down item layout, which is a
            // TextView.
            if(v==null) v = LayoutInflater
                .from(p.getContext())
                .inflate(android.R.layout.simple_spinner_dropdown_item, p,false);
            TextView tv = (TextView) v;
            T item = objects.get(i);
            tv.setText(item.toString().isEmpty() ? "<none>" : item.toString());
            return v;
        }
    }

    /**
     * Adapter for the package field. While loadState is LOADING it reports one extra row drawn as
     * a progress spinner and disables item clicks; notifyDataSetChanged or
     * notifyDataSetInvalidated switches it to DONE.
     */
    public static class InstalledAppAdapter extends ItemAdapter<String> {
        public InstalledAppAdapter(Context context) {
            super(context, new ArrayList<>());
        }

        //do not allow item clicks during load
        @Override public boolean isEnabled(int i) {
            return loadState == DONE;
        }
        //reserve view type for spinner
        static final int SPINNER = -2;
        @Override public int getItemViewType(int position) {
            // Gives the spinner row a view type of its own, apart from text rows, when views are
            // reused.
            return loadState == LOADING
                    ? SPINNER
                    : super.getItemViewType(position);
        }
        @Override public int getViewTypeCount() {
            // One type for text rows and one for the spinner row.
            return 2;
        }
        @Override public View getView(int i, View v, ViewGroup p) {
            if(loadState == LOADING) {
                //spinner
                if (p.getTag() == null) {
                    // The spinner is built once and cached on the parent's tag, so each later
                    // loading pass returns the same view.
                    ProgressBar spinner = new ProgressBar(p.getContext(), null, android.R.attr.progressBarStyleSmall);
                    spinner.setForegroundGravity(Gravity.CENTER_HORIZONTAL);
                    spinner.setPadding(0, 10, 0, 10);
                    p.setTag(spinner);
                }
                return (View) p.getTag();
            }
            //skip spinner view
            if(v==p.getTag()) v = null;
            // A recycled view may be the cached spinner, which is not a TextView; setting it to
            // null just above makes the base class inflate a text row instead.
            return super.getView(i,v,p);
        }
        //add spinner when loading
        @Override public int getCount() {
            // loadState doubles as the extra row count: with 0 packages while loading the count is
            // 0 + 1 = 1, the spinner row; once DONE it adds 0.
            return super.getCount() + loadState;
        }
        //change to normal state when loaded
        @Override public void notifyDataSetChanged() {
            // Any data update ends the loading state, so the spinner row is gone on the next
            // redraw.
            loadState = DONE;
            super.notifyDataSetChanged();
        }
        @Override public void notifyDataSetInvalidated() {
            loadState = DONE;
            super.notifyDataSetInvalidated();
        }
        static final byte
                DONE = 0,
                LOADING = 1;
        /**
         * Starts as LOADING so the list shows the spinner row until one of the notify methods
         * runs.
         */
        public volatile byte loadState = LOADING;

        @Override public ArrayList<String> fetchInstalledPackages() {
            ArrayList<String> list = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            list.add("");
            for (ApplicationInfo applicationInfo : installedApps)
                list.add(applicationInfo.packageName);
            return list;
        }
    }

    /**
     * Adapter for the class field, listing the exported activities of the package named in query.
     * lastQuery records the package the current list was built for, and loadState is LOADING
     * whenever the two differ.
     */
    public static class ActivityNameAdapter extends InstalledAppAdapter {
        public ActivityNameAdapter(Context context) {
            // Field initializers run after super returns, so query is "" and lastQuery is null
            // when the check below runs; "".equals(null) is false, so a new adapter starts
            // LOADING.
            super(context);
            //initial state
            loadState = !query.equals(lastQuery)
                    ? LOADING
                    : DONE;
        }

        /**
         * query is set by the package field's watcher; lastQuery changes only when a fetch runs.
         */
        public String query = "", lastQuery;

        /**
         * Records the query first, so later checks compare against the package this list was
         * fetched for even when the lookup fails.
         */
        @Override public ArrayList<String> fetchInstalledPackages() {
            //cache query
            lastQuery = query;
            //full activity info
            PackageManager pManager = context.getPackageManager();
            ArrayList<String> list = new ArrayList<>();
            try {
                // GET_ACTIVITIES fills pInfo.activities. An unknown package throws
                // NameNotFoundException and leaves the list empty, and a package with no
                // activities returns before the reset entry is added.
                PackageInfo pInfo = pManager.getPackageInfo(query,
                        PackageManager.GET_ACTIVITIES);
                //invalid package
                if (pInfo.activities == null) return list;
                //empty string for reset
                list.add("");
                // Only exported activities are kept, since those are the ones another app may
                // start.
                for (ActivityInfo activityInfo : pInfo.activities)
                    if (activityInfo.exported)
                        list.add(activityInfo.name);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return list;
        }

        //refresh when package name changed
        public void refresh() {
            // Does nothing while the list matches the query; otherwise it empties the items under
            // the lock, then filters again with no constraint to rebuild them.
            if (loadState == LOADING) {
                //clear the current items
                notifyOnChange = false;
                originalValues = null;
                synchronized (lock) {
                    ArrayList<String> values = originalValues;
                    if (values != null) {
                        values.clear();
                    } else {
                        objects.clear();
                    }
                    objectsFromResources = false;
                }
                if (notifyOnChange) {
                    notifyDataSetChanged();
                }
                getFilter().filter(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the fields are bound in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_edit_intent, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, intent survives a configuration change, so the spec being
        // edited is kept instead of being reloaded from the menu.
        if (intent == null) {
            int index = intentIndex();
            String json = null;
            IntentSpec copy;
            //existing Intent
            if (index >= 0) {
                //clone to keep changes separate until saving
                IntentSpec existing = IntentMenu.getInstance(getActivity()).items.get(index);
                try {
                    // The round trip through JSON yields a separate spec, so edits to its arrays,
                    // such as categories and flags, do not reach the stored item before saving.
                    json = existing.toJson().toString();
                } catch (JSONException ignored) {}
                copy = IntentSpec.fromJson(json);
            } else {
                //new Intent
                copy = new IntentSpec((String) null);
            }
            intent = copy;
        }
        //save flags and show options
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Pairs an Intent FLAG_ constant name with its int value; toString returns the name, so
     * drop-downs show and filter by it.
     */
    public static class FlagEntry {
        public final String name;
        public final int value;
        public FlagEntry(String name, int value) {
            this.name = name;
            this.value = value;
        }
        @Override public String toString() {
            return name;
        }
    }

    /**
     * Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), used for every inserted row and every
     * dialog field.
     */
    public final ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(-1, -2);

    @SuppressLint("ClickableViewAccessibility")
    public final void     setAddIconEnabled(EditText e, boolean enabled) {
        if(enabled) {
            e.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_baseline_add_24), null);
            e.setOnTouchListener(new ClearButtonTouchListener(e));
        } else {
            e.setCompoundDrawablesWithIntrinsicBounds(0,    0, 0,                                                  0);
            e.setOnTouchListener(null);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item gets id Menu.NONE, which is the id onOptionsItemSelected matches to run the
        // test.
        MenuItem testItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Test Intent");
        testItem.setIcon(R.drawable.ic_baseline_play_arrow_24);
        testItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Needs arguments set on the fragment. The "intentItem" int picks the item to edit, and the
     * default of -1 when it is absent marks a new intent.
     */
    public final int intentIndex() {
        Bundle args = getArguments();
        return args.getInt("intentItem", -1);
    }

    public static final int DEFAULT_INDEX = 0;
    public AutoCompleteTextView classField;
    public AutoCompleteTextView packageField;
    public AutoCompleteTextView actionField;
    public EditText             dataField;
    public EditText             mimeField;
    public EditText             nameField;

    /**
     * The spec being edited. It is set in onCreate only while null, is kept by the retained
     * instance, and receives form values through collectInputs.
     */
    public IntentSpec intent;

    /**
     * Manages the extra rows placed after the add button, which is passed in as anchor. A click on
     * that button creates a row and opens its editor dialog at once.
     */
    public class ExtraSection implements
            //handle add button click
            View.OnClickListener {

        /**
         * Number of rows inserted after the anchor; those rows sit at child indexes anchor + 1
         * through anchor + addedCount.
         */
        public int addedCount = 0;

        public final EditIntentFragment fragment = EditIntentFragment.this;

        public final View anchor;

        public ExtraSection(View anchor) {
            this.anchor = anchor;
        }

        /**
         * Assumes the button and the anchor share a parent. With the anchor at child 3 and two
         * rows already added, the new row goes to 3 + 3 = 6, right after them.
         */
        public void insertRow(TextView button, View row) {
            ((ViewGroup)  button.getParent())
                    .addView(row, indexInParent() + (++addedCount), rowParams);
        }

        public int indexInParent() {
            return ((ViewGroup) anchor.getParent()).indexOfChild(anchor);
        }

        @Override public void onClick(View button) {
            //create a row and open its editor
            createRow().callOnClick();
        }

        /**
         * Builds an extra row but does not insert it. onViewCreated inserts rows for existing
         * extras, and a new row is handed straight to its editor.
         */
        public View createRow() {
            final TextView anchorExtra = (TextView) anchor;
            DeletableTextView extraField = (DeletableTextView) LayoutInflater
                    .from(EditIntentFragment.this.getContext())
                    .inflate(R.layout.deletable_text_view, null);

            //wire the delete button
            extraField.setOnRightIconTouchUpListener(
                    new DeleteListener(this));

            // A click on the row opens the editor, which loads the extra named by the row's tag
            // when one is set.
            extraField.setOnClickListener(new ExtraEditListener(extraField, anchorExtra));
            return extraField;
        }

        //dialog for filling extra type/value
        public class ExtraEditListener implements View.OnClickListener {
            private final DeletableTextView extraField;
            private final TextView anchorExtra;
            public final ExtraSection section = ExtraSection.this;

            ExtraEditListener(DeletableTextView extraField, TextView anchorExtra) {
                this.extraField = extraField;
                this.anchorExtra = anchorExtra;
            }

            @Override public void onClick(View tv) {
                AlertDialog.Builder builder = new AlertDialog.Builder(tv.getContext());
                // A row not yet in the layout has no parent, so a new row titles the dialog as add
                // and an inserted row titles it as edit.
                builder.setTitle(tv.getParent() == null ? R.string.add_extra : R.string.edit_extra);

                Context ctx = tv.getContext();
                LinearLayout content = new LinearLayout(ctx);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
                // 20 dp converted to pixels for the screen's density, applied to every side but
                // the bottom.
                int pad = (int) ViewUtils.dpToPx(ctx, 20);
                content.setPadding(pad, pad, pad, 0);
                content.setLayoutParams(params);
                content.setOrientation(LinearLayout.VERTICAL);

                Spinner spinner = new Spinner(ctx, null, 0, R.style.WidgetMaterialSpinnerUnderlined, Spinner.MODE_DROPDOWN);
                //basic types only
                final Class[] types = new Class[]{String.class, Boolean.class, Byte.class, Character.class, Double.class, Float.class, Integer.class, Long.class, Short.class};
                // The spinner lists the types in array order, so String at index 0 is the default
                // type for a new extra.
                ArrayAdapter<Class<?>> typeAdapter = new TypeSpinnerAdapter(this, ctx, android.R.layout.simple_spinner_item, types);
                typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(typeAdapter);

                EditText key   = createField(R.string.key);

                final EditText   value = createField(R.string.value);

                content.addView(spinner, rowParams);
                content.addView(  key  , rowParams);
                content.addView(  value, rowParams);

                //load existing
                if (tv.getTag() != null) {
                    // The tag holds the extra's key. The type is found by the value's class: an
                    // Integer value selects index 6 of types.
                    String name = (String) tv.getTag();
                    Object extra = intent.getExtra(name);
                    spinner.setSelection(Arrays.asList(types).indexOf(extra.getClass()));
                    key.setText(name);
                    value.setText(String.valueOf(extra));
                }
                //show the add icon for strings
                if(spinner.getSelectedItem() == String.class)
                    setAddIconEnabled(value, true);
                // Keeps the add icon in step with the chosen type while the dialog is open.
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener(value));

                builder.setView(content);
                builder.setNegativeButton(R.string.cancel, null);
                //listener is set below
                builder.setPositiveButton(android.R.string.ok, null);

                final AlertDialog dialog = builder.create();

                dialog.show();
                // getButton only returns the button after show(). Replacing its click listener
                // bypasses the builder's automatic dismiss, so a click runs ValueSaveListener
                // instead of closing the dialog on its own.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new ValueSaveListener(this, content, extraField, dialog, anchorExtra));
            }

            public final EditText createField(int id) {
                EditText field = new EditText(EditIntentFragment.this.getContext(), null, android.R.attr.editTextStyle);
                field.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                field.setSingleLine();
                field.setHint(id);
                return field;
            }

            /**
             * Shows the add icon on the value field only while String is the selected type.
             */
            public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
                public final EditText valueField;

                public SpinnerSelectionListener(EditText valueField) {
                    this.valueField = valueField;
                }

                @Override public void onNothingSelected(AdapterView<?> adapterView) {

                }

                @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    setAddIconEnabled(valueField, adapterView.getAdapter().getItem(i) == String.class);
                }
            }
        }
    }
    /**
     * Variant of the extra section whose rows are drop-down editors over items and are inserted as
     * soon as they are created. Row text goes into intent.categories by position in updateValues,
     * and removeAt deletes by position when a row is cleared.
     */
    public class CategorySection<T> extends ExtraSection {

        /**
         * Reads the addedCount children after the anchor as EditTexts, so the button passed must
         * share the anchor's parent. Row i is written to categories index i, replacing any value
         * already there.
         */
        public void updateValues(TextView button) {
            ViewGroup parent = (ViewGroup) button.getParent();
            int start = indexInParent();
            //rows follow the add button
            start++;
            for(int i = 0; i < addedCount; i++) {
                String value = ((EditText) parent.getChildAt(start+i)).getText().toString();
                try {
                    intent.categories.put(i, value);
                } catch (JSONException ignored) {}
            }
        }

        public void setAt(int index, T item) {

        }

        public void removeAt(int index) {
            intent.categories.remove(index);
        }

        public final List<T> items;

        /**
         * Category rows take free text without suggestions, while the drop-down offers the known
         * names.
         */
        public void configureEditor(DropDownEditText editor) {
            editor.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            editor.setHint(R.string.category);
        }

        @Override public View createRow() {
            final Context ctx = EditIntentFragment.this.getContext();
            DropDownEditText editor = new DropDownEditText(ctx, null);
            editor.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            editor.setEms(10);
            // setImportantForAutofill exists only from API 26 (O) on, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                //disable autofill
                editor.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);

            configureEditor(editor);

            editor.setAdapter(new ItemAdapter<T>(ctx, items));
            //remove the row when the empty item is picked
            editor.setOnItemClickListener(new DropDownItemClickListener(this, editor));
            // Unlike ExtraSection.createRow, this inserts the row here, right after the earlier
            // rows.
            insertRow((TextView) anchor, editor);
            // Top padding of 15 dp; the other sides keep the editor's own values.
            int pad = (int) ViewUtils.dpToPx(ctx, 15);
            editor.setPadding(editor.getPaddingLeft(), pad, editor.getPaddingRight(), editor.getPaddingBottom());
            return editor;
        }

        /**
         * Creating the row already inserts it; focus and showDropDown then open the list so a name
         * can be picked right away.
         */
        @Override public void onClick(View button) {
            DropDownEditText cell = (DropDownEditText) createRow();
            //focus
            cell.requestFocus();
            cell.showDropDown();
        }

        /**
         * items backs the drop-down of every row; button is the anchor after which rows go.
         */
        public CategorySection(List<T> items, View button) {
            super(button);
            this.items = items;
        }
    }

    /**
     * Flag rows. A pick stores the FlagEntry value into intent.flags by position, and the row's
     * text can only be chosen from the drop-down.
     */
    public class FlagSection extends CategorySection {

        /**
         * Runs on each non-empty pick; item is a FlagEntry from the flag list, and its int value
         * is stored at the row's index.
         */
        @Override public void setAt(int index, Object item) {
            FlagEntry entry = (FlagEntry) item;
            try {
                intent.flags.put(index, entry.value);
            } catch (JSONException ignored) {}
        }

        @Override public void configureEditor(DropDownEditText editor) {
            editor.setHint(R.string.flag);
            //no keyboards
            editor.setInputType(android.text.InputType.TYPE_NULL);
            // Clearing the key listener blocks hardware key input as well, so the text changes
            // only through picks.
            editor.setKeyListener(null);
        }

        @Override public void removeAt(int index) {
            intent.flags.remove(index);
        }
        public FlagSection(List items, View button) {
            super(items, button);
        }
    }

    public TextView        categoryButton;
    public                 CategorySection<String> categorySection;

    /**
     * Empty text maps to null, so unset optional fields are stored as absent rather than as "".
     */
    public final String textOf(EditText editor) {
        String text = editor.getText().toString();
        return text.isEmpty() ? null : text;
    }
    /**
     * Result from a ConfirmDialogFragment: negative leaves without saving, positive saves only
     * when the name is valid, and any other button id does nothing.
     */
    @Override public void onDialogButton(String tag, DialogInterface dialog, int id) {
        switch (id) {
        //cancel
        case DialogInterface.BUTTON_NEGATIVE:
            getFragmentManager().popBackStack();
            break;
        case DialogInterface.BUTTON_POSITIVE:
            if (validateName()) {
                saveAndClose();
            }
            break;
        }
    }

    /**
     * Sets or clears the error on the name field. Only the empty string fails, so a name made of
     * spaces passes.
     */
    public final boolean validateName() {
        nameField.setError(
                nameField.getText().toString()
                          .isEmpty()
                ?
                getString(R.string.text_cannot_be_empty) : null);
        //enable dialog to close
        return nameField.getError() == null;
    }

    /**
     * Runs each time the view is built, so all fields and rows are rebuilt from intent, which
     * holds the latest values because onSaveInstanceState calls collectInputs.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //set title
        getActivity().setTitle(R.string.edit_intent);

        //hook button click
        ButtonClickListener buttonListener = new ButtonClickListener(this);
        // Both buttons share one listener, which tells them apart by id.
        view.findViewById(android.R.id.button2).setOnClickListener(buttonListener);
        view.findViewById(android.R.id.button1).setOnClickListener(buttonListener);

        final ArrayList<String> actionNames = new ArrayList<>();
        actionNames.add("");
        final ArrayList<String> categoryNames = new ArrayList<>();
        categoryNames.add("");
        final ArrayList<FlagEntry> flagNames = new ArrayList<>();
        flagNames.add(new FlagEntry("",0));
        try {
            // Reads the public constants of Intent by name prefix: ACTION_ and CATEGORY_ fields
            // hold strings, and FLAG_ fields hold ints kept with their names. An
            // IllegalAccessException stops the scan but keeps what was already collected.
            for (Field field : Intent.class.getFields()) {
                String name = field.getName();
                if (name.startsWith("ACTION_"))
                    actionNames.add((String) field.get(Intent.class));
                else if (name.startsWith("CATEGORY_"))
                    categoryNames.add((String) field.get(Intent.class));
                else if (name.startsWith("FLAG_"))
                    flagNames.add(new FlagEntry(name, field.getInt(Intent.class)));
            }
        } catch (IllegalAccessException ignored) {
        }


        //setName
        EditText nameField = view.findViewById(R.id.name);
        // Stored on the fragment so that collectInputs and validateName can read it later.
        this.nameField = nameField;
        //restore in new View
        nameField.setText(intent.name);

        //setPackage
        AutoCompleteTextView packageField = view.findViewById(R.id.package_id);
        this.packageField = packageField;
        //restore in new View
        packageField.setText(intent.packageName, false);
        InstalledAppAdapter spa = new InstalledAppAdapter(getActivity());
        spa.getFilter().filter(null);
        packageField.setAdapter(spa);

        //setClass
        final AutoCompleteTextView classField = view.findViewById(R.id.class_id);
        this.classField = classField;
        // The false argument sets the text without filtering, so the drop-down stays closed.
        classField.setText(intent.className, false);
        classField.setAdapter(new ActivityNameAdapter(getContext()));
        // On focus, the shared listener refreshes the activity list if the package changed.
        classField.setOnFocusChangeListener(FocusRefreshListener.INSTANCE);
        TextWatcher packageWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override public void afterTextChanged(Editable editable) {
                // Three characters is the shortest package text that enables the class field:
                // "com" enables it and sets the query, while "co" clears and disables it.
                if(editable.length() >= 3) {
                    classField.setEnabled(true);
                    ActivityNameAdapter adapter = (ActivityNameAdapter) classField.getAdapter();
                    //mark the class list for reload when the package changed
                    adapter.query = editable.toString();
                    // Only a query that differs from the last fetched one marks the list for
                    // reload, so focusing again with the same package keeps the loaded activities.
                    adapter.loadState = !adapter.query.equals(adapter.lastQuery)
                            ? InstalledAppAdapter.LOADING
                            : InstalledAppAdapter.DONE;
                } else {
                    classField.setText("", false);
                    classField.setEnabled(false);
                }
            }
        };
        // The watcher is also run once by hand below, so the class field's enabled state matches
        // the restored package text.
        packageField.addTextChangedListener(packageWatcher);
        //init
        packageWatcher.afterTextChanged(packageField.getText());

        //setAction
        //items are preloaded
        final AutoCompleteTextView actionField = view.findViewById(R.id.action);
        this.actionField = actionField;
        actionField.setText(intent.action, false);

        ItemAdapter<String> nameAdapter = new ItemAdapter<>(getContext(), actionNames);
        actionField.setAdapter(nameAdapter);

        //setData
        final EditText dataField = view.findViewById(R.id.data);
        this.dataField = dataField;
        // The data field always shows the add icon.
        setAddIconEnabled(dataField, true);
        dataField.setText(intent.data);

        //setMime
        EditText mimeField =  view.findViewById(R.id.mime_type);
        this.mimeField = mimeField;
        mimeField.setText(intent.mimeType);

        //setExtras
        TextView addExtraButton =  view.findViewById(R.id.add_extra);
        // Rows for extras are placed after this button.
        ExtraSection extraSection = new ExtraSection(addExtraButton);

        addExtraButton.setOnClickListener(extraSection);

        //setCategories
        TextView addCategoryButton = view.findViewById(R.id.add_category);
        this.categoryButton = addCategoryButton;
        // Kept in a field because collectInputs reads its rows through categoryButton.
        categorySection = new CategorySection<>(categoryNames, addCategoryButton);

        addCategoryButton.setOnClickListener(categorySection);

        //setFlags
        View addFlagButton = view.findViewById(R.id.add_flag);
        FlagSection flagSection = new FlagSection(flagNames, addFlagButton);
        addFlagButton.setOnClickListener(flagSection);

        //render from json
        Iterator<String> iterator = intent.extras.keys();
        // Each stored extra gets a row showing type name, key and value on three lines, such as
        // java.lang.Integer, count and 5. The key goes into the tag so the editor can load it
        // again.
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object existingExtra = intent.getExtra(key);
            //type.getName\nkey\nval
            String format = String.valueOf(existingExtra);
            // ExtraSection.createRow does not insert the row, so insertRow follows.
            TextView extra = (TextView) extraSection.createRow();
            extra.setText(existingExtra.getClass().getName() + '\n' + key + '\n' + format);
            //make available for edit
            extra.setTag(key);
            extraSection.insertRow(addExtraButton, extra);
        }
        // CategorySection.createRow inserts each row itself, so the rows come out in array order
        // after the button.
        for (int i = 0; i < intent.categories.length(); i++) {
            AutoCompleteTextView row = (AutoCompleteTextView) categorySection.createRow();
            row.setText(intent.categories.optString(i), false);
        }
        for (int i = 0; i < intent.flags.length(); i++) {
            AutoCompleteTextView row = (AutoCompleteTextView) flagSection.createRow();
            int flag = intent.flags.optInt(i);
            String flagName = null;
            // The int is mapped back to a name by a linear search where the first match wins; a
            // flag value of 0 matches the leading "" entry, and a value with no entry leaves
            // flagName null.
            for (FlagEntry entry : flagNames) {
                if (entry.value == flag) {
                    flagName = entry.name;
                    break;
                }
            }
            row.setText(flagName, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //hide the keyboard when leaving the screen
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the fragment's view to close the soft keyboard opened for its
        // fields.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the form into intent before state is saved; the retained instance then rebuilds
        // the next view from these values.
        collectInputs();
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        // Matches the Test Intent item, which was added with id Menu.NONE.
        case Menu.NONE: {
            collectInputs();
            // A sample Movie with a fixed URL and fixed titles supplies the values from which
            // toIntent builds a launchable Intent.
            Movie movie = new Movie();
            String url = "https://www.kinopoisk.ru/film/1046969/";
            movie.movieUrl = url;
            String name = "Wonder Woman 1984 (2020)";
            movie.name = name;
            String rusName = "Чудо-женщина: 1984";
            movie.rusName = rusName;
            Intent testIntent = intent.toIntent(movie);
            // Any failure to start, such as no matching activity, is shown in a toast and logged
            // instead of crashing.
            try {
                getContext().startActivity(testIntent);
            } catch (Exception ex) {
                Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.e("ExampleUser", ex.getLocalizedMessage(), ex);
            }
        }
        }
        // The result always comes from the base class, whether or not the test ran.
        return super.onOptionsItemSelected(item);
    }
}
