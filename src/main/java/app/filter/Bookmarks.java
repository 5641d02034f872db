/*
 * Keeps a list of saved filter sets as a JSON array of {name, file} objects, stored as a string
 * under "pref_bookmarks" in the app preferences. Each entry's filters are written to their own
 * private preferences file, whose name is the entry's "file" value. save writes the filters first
 * and then the updated list. delete removes that file first and drops the list entry only if
 * removal succeeded. One shared instance is created lazily and read once from preferences.
 */
package app.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynera.gmse.App;

public class Bookmarks {

    public final JSONArray items;
    public static Bookmarks instance;

    public Bookmarks() {
        JSONArray items;
        // A missing key yields "[]", and unparsable JSON falls back to an empty list, so
        // construction never fails.
        final String itemsJson = App.preferences.getString("pref_bookmarks", "[]");
        try {
            items = new JSONArray(itemsJson);
        }
        catch (JSONException e) {
            items = new JSONArray();
        }
        this.items = items;
    }

    /**
     * Lazy creation without locking; later callers get the same list that save and delete mutate.
     */
    public static Bookmarks getInstance() {
        if (instance == null)
            instance = new Bookmarks();

        return instance;
    }

    public void save(String name, Context context, List<Filter> filters) throws JSONException {
        final JSONObject item = new JSONObject();
        item.put("name", name);
        // The current time in milliseconds becomes the preferences file name that holds this
        // bookmark's filters.
        final String fileName = String.valueOf(System.currentTimeMillis());
        item.put("file", fileName);
        items.put(item);
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The list index i is each filter's position key, so loading must use the same order to
        // read each filter's values back.
        for (int i = 0; i < filters.size(); ++i) {
            filters.get(i).save(editor, i);
        }
        editor.apply();
        // Persisting the list after the filters means a stored entry always names a file that has
        // already been written.
        persist();
    }

    public final void delete(int position, Context context) throws Exception {
        final JSONObject item = items.getJSONObject(position);
        final String fileName = item.getString("file");
        final boolean delete;
        // From API 24, the platform deletes the file and reports success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            delete = context.deleteSharedPreferences(fileName);
        }
        else {
            // older APIs: clear the preferences and remove their xml file by hand
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
            // Builds the shared_prefs path beside the app's files directory.
            File file = new File(context.getFilesDir().getParent() + "/shared_prefs/", fileName + ".xml");
            file.delete();
            delete = !file.exists();
        }

        // Throws before touching the list, so a file that is still present keeps its entry.
        if (!delete) {
            throw new Exception("file " + fileName + " not deleted");
        }

        items.remove(position);
        persist();
    }

    /**
     * Rewrites the whole array as one string; apply writes it asynchronously.
     */
    public final void persist() {
        SharedPreferences.Editor editor = App.preferences.edit();
        editor.putString("pref_bookmarks", items.toString());
        editor.apply();
    }
}
