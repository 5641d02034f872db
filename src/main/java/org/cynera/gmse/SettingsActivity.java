/*
 * Shows the preference screen and keeps the proxy settings live. The proxy host entry is shown
 * only while the use-proxy switch is on. A change to either entry sets a flag, and on pause that
 * flag makes the fragment re-apply the proxy from shared preferences through ProxyManager. Before
 * the screen loads, a dirty IntentMenu re-registers its first three actions.
 */
package org.cynera.gmse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Toolbar;

import app.intent.action.IntentMenu;
import app.proxy.net.ProxyManager;

import java.util.ArrayList;

public class SettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Add up button into ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start, so recreation does not stack a second settings fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(
                    R.id.fragment_container,
                    new SettingsFragment()
            ).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        /**
         * Kept in a field so the host entry can be added back after setProxyHostVisible has
         * removed it from the screen.
         */
        public Preference proxyHostPreference;

        /**
         * true if settings were changed
         */
        public boolean proxyChanged;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final IntentMenu menu = IntentMenu.getInstance(getActivity());
            if (menu.dirty) {
                ArrayList<String> keys = new ArrayList<>(menu.keys.length);
                ArrayList<String> labels = new ArrayList<>(menu.keys.length);

                // Copies exactly three entries, so keys and labels must each hold at least three.
                // The capacity taken from keys.length is only a size hint.
                for (int i = 0; i < 3; i++) {
                    keys.add(menu.keys[i]);
                    labels.add(menu.labels[i]);
                }

                menu.registerActions(keys, labels);
            }

            addPreferencesFromResource(R.xml.root_preferences);

            this.proxyHostPreference = findPreference("pref_proxy_host");

            SwitchPreference useProxy = (SwitchPreference) findPreference(getString(R.string.pref_use_proxy));
            // Applies the saved switch state right away, so the host entry starts hidden when the
            // proxy is off.
            setProxyHostVisible(useProxy.isChecked());

            useProxy.setOnPreferenceChangeListener(this);
            this.proxyHostPreference.setOnPreferenceChangeListener(this);
        }

        public final void setProxyHostVisible(boolean visible) {
            if (!visible) {
                getPreferenceScreen().removePreference(proxyHostPreference);
            } else {
                getPreferenceScreen().addPreference(proxyHostPreference);
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            // If nothing changed, the proxy stays as App or an earlier pause applied it.
            if (!proxyChanged) {
                return;
            }

            // The values are read back from the store, because onPreferenceChange runs before a
            // new value is saved, while by onPause it has been saved.
            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            try {
                ProxyManager.apply(
                        sharedPreferences.getBoolean(getString(R.string.pref_use_proxy), false),
                        sharedPreferences);
            } catch (Exception e) {
                Log.e("AppLog", e.toString(), e);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            this.proxyChanged = true;
            // Only the use-proxy switch changes visibility. Edits to the host just set the flag.
            final boolean showHostPreference = getString(R.string.pref_use_proxy).equals(preference.getKey());
            if (showHostPreference) {
                setProxyHostVisible((Boolean)newValue);
            }
            // Returning true lets the preference save the new value.
            return true;
        }
    }
}
