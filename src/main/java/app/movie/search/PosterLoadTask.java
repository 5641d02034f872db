/*
 * Downloads and decodes one poster on the search thread's pool and stores it in the shared cache
 * unless the URL is already there. When a view is given, it posts a BitmapSetter to the UI thread.
 */
package app.movie.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import app.util.UrlUtils;

public final class PosterLoadTask implements Runnable
{
	final public MovieSearchThread owner;
	final public String url;
	final public ImageView view;

	public PosterLoadTask(final MovieSearchThread owner, final String url, final ImageView view)
	{
		this.owner = owner;
		this.url = url;
		this.view = view;
	}

	@Override
	public final void run()
	{
		try
		{
			final byte[] bytes = UrlUtils.downloadBytes(url);
			// An undecodable download gives null, and LruCache.put then throws, which counts as a
			// failure.
			final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

			final LruCache<String, Bitmap> cache = owner.bitmapCache;

			if(cache.get(url) == null)
				cache.put(url, bitmap);

			if(view != null)
				owner.uiHandler.post(new MovieSearchThread.BitmapSetter(url, view, bitmap));
		}
		catch(final Exception e)
		{
			// Too many failed downloads: stop loading posters
			if(owner.failCount.incrementAndGet() > 20)
				owner.getExecutor().shutdown();
		}
	}
}
