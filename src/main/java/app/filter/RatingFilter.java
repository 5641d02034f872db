/*
 * Rating range filter using the key "ex_rating" for the IMDb label resource and "rating"
 * otherwise. The range is [min, max] and defaults to 7–10. load and save ignore the position p, so
 * filters with the same key share one stored pair within a file.
 */
package app.filter;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.UrlUtils;
import org.cynera.gmse.R;

public class RatingFilter extends Filter {

    public final String key;
    public final float[] range;

    public RatingFilter(int labelRes, Context context) {
        super(context.getString(labelRes), FilterType.RATING);
        this.range = new float[2];
        this.key = labelRes == R.string.rating_imdb ? "ex_rating" : "rating";
    }

    @Override
    public String getTypeName() {
        return key;
    }

    @Override
    public String getDisplayText() {
        // No display text; this filter shows itself only through appendSummary.
        return null;
    }

    @Override
    public void appendSummary(StringBuilder sb) {
        // The summary prefix depends on the key alone.
        final String prefix = key.equals("rating") ? "КП(" : "IMDB(";
        sb.append(prefix).append(UrlUtils.format(range[0])).append('-').append(UrlUtils.format(range[1])).append(')');
    }

    @Override
    public String getQuery() {
        // Floats are concatenated as-is, so 7 and 10 give "/m_act[rating]/7.0:10.0"; the bounds
        // are not reordered.
        return "/m_act[" + key + "]/" + range[0] + ":" + range[1];
    }

    @Override
    public void reset() {
        range[0] = 7;
        range[1] = 10;
    }

    @Override
    public Filter load(SharedPreferences sp, int p) {
        // A missing value defaults to the same 7–10 range as reset.
        range[0] = sp.getFloat(key+"_min", 7);
        range[1] = sp.getFloat(key+"_max", 10);
        return this;
    }

    @Override
    public Filter save(SharedPreferences.Editor editor, int p) {
        editor.putFloat(key+"_min", range[0]);
        editor.putFloat(key+"_max", range[1]);
        return this;
    }
}
