/*
 * Year range filter where -1 marks an open bound and both at -1 means no constraint. Display text
 * reads "any", "from X to Y", "from X" or "to Y". The query swaps reversed bounds. The int fields
 * start at 0, so reset or load must run before use, or 0 is read as a real year.
 */
package app.filter;

import android.content.Context;
import android.content.SharedPreferences;

import org.cynera.gmse.R;

public class YearFilter extends Filter {
    public int fromValue;
    public int toValue;
    public final String anyLabel;
    public final String fromLabel;
    public final String toLabel;

    public YearFilter(int labelRes, Context context) {
        super(context.getString(labelRes), FilterType.YEARS);
        anyLabel = context.getString(R.string.any);
        fromLabel = context.getString(R.string.from);
        toLabel = context.getString(R.string.to);
    }

    @Override
    public String getDisplayText() {
        final String text;
        // Both open shows the "any" label; when both are set, both bounds are shown.
        if (fromValue == -1 && toValue == -1)
            text = anyLabel;
        else
            if (fromValue > -1 && toValue > -1)
                text = fromLabel + ' ' + fromValue + ' ' + toLabel + ' ' + toValue;
            else
                if (fromValue != -1)
                    text = fromLabel + ' ' + fromValue;
                else
                    text = toLabel + ' ' + toValue;

        return text;
    }

    @Override
    public void appendSummary(StringBuilder sb) {
        final String text = getDisplayText();
        // The summary skips the unconstrained case by comparing against the "any" text.
        if (!text.equals(anyLabel))
            sb.append(text);
    }

    @Override
    public String getQuery() {
        if (fromValue == -1 && toValue == -1)
            return "";

        final StringBuilder q = new StringBuilder("/m_act[years]/");
        int y1 = fromValue;
        int y2 = toValue;
        // Swaps only when both bounds are set: from 2010 to 2000 gives "/m_act[years]/2000:2010".
        if (y1 > y2 && y1 != -1 && y2 != -1) {
            final int temp = y1;
            y1 = y2;
            y2 = temp;
        }
        // An open bound leaves its side empty, so from 1990 alone gives "/m_act[years]/1990:".
        if (y1 != -1)
            q.append(y1);
        q.append(':');
        if (y2 != -1)
            q.append(y2);

        return q.toString();
    }

    @Override
    public void reset() {
        fromValue = toValue = -1;
    }

    @Override
    public Filter load(SharedPreferences sp, int p) {
        // Keys combine type name, position and suffix, for example "YEARS0_from"; missing values
        // default to -1, meaning open.
        fromValue = sp.getInt(getTypeName() + p + "_from", -1);
        toValue = sp.getInt(getTypeName() + p + "_to", -1);
        return this;
    }

    @Override
    public Filter save(SharedPreferences.Editor editor, int p) {
        editor.putInt(getTypeName() + p + "_from", fromValue);
        editor.putInt(getTypeName() + p + "_to", toValue);
        return this;
    }
}
