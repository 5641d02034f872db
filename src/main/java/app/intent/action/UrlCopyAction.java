/*
 * Menu action that passes the context and the chosen movie's URL to UrlUtils.copyToClipboard; one
 * shared instance serves every use.
 */
package app.intent.action;

import android.content.Context;

import app.movie.search.Movie;
import app.movie.search.ValueCallback;
import app.util.UrlUtils;

public final class UrlCopyAction implements ValueCallback {

    public static final UrlCopyAction instance = new UrlCopyAction();

    @Override
    public final void accept(Object context, Object object) {
        UrlUtils.copyToClipboard((Context) context, ((Movie) object).movieUrl);
    }
}
