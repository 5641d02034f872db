/*
 * An EditTextPreference whose dialog edits the proxy host plus a type spinner and port, username
 * and password fields. Each time the dialog is built, onAddEditTextToDialogView places the extra
 * views around the host field and fills them from shared preferences. onDialogClosed writes them
 * back only when the dialog is confirmed. showDialog swaps the positive button's listener for
 * ProxyPortClickListener. The type list and which fields are enabled depend on whether
 * ProxyManager.factoryMethod is null.
 */
package org.cynera.gmse.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.proxy.ui.ProxyPortClickListener;
import app.proxy.net.ProxyManager;

import org.cynera.gmse.R;

public class ProxyPreference extends EditTextPreference {
	
	/**
	 * Created once and reused for every dialog opening, which is why they are detached before
	 * being added again.
	 */
	public final Spinner typeSpinner;
	public final EditText usernameEditText;
	public final EditText passwordEditText;
	public final EditText portEditText;
	
	@SuppressWarnings("deprecation")
	public ProxyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base class stores the host text under this key; the other fields use their own
		// pref_proxy_* keys.
		setKey("pref_proxy_host");
		typeSpinner = new Spinner(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
		typeSpinner.setPadding(0, 0, 0, 0); // To be aligned with edit text
		String[] proxyTypes;
		// HTTPS is offered only with a factory method; the stored type is the list position, so
		// HTTP 0, SOCKS 1, HTTPS 2.
		if(ProxyManager.factoryMethod == null) {
			proxyTypes = new String[] {"HTTP", "SOCKS"};
		} else {
			proxyTypes = new String[] {"HTTP", "SOCKS", "HTTPS"};
		}
        ArrayAdapter<CharSequence> typesAdapter = new ArrayAdapter<CharSequence>(
            context, android.R.layout.simple_spinner_item, (CharSequence[]) proxyTypes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The tag holds the host field's left padding, set in onAddEditTextToDialogView,
				// and is used on both sides to line the spinner text up with it.
				view.setPadding((int) parent.getTag(), 0, (int) parent.getTag(), 0);
				return view;
			}
		};
		typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typesAdapter);
		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Credentials are disabled only for HTTP without a factory method; for example,
				// position 1 (SOCKS) enables them.
				boolean typeRequiresUserPassword = position == 0 && ProxyManager.factoryMethod == null;
				usernameEditText.setEnabled(!typeRequiresUserPassword);
				passwordEditText.setEnabled(!typeRequiresUserPassword);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		};
		typeSpinner.setOnItemSelectedListener(itemSelectedListener);
		
		// The listener reads these fields only when a selection fires, which happens after they
		// are assigned here.
		portEditText = new EditText(context, attrs);
		usernameEditText = new EditText(context, attrs);
		passwordEditText = new EditText(context, attrs);
	}
	
	public final void styleField(EditText editText, int res) {
		editText.setHint(getContext().getString(res));
		editText.setSingleLine();
		editText.setInputType(
		    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
	
	@Override
	public void onAddEditTextToDialogView(View dialogView, EditText editText) {
		// A view that already has a parent cannot be added again, so the old container is emptied,
		// removing everything in it.
		ViewParent portOldParent = portEditText.getParent();
		if(portOldParent != null) {
			((ViewGroup) portOldParent).removeAllViews();
		}
		
		
		super.onAddEditTextToDialogView(dialogView, editText);
		
		ViewGroup parent = (ViewGroup) editText.getParent();
		ViewGroup.MarginLayoutParams editTextParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams
				.WRAP_CONTENT);
		typeSpinner.setTag(editText.getPaddingLeft());
		// Index 0 puts the spinner above the host field; port, username and password are appended
		// after it in that order.
		parent.addView(typeSpinner, 0, editTextParams);
		parent.addView(portEditText, editTextParams);
		parent.addView(usernameEditText, editTextParams);
		parent.addView(passwordEditText, editTextParams);
		SharedPreferences sPrefs = getSharedPreferences();
		styleField(editText, R.string.host);
		styleField(portEditText, R.string.port);
		styleField(usernameEditText, R.string.username);
		styleField(passwordEditText, R.string.password);
		int proxyType = sPrefs.getInt("pref_proxy_type", 0);
		// A stored type past the current list falls back to 0; for example, 2 saved while only two
		// types exist.
		typeSpinner.setSelection(proxyType < typeSpinner.getAdapter().getCount() ? proxyType : 0);
		portEditText.setText(sPrefs.getString("pref_proxy_port", "80"));
		usernameEditText.setText(sPrefs.getString("pref_proxy_username", ""));
		passwordEditText.setText(sPrefs.getString("pref_proxy_PASSWORD", ""));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			// Saved as the spinner position, matching the index order of the type list.
			editor.putInt("pref_proxy_type", typeSpinner.getSelectedItemPosition());
			editor.putString("pref_proxy_port", portEditText.getText().toString());
			editor.putString("pref_proxy_username", usernameEditText.getText().toString());
			editor.putString("pref_proxy_PASSWORD", passwordEditText.getText().toString());
			editor.apply();
		}
	}

	@Override
	public void showDialog(Bundle state) {
		// Called after super so the dialog and its button exist; this replaces the button's
		// default close handling with ProxyPortClickListener.
		super.showDialog(state);
		((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ProxyPortClickListener(this));
	}
}
