/*
 * Runs the chosen action from a type picker dialog. The tapped index picks a key, the key picks an
 * action from the intent menu's action map, and that action gets the dialog's context and the
 * movie stored under MOVIE in its arguments.
 */
package app.dialog;

import android.content.DialogInterface;

import app.intent.action.IntentMenu;
import app.movie.search.Movie;

public final class MovieActionDialogListener implements DialogInterface.OnClickListener {

    public final TypePickerDialogFragment dialog;
    public final IntentMenu registry;
    public final String[] keys;

    public MovieActionDialogListener(TypePickerDialogFragment dialog,
                              IntentMenu registry, String[] keys) {
        this.dialog = dialog;
        this.registry = registry;
        this.keys = keys;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TypePickerDialogFragment dialogFragment = this.dialog;
        this.registry.actions.get(this.keys[which]).accept(
                dialogFragment.getContext(),
                (Movie) dialogFragment.getArguments().getSerializable("MOVIE"));
    }
}
