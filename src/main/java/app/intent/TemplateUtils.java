/*
 * Fills intent templates with movie data and provides small helpers for parsing numbers, reading
 * streams and closing resources. expandTemplate runs one pass per entry of tokens, in array order.
 * Each pass is a hand-written search-and-replace over the text left by the previous pass. A
 * token's replacement is computed from the Movie only when that token first occurs. parseNumber
 * pulls the numeric film ID out of the movie URL for %ID.
 */
package app.intent;

import android.util.Log;

import app.movie.search.Movie;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class TemplateUtils {
    /**
     * Order matters: passes run in this order over the evolving text, so a replacement containing
     * a later token, such as a title containing "%YEAR", is expanded again by that later pass. The
     * last entry is the two characters backslash and n, which are turned into a real newline.
     */
    public static final String[] tokens = {
        "%ID",
        "%URL",
        "%NAME",
        "%RUS_NAME",
        "%YEAR",
        "\\n"
    };

    // simplified version of String.replace()
    public static String expandTemplate(Movie movie, String text) {
        String replacement = null;
        for (int ti = 0; ti < tokens.length; ti++) {
            StringBuilder buffer = null;
            // i is where copying from the current text resumes, and searching starts there.
            // Replacements go into buffer, not text, so they are never rescanned within this pass.
            int i = 0;
            int oldLen = text.length();
            String query = tokens[ti];
            while (true) {
                int next;
                int searchLen = oldLen, queryLen = query.length();
                if (i >= searchLen) {
                    next = queryLen != 0 ? -1 : searchLen;
                } else {
                    int n = i < 0 ? 0 : i;
                    if (queryLen == 0) {
                        // an empty pattern matches at the search position
                        next = n;
                    } else {
                        // Scans for the first character, then compares the remaining queryLen - 1
                        // characters. max is the last start that still leaves room for the whole
                        // token.
                        char firstChar = query.charAt(0);
                        int max = searchLen - queryLen;
                        next = -1;
                        outer:
                        for (int start = n; start <= max; start++) {
                            if (text.charAt(start) != firstChar) {
                                do {
                                    start++;
                                    if (start > max) continue outer;
                                } while (text.charAt(start) != firstChar);
                            }
                            int end = start + 1;
                            int endIndex = end + queryLen - 1;
                            int qndx = 1;
                            while (end < endIndex) {
                                if (text.charAt(end) != query.charAt(qndx)) {
                                    break;
                                }
                                end++;
                                qndx++;
                            }
                            // end reaches endIndex only when every remaining character matched, so
                            // the first full match at or after i is taken.
                            if (end == endIndex) {
                                next = start;
                                break outer;
                            }
                        }
                    }
                }
                if (next == -1) break;
                // buffer stays null until the first match, so a token absent from the text
                // allocates nothing and never touches the Movie.
                if (buffer == null) {
                    buffer = new StringBuilder(oldLen);
                    if (ti == 0) {
                        // The ID is the first number after "/film/" in movieUrl, parsed as float
                        // and truncated to int. Example: a URL ending in "/film/123/" gives
                        // parseNumber("123/") = 123.0 and the replacement "123".
                        replacement = String.valueOf((int) parseNumber(movie.movieUrl.substring(
                                movie.movieUrl.indexOf("/film/") + "/film/".length())));
                    } else if (ti == 1) {
                        replacement = movie.movieUrl;
                    } else if (ti == 2) {
                        // parseTitleAndYear is called only while title is still null (below, while
                        // year is -1). An empty title falls back to getRusTitle().
                        if (movie.title == null) movie.parseTitleAndYear();
                        replacement = movie.title.isEmpty() ? movie.getRusTitle() : movie.title;
                    } else if (ti == 3) {
                        replacement = movie.getRusTitle();
                    } else if (ti == 4) {
                        if (movie.year == -1) movie.parseTitleAndYear();
                        replacement = String.valueOf(movie.year);
                    } else {
                        replacement = "\n";
                    }
                }
                buffer.append(text, i, next);
                buffer.append(replacement);
                // Skips past the token so the next search starts after it; "%ID/%ID" thus gets two
                // replacements.
                i = next + query.length();
            }
            if (buffer != null) buffer.append(text, i, oldLen);
            // text is swapped only when something matched, and the next token's pass works on the
            // expanded result.
            if (buffer != null) text = buffer.toString();
        }
        return text;
    }

    /**
     * Closes each non-null argument that is Closeable and skips nulls. A non-Closeable argument or
     * a failing close is only logged, so one failure does not stop the rest from being closed.
     */
    public static void closeAll(Object... closeables) {
        for (Object closeable : closeables) {
            try {
                if (closeable == null) {
                    continue;
                }
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else {
                    throw new RuntimeException("cannot close " + closeable);
                }
            } catch (Throwable t) {
                Log.e("FreakMurderer", t.toString(), t);
            }
        }
    }

    /**
     * Reads the first number embedded in str. It skips to the first digit, takes the digits that
     * follow, and accepts one '.' or ',' (a comma becomes '.') followed by more digits. Example:
     * "ab12,5 c" gives 12.5 and "id 42/x" gives 42.0. With no digit at all it throws
     * NumberFormatException.
     */
    public static float parseNumber(CharSequence str) {
        StringBuilder buffer = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char ch = str.charAt(i++);
            if (ch > '/' && ch < ':') {
                buffer.append(ch);
                break;
            }
        }
        if (buffer.length() == 0) throw new NumberFormatException("no digits");
        while (i < str.length()) {
            char ch = str.charAt(i++);
            if (ch > '/' && ch < ':') {
                buffer.append(ch);
            } else if (ch == '.') {
                buffer.append(ch);
                break;
            } else if (ch == ',') {
                buffer.append('.');
                break;
            } else {
                // no decimal separator: the number ends here
                return Float.parseFloat(buffer.toString());
            }
        }
        while (i < str.length()) {
            char ch = str.charAt(i++);
            if (ch > '/' && ch < ':')
                buffer.append(ch);
            else
                break;
        }
        // A separator with no digits after it, as in "7.", still parses to 7.0.
        return Float.parseFloat(buffer.toString());
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes all bytes at once as UTF-8, so
     * multi-byte characters split across chunks stay intact. The stream is left open for the
     * caller.
     */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = stream.read(buf)) != -1) {
            buffer.write(buf, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
