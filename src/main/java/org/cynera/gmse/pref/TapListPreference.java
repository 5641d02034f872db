/*
 * A ListPreference whose choices are IntentMenu's keys and labels; setting a value shows the
 * matching label as the summary or, when none matches, removes that value from IntentMenu's
 * actions.
 */
package org.cynera.gmse.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.intent.action.IntentMenu;

public class TapListPreference extends ListPreference {

    public TapListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        IntentMenu intentMenu = IntentMenu.getInstance(context);
        setEntryValues(intentMenu.keys);
        setEntries(intentMenu.labels);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        CharSequence summary = getEntry();
        if(!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        }else{
            // getEntry is empty when the value is not among the entry values or its label is
            // empty.
            IntentMenu.getInstance(getContext()).actions.remove(value);
        }
    }
}
