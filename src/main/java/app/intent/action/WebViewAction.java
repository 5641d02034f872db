/*
 * Menu action that passes the context and the chosen movie's URL to UrlUtils.openInWebView; one
 * shared instance serves every use.
 */
package app.intent.action;

import android.content.Context;

import app.movie.search.Movie;
import app.movie.search.ValueCallback;
import app.util.UrlUtils;

public final class WebViewAction implements ValueCallback {

    public static final WebViewAction instance = new WebViewAction();

    @Override
    public final void accept(Object context, Object object) {
        UrlUtils.openInWebView((Context) context, ((Movie) object).movieUrl);
    }
}
