/*
 * Base for every filter: a display name plus a FilterType, whose name is the default type name.
 * Subclasses build query path segments and display text. load and save take a position p, so
 * several filters can keep their values in one preferences file.
 */
package app.filter;

import android.content.SharedPreferences;

public abstract class Filter {
    public final FilterType type;
    public final String name;

    public String getTypeName() {
        return type.toString();
    }

    public Filter(String name, FilterType type) {
        this.name = name;
        this.type = type;
    }

    public abstract String getDisplayText();

    public abstract void reset();

    public String getTitle() {
        return name;
    }

    public abstract void appendSummary(StringBuilder sb);

    public abstract String getQuery();

    public abstract Filter load(SharedPreferences sp, int p);

    public abstract Filter save(SharedPreferences.Editor editor, int p);
}
