/*
 * Holds the choice lists that the filters pick from: categories, genres, countries and sort
 * orders. Names come from app resources, and numeric ids or sort keys are stored in arrays
 * parallel to the names. Filters keep selected indices, and the query code maps each index to
 * ids[index] or keys[index]. A single instance is built from the first Context passed to
 * getInstance. Later contexts are ignored.
 */
package app.filter;

import android.content.Context;
import android.content.res.Resources;

import org.cynera.gmse.R;

public class Filters {
    public static class Choices {
        public final String[] names;
        /**
         * Number of usable entries; the size-only constructor starts it at 0, and it grows as
         * SortChoices.add fills slots.
         */
        public int count = 0;

        public Choices(String[] names) {
            this.names = names;
            this.count = names.length;
        }

        public Choices(int size) {
            this.names = new String[size];
        }
    }

    public static class IntChoices extends Choices {
        /**
         * ids[i] is the query value for names[i]; categories pass null because CategoryFilter
         * builds its query from the index itself.
         */
        public final int[] ids;

        public IntChoices(int[] ids, String[] names) {
            super(names);
            this.ids = ids;
        }
    }

    public static class SortChoices extends Choices {
        public final String[] keys;

        public SortChoices(int size) {
            super(size);
            keys = new String[size];
        }

        /**
         * Writes slot count and then increments it; after the first call count is 1, keys[0] is
         * "rating" and names[0] is its string.
         */
        public static void add(SortChoices sc, String key, int nameId, Resources res) {
            sc.keys[sc.count] = key;
            final String name = res.getString(nameId);
            sc.names[sc.count++] = name;
        }
    }

    /**
     * Position i must line up with entry i of R.array.genres, because GenreFilter sends
     * ids[selectedIndex].
     */
    public static final int[] GENRE_IDS = {1750, 22, 3, 13, 19, 17, 456, 20, 12, 8, 27, 23, 6, 1747, 15, 16, 7, 21, 14,
            9, 28, 10, 25, 11, 999, 24, 26, 4, 1, 2, 18, 5, 1751};
    /**
     * Position i must line up with entry i of R.array.countries, in the same way as the genre ids.
     */
    public static final int[] COUNTRY_IDS = {
            2, 1, 13, 25, 57, 136, 120, 20, 1062, 139, 159, 1044, 1030, 1009, 24, 89, 175, 113, 124, 75, 105,
            164, 69, 173, 41, 140, 109, 1004, 148, 63, 118, 178, 39, 145, 10, 1066, 92, 162, 114, 1059,
            1076, 11, 49, 72, 1077, 1026, 1064, 52, 170, 127, 99, 165, 1040, 144, 142, 135, 129, 116, 3,
            60, 18, 1022, 112, 28, 1060, 117, 55, 61, 1045, 4, 1028, 1031, 128, 101, 155, 133, 1043, 104,
            42, 29, 73, 154, 90, 48, 38, 37, 15, 14, 169, 146, 122, 1051, 84, 95,
            6, 1002, 100, 64, 86, 1024, 31, 56, 1058, 134, 1014, 156, 137, 26, 1013,
            131, 1074, 76, 147, 149, 54, 1015, 176, 97, 126, 123, 125, 59, 115, 67,
            150, 153, 80, 1025, 83, 151, 1050, 111, 43, 102, 1067, 1042, 17, 1041, 81,
            58, 22, 132, 1065, 1034, 91, 106, 157, 110, 12, 138, 35, 1006, 33, 119,
            1019, 1003, 1052, 1047, 1063, 1007, 74, 1057, 78, 107, 163, 143, 23, 32,
            36, 82, 1036, 1033, 2, 103, 46, 121, 1039, 1011, 1072, 158, 1029, 1078,
            1010, 65, 1055, 1071, 1049, 177, 174, 1021, 45, 98, 94, 40, 1069, 160,
            13, 167, 171, 1, 1023, 70, 44, 27, 130, 1068, 161, 1012, 88, 1053,
            50, 152, 68, 172, 71, 62, 1073, 79, 1008, 1038, 166, 47, 7, 1075,
            8, 1032, 1046, 85, 141, 77, 1020, 34, 16, 51, 21, 5, 1070, 108,
            96, 1061, 87, 53, 168, 30, 19, 66, 93, 9};

    public static Filters instance;

    public final IntChoices categories, genres, countries;
    public final SortChoices sorts;

    public static Filters getInstance(Context context) {
        if (instance == null) {
            // Double-checked creation so concurrent first calls build only one instance.
            synchronized (Filters.class) {
                if (instance == null) {
                    instance = new Filters(context);
                }
            }
        }

        return instance;
    }

    public Filters(Context context) {
        final Resources res = context.getResources();
        final String[] cats = {
                res.getString(R.string.cat_movies),
                res.getString(R.string.cat_tvshow),
                res.getString(R.string.cat_cartoon)
        };
        // Category order here, 0 movies, 1 TV shows, 2 cartoons, must match the index switch in
        // CategoryFilter.getQuery.
        categories = new IntChoices(null, cats);

        genres = new IntChoices(GENRE_IDS, res.getStringArray(R.array.genres));
        countries = new IntChoices(COUNTRY_IDS, res.getStringArray(R.array.countries));
        // Capacity 6 matches the six adds below; a seventh add would index past the arrays.
        sorts = new SortChoices(6);
        SortChoices.add(sorts, "rating", R.string.sort_rating, res);
        SortChoices.add(sorts, "ex_rating", R.string.sort_ex_rating, res);
        SortChoices.add(sorts, "year", R.string.sort_year, res);
        SortChoices.add(sorts, "name", R.string.sort_name, res);
        SortChoices.add(sorts, "original", R.string.sort_original, res);
        SortChoices.add(sorts, "num_vote", R.string.sort_num_vote, res);
    }
}
