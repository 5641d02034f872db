/*
 * Validates and saves one extra entered in a dialog row. The key must be non-empty and not used by
 * another extra, and the text must parse as the type picked in the spinner. On success the dialog
 * closes and the display field shows the class name, key and text on three lines. A new field is
 * then inserted into the section, while an edited one drops its old key. The extra is written into
 * the intent's JSON extras, and the field is tagged with its key.
 */
package app.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DeletableTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.intent.action.IntentSpec;
import org.json.JSONException;
import org.cynera.gmse.R;

public final class ValueSaveListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final DeletableTextView valueField;
    public final EditIntentFragment.ExtraSection.ExtraEditListener owner;
    public final TextView summary;
    public final ViewGroup row;

    public ValueSaveListener(EditIntentFragment.ExtraSection.ExtraEditListener owner, ViewGroup row, DeletableTextView valueField, AlertDialog dialog, TextView summary) {
        this.owner = owner;
        this.row = row;
        this.valueField = valueField;
        this.dialog = dialog;
        this.summary = summary;
    }

    @Override
    public final void onClick(View view) {

        // The row must hold the type spinner, the key field and the value field as its first three
        // children.
        Spinner typeSpinner = (Spinner) row.getChildAt(0);
        EditText keyEdit = (EditText) row.getChildAt(1);
        EditText valueEdit = (EditText) row.getChildAt(2);
        // The spinner's items are Class objects naming the value type.
        Class<?> type = (Class<?>) typeSpinner.getSelectedItem();
        String key = keyEdit.getText().toString(), strValue = valueEdit.getText().toString();
        Object value = null;
        boolean error = false;
        String errorString, emptyErrorString = view.getContext().getString(R.string.text_cannot_be_empty);
        if (TextUtils.isEmpty(key)) {
            error = true;
            keyEdit.setError(emptyErrorString);
        } else {
            // An existing key is a duplicate unless it is the edited entry's own key, which its
            // tag holds; a new entry has no tag.
            if (owner.section.fragment.intent.extras.has(key) && !key.equals(valueField.getTag())) {
                error = true;
                errorString = owner.section.fragment.getString(R.string.extra_is_exist);
            } else {
                errorString = null;
            }
            keyEdit.setError(errorString);
        }
        if (TextUtils.isEmpty(strValue)) {
            error = true;
            valueEdit.setError(emptyErrorString);
        } else {
            errorString = null;
            if (type == String.class) {
                value = strValue;
            } else if (type == Character.class) {
                if (strValue.length() == 1) value = strValue.charAt(0);
                else {
                    error = true;
                    errorString = owner.section.fragment.getString(R.string.this_not_char);
                }
            } else if (type == Boolean.class) {
                if ("true".equalsIgnoreCase(strValue)) value = true;
                else if ("false".equalsIgnoreCase(strValue)) value = false;
                else {
                    error = true;
                    errorString = owner.section.fragment.getString(R.string.need_true_or_false);
                }
            } else {
                // Other types are parsed with their static valueOf(String): Integer with "42"
                // gives 42. With "4x", valueOf throws, the exception arrives wrapped as
                // InvocationTargetException, and the error says the text is not an Integer.
                try {
                    Method valueOf = type.getMethod("valueOf", String.class);
                    value = valueOf.invoke(type, strValue);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    error = true;
                    Log.e("AppLog", e.toString());
                } catch (InvocationTargetException e) {
                    error = true;
                    errorString = owner.section.fragment.getString(R.string.its_not) + type.getSimpleName();
                }
            }
            valueEdit.setError(errorString);
        }
        if (!error && keyEdit.getError() == null && valueEdit.getError() == null) {

            dialog.dismiss();
            // For example, the field shows java.lang.Integer, count and 42 on separate lines.
            valueField.setText(new StringBuilder().append(value.getClass().getName()).append('\n').append(key).append('\n').append(strValue));
            // A field without a parent is new and gets inserted. An attached field is being
            // edited, so its old key, held in its tag, is removed before the new put.
            if (valueField.getParent() == null)
                owner.section.insertRow(summary, valueField);
            else owner.section.fragment.intent.extras.remove(valueField.getTag().toString());
            IntentSpec intent = owner.section.fragment.intent;
            Serializable serializable = (Serializable) value;
            // Stored as "<type code>.<value>"; the type code is 'S', 'B' or the lower-cased initial of the class name
            char typeCode = serializable instanceof String ? 'S'
                    : serializable instanceof Boolean ? 'B'
                    : Character.toLowerCase(serializable.getClass().getSimpleName().charAt(0));
            try {
                // For example, Integer 42 under key count is stored as "i.42"; a JSONException
                // here is ignored.
                intent.extras.put(key, typeCode + "." + serializable.toString());
            } catch (JSONException e) {}
            // The tag now holds the saved key, so a later edit of this field may keep that key and
            // will remove it first.
            valueField.setTag(key);
            valueField.setFocusableInTouchMode(true);
            valueField.requestFocus();
        }
    }
}
