/*
 * Filter kinds set by the constructors; Filter.getTypeName returns these names unless a subclass
 * overrides it.
 */
package app.filter;

public enum FilterType {
    CATEGORY, YEARS, RATING, TEST
}
