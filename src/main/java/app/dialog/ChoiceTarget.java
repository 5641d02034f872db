package app.dialog;

import app.filter.Filter;

// Target fragment that supplies the options shown by choice dialogs and is told when a choice is confirmed.
public interface ChoiceTarget {
    /**
     * The returned filter is cast to OptionFilter by the dialog, so it must be one.
     */
    Filter getOption(int position);
    void onChoiceConfirmed(int position);
}
