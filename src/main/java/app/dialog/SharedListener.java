/*
 * Formats slider labels through UrlUtils.format; it holds no state, so one shared instance can be
 * reused.
 */
package app.dialog;

import com.google.android.material.slider.LabelFormatter;

import app.util.UrlUtils;

public final class SharedListener implements LabelFormatter {

    public static final SharedListener INSTANCE = new SharedListener();

    @Override
    public String getFormattedValue(float value) {
        return UrlUtils.format(value);
    }
}
