/*
 * Shows a dialog listing the intent menu's labels minus the entry keyed "menu", and hands the
 * chosen key to MovieActionDialogListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import app.intent.action.IntentMenu;

public class TypePickerDialogFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        IntentMenu menu = IntentMenu.getInstance(context);
        String[] labels = menu.labels, keys = menu.keys;
        int len = labels.length - 1, skipCount = 0;
        String[] filteredLabels = new String[len], filteredKeys = new String[keys.length - 1];
        // Once the "menu" key is met, later reads shift by one. For example, keys a, menu, b give
        // len 2: i 0 takes a, and i 1 bumps skipCount and takes b.
        for (int i = 0, j; i < len; i++) {
            if (keys[i].equals("menu")) skipCount++;
            filteredLabels[i] = labels[j = i + skipCount];
            filteredKeys[i] = keys[j];
        }
        builder.setItems(filteredLabels, new MovieActionDialogListener(this, menu, filteredKeys));
        return builder.create();
    }
}
