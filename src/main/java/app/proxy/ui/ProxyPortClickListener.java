package app.proxy.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.cynera.gmse.R;
import org.cynera.gmse.pref.ProxyPreference;

/**
 * OK button of the proxy dialog: a port that is not a number from 1 to 65535 is refused and the
 * dialog stays open; otherwise the dialog closes as OK, which saves the settings.
 */
public final class ProxyPortClickListener implements View.OnClickListener {

    public final ProxyPreference preference;

    public ProxyPortClickListener(ProxyPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        int port;
        try {
            // trim lets surrounding spaces through, e.g. " 8080 " is 8080.
            port = Integer.parseInt(preference.portEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a number becomes 0, so it fails the range check below.
            port = 0;
        }
        if (port < 1 || port > 65535) {
            preference.portEditText.setError(view.getContext().getString(R.string.invalid_port));
            return;
        }
        Dialog dialog = preference.getDialog();
        // Handled as OK first and only then dismissed. A bad port returned earlier and left the
        // dialog open.
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
