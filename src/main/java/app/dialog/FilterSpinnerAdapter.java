/*
 * Feeds a spinner that takes the place of a dialog title. The dropdown rows show strings from a
 * resource array. The closed view is one TextView styled like the title, showing the spinner's tag
 * text plus a suffix chosen by the selected position. mode is set from outside to the number of
 * checked items and, when it is 1, cuts the dropdown to two entries. The spans are built once and
 * reused by every getView.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.cynera.gmse.R;

import app.util.UrlUtils;

// FilterSpinnerAdapter displays the dropdown spinner options and its replacement dialog title.
public class FilterSpinnerAdapter extends BaseAdapter {
    public final CharSequence[] options;
    public final LayoutInflater inflater;
    /**
     * One view is reused for every closed-state render; it copies the original title's id,
     * alignment and layout params so it fits where the title was.
     */
    public final TextView prototypeView;
    public final String[] suffixes;
    public final Object[] spans;
    public int mode;
    public final int accentColor;

    public FilterSpinnerAdapter(TextView dialogTitle) {
        Context context = dialogTitle.getContext();
        options = context.getResources().getTextArray(R.array.spinner_dropdown_options);
        inflater = LayoutInflater.from(context);
        TextView prototype = new TextView(dialogTitle.getContext(), null, android.R.attr.windowTitleStyle);
        prototype.setSingleLine(true);
        prototype.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        prototype.setTextAlignment(dialogTitle.getTextAlignment());
        prototype.setId(dialogTitle.getId());
        prototype.setLayoutParams(dialogTitle.getLayoutParams());
        prototypeView = prototype;

        // Indexed by the selected spinner position: 0 adds nothing, while 1 and 2 add a bracketed
        // label after two spaces.
        suffixes = new String[] {
                "",
                new StringBuilder("  [").append(context.getString(R.string.only_selected)).append(']').toString(),
                new StringBuilder("  [").append(context.getString(R.string.any)).append(']').toString()
        };
        // getTextSize is in pixels, and AbsoluteSizeSpan(int) takes pixels, so the suffix is drawn
        // 20 pixels smaller than the title.
        int titleSize = (int) prototypeView.getTextSize();
        accentColor = UrlUtils.getThemeColor(context, android.R.attr.colorAccent);
        // Order matters: getView puts index 0 on the title text and indexes 1 to 3 on the suffix.
        spans = new Object[] {
                new AbsoluteSizeSpan(titleSize),
                new AbsoluteSizeSpan(titleSize - 20),
                new StyleSpan(Typeface.BOLD),

                // Draws the suffix label in the accent color over a cleared background.
                new ReplacementSpan() {
                    private final RectF bounds = new RectF();
                    private final float padding = 2.5f * context.getResources().getDisplayMetrics().density;
                    public void draw(Canvas canvas, CharSequence name, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        // The rectangle covers the suffix's measured width starting at x, over the
                        // full line height.
                        bounds.set(x, top, paint.measureText(name, start, end) + x, bottom);
                        paint.setColor(Color.TRANSPARENT);
                        canvas.drawRect(bounds, paint);
                        paint.setColor(accentColor);
                        // Centres the text in the whole canvas and then moves it down by the
                        // density-scaled padding. Example: height 60, ascent -20, descent 6 gives
                        // 30 - (-7) = 37, plus padding.
                        float yDraw = canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2) + padding;
                        canvas.drawText(name, start, end, (int) x, (int) yDraw, paint);
                    }

                    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                        // The reported width is the plain text width, so it matches the rectangle
                        // that draw clears.
                        return Math.round(paint.measureText(text, start, end));
                    }
                }
        };
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given.
        if (convertView == null) convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView)convertView).setText(options[position]);
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView prototype = prototypeView;
        // The position argument is replaced by the spinner's selection, so the suffix always
        // follows the current choice. parent must be a Spinner whose tag holds the title String.
        position = ((Spinner)parent).getSelectedItemPosition();
        String titleText = (String) parent.getTag();
        // Example: tag "Tags (2)" at position 1 gives "Tags (2)  [label]", where the title range
        // gets the full size and the rest gets the smaller bold accent suffix.
        SpannableString spanText = new SpannableString(titleText + suffixes[position]);
        spanText.setSpan(spans[0], 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(spans[1], titleText.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(spans[2], titleText.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(spans[3], titleText.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        prototype.setText(spanText);
        return prototype;
    }

    public Object getItem(int position) {
        return options[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // When exactly one item is checked, only the first two entries are offered; any other
        // count offers all of them.
        return mode == 1 ? 2 : options.length;
    }
}
