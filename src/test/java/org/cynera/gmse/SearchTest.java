/*
 * Serves result pages from an HttpServer on this machine and opens SearchResultsFragment on them.
 * The tests check how each film is parsed, the highlighting of high ratings, poster caching,
 * loading the next page on scroll, the empty-result message, and the tap and long-tap actions on a
 * film. Page 1 holds films 1 to 50 and page 2 holds film 51; odd ids get the high ratings and even
 * ids the lower ones. setUp starts a fresh server and resets the singletons before building the
 * activity, and tearDown stops the server.
 */
package org.cynera.gmse;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.dialog.SearchResultsFragment;
import app.intent.action.IntentMenu;
import app.webview.dns.WebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Result pages served on this machine, paging, and the actions on a film. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    public HttpServer server;
    public String base;
    public MainActivity activity;
    public SearchResultsFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            // Any image path answers with the same short byte body, so poster downloads succeed
            // without real image files.
            if (path.startsWith("/images/")) {
                body = new byte[]{(byte) 0x89, 'P', 'N', 'G'};
            } else if (path.equals("/top/page/1")) {
                body = page(1, 50, true).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/top/page/2")) {
                body = page(51, 1, true).getBytes(StandardCharsets.UTF_8);
            } else {
                body = "<html><body>no films</body></html>".getBytes(StandardCharsets.UTF_8);
            }
            // The length passed here is the exact body size, so the response is sent with a fixed
            // length. Closing the stream in try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A result page in the site's layout with films first to first + count - 1. */
    public String page(int first, int count, boolean navigator) {
        StringBuilder html = new StringBuilder("<html><body>");
        if (navigator) {
            html.append("<div class=\"navigator\"><ul class=\"list\"><li class=\"arr\">")
                    .append("<a href=\"/top/navigator/page/2/\">last</a></li></ul></div>");
        }
        html.append("<div id=\"itemList\">");
        // Ids run from first up to first + count - 1; for example, page(51, 1, true) writes only
        // film 51.
        for (int id = first; id < first + count; id++) {
            html.append("<div><div class=\"poster_and_flags\"><div class=\"poster\"><a href=\"/film/")
                    .append(id).append("/\"><img class=\"flap_img\" src=\"").append(base)
                    .append("/images/sm_film/").append(id).append(".jpg\"></a></div></div>")
                    .append("<div class=\"info\"><div class=\"name\"><a href=\"/film/").append(id)
                    .append("/\">Фильм ").append(id).append("</a><span>Film ").append(id)
                    .append(" (2001) <nobr>100 мин.</nobr></span></div>")
                    .append("<span>USA, UK...<br>(drama, crime)</span></div>")
                    .append("<div class=\"numVote\"><span>").append(id % 2 == 1 ? "8.5" : "6.0")
                    .append(" <span>(1 234)</span></span></div>")
                    .append("<div class=\"imdb\">IMDb: ").append(id % 2 == 1 ? "7.50" : "6.50")
                    .append(" <span>2 345</span></div></div>");
        }
        return html.append("</div></body></html>").toString();
    }

    /**
     * Builds the fragment with the location argument, puts it in place of the current screen on
     * the back stack, and drains the looper so loading starts.
     */
    public void open(String location) throws InterruptedException {
        fragment = new SearchResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("location", location);
        fragment.setArguments(arguments);
        MainActivity.replaceFragment(activity, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh row view every call, with nothing recycled.
     */
    public View row(int position) {
        ListView list = fragment.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    public String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsAreListedAndTheNextPageLoadsOnScroll() throws Exception {
        open(base + "/top");
        // Pages load on the fragment's search thread, so the test waits for the title to show 50
        // films.
        TestSupport.waitFor(() -> "Search: 50".contentEquals(activity.getTitle()));
        View first = row(0);
        assertEquals("Фильм 1", text(first, R.id.film_rus_name));
        assertEquals("USA, UK...", text(first, R.id.film_country));
        assertEquals("drama, crime", text(first, R.id.film_genre));
        // Film 1 has 8.5 and IMDb 7.50, and both rating values get the rating_good colour.
        int good = activity.getColor(R.color.rating_good);
        assertEquals(good, ((TextView) first.findViewById(R.id.film_rating_value)).getCurrentTextColor());
        assertEquals(good, ((TextView) first.findViewById(R.id.imdb_rating_value)).getCurrentTextColor());
        // The highlighted row, recycled for film 2 (6.0 and IMDb 6.5), gets the normal colour back.
        ListView list = fragment.getListView();
        // Passing the first row as the view to recycle checks that a highlighted view is reset,
        // not just freshly inflated.
        View recycled = list.getAdapter().getView(1, first, list);
        int normal = ((TextView) recycled.findViewById(R.id.film_name)).getCurrentTextColor();
        assertNotEquals(good, normal);
        assertEquals(normal, ((TextView) recycled.findViewById(R.id.film_rating_value)).getCurrentTextColor());
        assertEquals(normal, ((TextView) recycled.findViewById(R.id.imdb_rating_value)).getCurrentTextColor());
        String poster = base + "/images/film/1.jpg";
        // Posters are fetched in the background, so the test waits for the cache entry.
        TestSupport.waitFor(() -> fragment.searchThread.bitmapCache.get(poster) != null);

        // Selecting the last loaded row and laying out the window lets the list report its scroll
        // position, which starts the request for page 2.
        list.setSelection(49);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TestSupport.waitFor(() -> "Search: 51".contentEquals(activity.getTitle()));
        // Once loading stops, the stop menu item is hidden.
        assertFalse(fragment.stopItem.isVisible());
    }

    @Test
    public void aPageWithoutFilmsShowsNothingFound() throws Exception {
        open(base + "/empty");
        // stopped is set when the search thread ends, which here happens after one page that holds
        // no films.
        TestSupport.waitFor(() -> fragment.searchThread.stopped);
        assertEquals("Search: 0", activity.getTitle().toString());
        // The list's empty view carries the "Nothing found" text.
        TextView empty = (TextView) fragment.getListView().getEmptyView();
        assertEquals("Nothing found", empty.getText().toString());
    }

    @Test
    public void filmActions() throws Exception {
        // The data of the first intent item is given every placeholder, so one launch shows each
        // value put in: id, year, original name, local name and the film's page address.
        IntentMenu.getInstance(activity).items.get(0).data = "app://%ID/%YEAR/%NAME/%RUS_NAME?u=%URL";
        open(base + "/top");
        TestSupport.waitFor(() -> "Search: 50".contentEquals(activity.getTitle()));
        ListView list = fragment.getListView();

        // A tap launches the first intent item with the film's values put in.
        list.performItemClick(row(0), 0, 0);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("app://1/2001/Film 1/Фильм 1?u=https://www.kinopoisk.ru/film/1/", launched.getDataString());
        // With the item deleted since, the tap shows the failure instead of crashing.
        IntentMenu.getInstance(activity).items.clear();
        list.performItemClick(row(0), 0, 0);
        assertEquals("Index 0 out of bounds for length 0", ShadowToast.getTextOfLatestToast());

        // A long tap offers the other actions.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long-tap picker offers three actions: item 0 copies the film's page link, and item 1
        // opens it in WebViewFragment.
        assertEquals(3, picker.getListView().getCount());
        assertEquals("Copy link", picker.getListView().getItemAtPosition(0));
        shadowOf(picker).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.kinopoisk.ru/film/1/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The long tap is on row 1, so the web screen gets the address of film 2.
        list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment web = (WebViewFragment) activity.getFragmentManager().findFragmentByTag("WebViewFragment");
        assertNotNull(web);
        assertEquals("https://www.kinopoisk.ru/film/2/", web.getArguments().getString("url"));
    }
}
