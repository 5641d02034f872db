package app.intent.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.movie.search.Movie;
import app.movie.search.ValueCallback;

/**
 * Launches the intent for the IntentMenu item at index, built from the given Movie.
 */
public final class IntentLauncher implements ValueCallback {
    public final int index;

    @Override
    public final void accept(Object context_, Object object) {
        Context context = (Context) context_;
        Movie movie = (Movie) object;
        IntentMenu menu = IntentMenu.getInstance(context);
        try {
            // An exception, for example no matching activity or an index that the items no longer
            // hold, is logged and shown as a toast instead of crashing.
            Intent intent = menu.items.get(this.index).toIntent(movie);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("FreakMurderer", e.toString(), e);
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public IntentLauncher(int index) {
        this.index = index;
    }
}
