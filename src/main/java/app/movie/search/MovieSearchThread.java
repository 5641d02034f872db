/*
 * Runs a background looper that walks the numbered pages of a movie search, parses each listed
 * film into a Movie and posts it to uiHandler as message 2. It sends message 1 when the pages run
 * out or a fetch fails. Each message 0 fetches one page, and idle goes back to true only after a
 * page that has more pages behind it, so requestStart must be called for every further page.
 * Poster images are downloaded on a thread pool by PosterLoadTask and kept in a memory-sized LRU
 * cache. Message 3 asks for the poster of an ImageView whose tag holds its URL.
 */
package app.movie.search;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import app.intent.TemplateUtils;
import app.proxy.net.ProxyManager;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class MovieSearchThread extends HandlerThread implements Handler.Callback 
{
    /**
     * Counted up by PosterLoadTask on each failed download; past 20 the pool is shut down.
     */
    public final AtomicInteger failCount = new AtomicInteger(0);
    public final Handler uiHandler;
    public final PageFetcher pageFetcher;
    /**
     * Null until onLooperPrepared runs on the new thread.
     */
    public Handler handler;
    public final BitmapCache bitmapCache;
	final public String baseUrl;

    /**
     * Created lazily by getExecutor and shut down by quit or by repeated poster failures.
     */
    public ThreadPoolExecutor executor;

    /**
     * True while no page fetch is queued; requestStart only sends message 0 then, so pages are
     * fetched one at a time.
     */
    public volatile boolean idle = true;
    /**
     * Set once the last page is done, a fetch fails or quit is called; after that idle is not set
     * back to true.
     */
    public volatile boolean stopped = false;

    public MovieSearchThread(final String baseUrl, final Handler uiHandler) 
	{
        super("SearchMovieThread");
        this.uiHandler = uiHandler;
	    this.baseUrl = baseUrl;
	    bitmapCache = new BitmapCache();
        pageFetcher = new PageFetcher();
    }

    public final ThreadPoolExecutor getExecutor() 
	{
        // Pool size is twice the core count plus one, e.g. 9 threads on 4 cores.
        if (executor == null)
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(
					Runtime.getRuntime().availableProcessors() * 2 + 1);

        return executor;
    }

    public boolean requestStart() 
	{
        // Returns false while a fetch is pending or after stopping, so a fetch is never queued
        // twice.
        if (!idle) return false;

        idle = false;
        // HandlerThread.getLooper waits until the looper of the started thread exists.
        getLooper();
        Message.obtain(handler, 0).sendToTarget();
        return true;
    }

    @Override
    public void onLooperPrepared() 
	{
        handler = new Handler(getLooper(), this);
        // The first page is fetched as soon as the thread starts, since idle starts true.
        requestStart();
    }

    @Override
    public boolean handleMessage(final Message msg) 
	{
        switch (msg.what) 
		{
            case 0:
				try
				{
					// True means more pages remain; idle is reopened unless quit ran meanwhile.
					if (pageFetcher.fetchPage())
					{
						idle = !stopped;
					} 
					else 
					{
						// No obj here: the pages simply ran out.
						uiHandler.obtainMessage(1).sendToTarget();
						stopped = true;
					}
				}
				catch (Exception e)
				{
					// Parsing errors, such as a missing element in a result, also land here; the
					// UI gets the exception message as obj.
					final Message m = uiHandler.obtainMessage(1);
					m.obj = e.getMessage();
					m.sendToTarget();
					stopped = true;
					Log.e("SearchLog", e.toString(), e);
				}
                break;

            case 3:
            {
                // The view's tag is the poster URL; a null tag is ignored, and a request after the
                // pool is shut down is dropped.
                final ImageView iv = (ImageView)msg.obj;
                final String posterUrl = (String)iv.getTag();
				if (posterUrl != null)
	                try
	                {
	                    getExecutor().execute(new PosterLoadTask(this, posterUrl, iv));
	                } 
					catch (final RejectedExecutionException ignored) {}
            } break;
        }
        // Every message, including unknown codes, counts as handled.
        return true;
    }

    /**
     * With a null view the task only fills the bitmap cache.
     */
    private void loadBitmap(final String url, final ImageView view)
    {
        if (url != null)
            try
            {
                getExecutor().execute(new PosterLoadTask(this, url, view));
            }
            catch (final RejectedExecutionException ignored) {}
    }

    @Override
    public boolean quit() 
    {
        // Both flags block any further requestStart; shutdownNow interrupts running poster
        // downloads.
        idle = false;
        stopped = true;
        getExecutor().shutdownNow();
        return super.quit();
    }

    /**
     * Keeps the paging position between calls of fetchPage.
     */
    public class PageFetcher 
    {
        /**
         * A value of 1 also means the count is not read yet: while it is 1, each page reparses the
         * navigator.
         */
        public int lastPage = 1;
        public int currentPage = 1;

        public boolean fetchPage() throws IOException
        {
            // Once past the last page nothing is fetched.
            if (currentPage > lastPage)
                return false;

            // For example baseUrl + "/page/3" for the third page.
            String url = baseUrl + "/page/" + currentPage;
            StringBuilder builder = new StringBuilder();
            HttpURLConnection con = ProxyManager.activeFactory.openConnection(new URL(url));
            con.setRequestProperty("Cache-Control", "no-cache");
            // Lines are joined without separators, which the HTML parser does not need.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) 
            {
                String line;
                while ((line = reader.readLine()) != null)
                    builder.append(line);
            } 
			finally 
			{
                // Disconnects even when reading fails.
                con.disconnect();
            }
            String htmlPage = builder.toString();

            Document document = Parser.parse(htmlPage, "");
			Element itemList = document.getElementById("itemList");

            // A page without itemList yields no movies but still advances currentPage.
            if (itemList != null)
            {
                if (lastPage == 1) 
                {
                    // Read the number of the last page from the navigator links
				    int nextPage = 1;
			        final Element navigator = document.selectFirst("div.navigator");
			        if(navigator != null)
				    {
				        final Elements arrows = navigator.select("> ul.list li.arr");
					    if(arrows.size() != 0)
					    {
						    final Element lastItem = arrows.get(arrows.size() - 1);
						    Element a = lastItem.selectFirst("a");

						    if(a != null)
						    {
							    String href = a.attr("href");

							    // Digits right after "page/" in the last arrow link give the page
							    // count: ".../page/12/" gives 12. With no digits parseInt throws
							    // and lastPage stays 1.
							    final int hi = href.indexOf("page/");
							    if (hi >= 0) 
							    {
								    StringBuilder sb = new StringBuilder();
								    for (int i = hi + 5; i < href.length(); i++) 
								    {
									    final char c = href.charAt(i);
									    // Accepts only '0' to '9'.
									    if (c > '/' && c < ':') sb.append(c);
										    else break;
								    }
								    try
								    {
									    nextPage = Integer.parseInt(sb.toString());
								    } 
								    catch (NumberFormatException ignored) {}
							    }
						    }
					    }
				    }

                    lastPage = nextPage;
                }

                // Each direct child div is one film; a missing expected element throws
                // NullPointerException, which ends the search through handleMessage.
                Elements movieElements = itemList.select(">div");

                for (final Element movieDiv : movieElements) 
			    {
                    final Movie movie = new Movie();
                    Element a = movieDiv.selectFirst("div.poster_and_flags > div.poster > a");
                    // The href is site-relative, so the host is prefixed.
                    movie.movieUrl = "https://www.kinopoisk.ru" + a.attr("href");
                    a = a.selectFirst("img.flap_img");
                    movie.imgUrl = a.attr("src").replace("sm_film", "film");
                    final Element infoDiv = movieDiv.selectFirst("div.info");
                    final Element nameDiv = infoDiv.selectFirst(" > div.name");
                    final Elements rusNames = nameDiv.select(" > a");
                    // Uses jsoup's pooled builder; releaseBuilder returns its text and gives the
                    // builder back to the pool.
                    final StringBuilder rusNameSb = StringUtil.borrowBuilder();

                    for (final Element e : rusNames)
                    {
                        // Several name links are joined with single spaces.
                        if (rusNameSb.length() != 0)
                            rusNameSb.append(" ");
                        rusNameSb.append(e.text());
                    }

                    movie.rusName = StringUtil.releaseBuilder(rusNameSb);
                    Element name = nameDiv.selectFirst("span");
                    // ownText leaves out child elements, so the nobr text is not part of name.
                    movie.name = name.ownText();
                    final Element nobr = name.selectFirst("nobr");
                    if (nobr != null) 
                        movie.duration = (int) TemplateUtils.parseNumber(nobr.text());
                    final Element countryAndGenresSpan = infoDiv.selectFirst(" > span:nth-child(2)");
                    final List<TextNode> nodeList = countryAndGenresSpan.textNodes();
                    String tmp = nodeList.get(0).text();
                    // The first text node is kept as one country string: "USA, France..." becomes
                    // {"USA, France", "..."}, a trailing comma is dropped, and otherwise the
                    // trimmed text is used as is.
                    movie.countries = tmp == null ? new String[]{} : tmp.trim().endsWith("...") ? 
                            new String[]{tmp.trim().substring(0, tmp.trim().length() - 3), "..."} : tmp.trim().endsWith(",") ?
                            new String[]{tmp.trim().substring(0, tmp.trim().length() - 1)} : new String[]{tmp.trim()};
                    tmp = nodeList.get(nodeList.size() - 1).text();
                    // The last text node is read as a parenthesised, comma-separated genre list
                    // with the outer brackets cut off; text without both brackets gives no genres, and an
                    // empty node throws.
                    movie.genres = tmp != null && (tmp.trim().charAt(0) == '(' && tmp.trim().charAt(tmp.trim().length() - 1) == ')') ? tmp.trim().substring(1, tmp.trim().length() - 1).split("\\s*,\\s*") : new String[]{};
                    final Element numVoteDiv = movieDiv.selectFirst("div.numVote");
                    movie.ratingValue = TemplateUtils.parseNumber(numVoteDiv.selectFirst("> span").ownText());
                    movie.ratingCount = (int) TemplateUtils.parseNumber(numVoteDiv.selectFirst("> span > span").ownText());
                    final Element ratingDiv = movieDiv.selectFirst("div.imdb");
                    movie.imdbRatingValue = TemplateUtils.parseNumber(ratingDiv.ownText());
                    movie.imdbRatingCount = (int) TemplateUtils.parseNumber(ratingDiv.selectFirst("> span").ownText());
                    // Prefetches the poster into the cache with no view to update.
                    loadBitmap(movie.imgUrl, null);
                    // Message 2 carries the Movie to the UI.
                    Message.obtain(uiHandler, 2, movie).sendToTarget();
                }
            }
            // Compares before incrementing: with currentPage 3 and lastPage 3 it returns false and
            // currentPage becomes 4, so the next call returns false at once.
            return currentPage++ < lastPage;
        }
    }

    /**
     * Posted to the UI thread so the ImageView is touched only there.
     */
    public static class BitmapSetter implements Runnable 
    {
        public final String url;
        public final ImageView view;
        public final Bitmap bitmap;

        public BitmapSetter(String url, ImageView view, Bitmap bitmap) 
        {
            this.url = url;
            this.view = view;
            this.bitmap = bitmap;
        }

        @Override
        public void run() 
        {
            // Only set the bitmap if the view still shows this url
            if (url.equals(view.getTag()) && view.isAttachedToWindow())
                view.setImageBitmap(bitmap);
        }
    }

    public static class BitmapCache extends LruCache<String, Bitmap> 
    {
        /**
         * Maximum heap in KiB; the cache takes an eighth of it, e.g. a 256 MiB heap gives a 32768
         * KiB budget.
         */
        public final static int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);

        public BitmapCache()
        {
            super(cacheSize / 8);
        }

        @Override
        public int sizeOf(String key, Bitmap bitmap)
        {
            // Sizes in KiB to match the budget: a 1000×1500 ARGB_8888 bitmap counts 5859.
            return bitmap.getByteCount() / 1024;
        }
    }
}
