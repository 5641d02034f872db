/*
 * Opens a TypePickerDialogFragment for the chosen movie, passing it as the serializable "MOVIE"
 * argument.
 */
package app.intent.action;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import app.dialog.TypePickerDialogFragment;
import app.movie.search.Movie;
import app.movie.search.ValueCallback;

public final class MovieInfoAction implements ValueCallback {

    public static final MovieInfoAction instance = new MovieInfoAction();

    @Override
    public final void accept(Object context_, Object object) {
        Context context = (Context) context_;
        Movie movie = (Movie) object;
        DialogFragment frag = new TypePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("MOVIE", movie);
        frag.setArguments(args);
        // The context must be an Activity, because the dialog is shown through its fragment
        // manager; the tag is empty.
        frag.show(((Activity) context).getFragmentManager(), "");
    }
}
