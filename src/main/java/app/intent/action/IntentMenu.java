/*
 * Holds the user's list of configurable intent specs and the menu of actions a movie row can
 * trigger. The constructor loads the specs from private preferences or builds two defaults.
 * registerActions then builds parallel keys and labels arrays and the actions map: three fixed
 * actions plus one IntentLauncher for each checked spec. findAction turns a preference value into
 * a list listener that runs the matching action. One shared instance is reached through
 * getInstance. save writes the specs back and marks the key arrays dirty.
 */
package app.intent.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.movie.search.Movie;
import app.movie.search.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynera.gmse.App;
import org.cynera.gmse.R;

public class IntentMenu {
    /**
     * Set by save and cleared by registerActions; when true, keys and labels may not reflect
     * items.
     */
    public boolean dirty = true;
    public final List<IntentSpec> items;
    /**
     * labels[i] is the display text for keys[i].
     */
    public String[] labels;
    public String[] keys;
    /**
     * Maps a key from keys to its callback; an "intent:n" key launches the spec at items position
     * n.
     */
    public final HashMap<String, ValueCallback<Context, Movie>> actions = new HashMap<>();

    /**
     * Click and long click both run the same action on the Movie at that position, so the
     * adapter's items must be Movie instances.
     */
    public static class ActionItemListener
            implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        public final ValueCallback<Context, Movie> action;

        public ActionItemListener(ValueCallback<Context, Movie> action) {
            this.action = action;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Movie movie = (Movie) parent.getAdapter().getItem(position);
            action.accept(parent.getContext(), movie);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Movie movie = (Movie) parent.getAdapter().getItem(position);
            action.accept(parent.getContext(), movie);
            // Returning true consumes the long click so no normal click follows.
            return true;
        }
    }

    public IntentMenu(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("intents_preferences", Context.MODE_PRIVATE);
        String itemsJson = prefs.getString("pref_menu_items", null);
        List<IntentSpec> list;
        // With no stored list, two defaults are built and only the first is checked, so only it
        // becomes a menu action.
        if (itemsJson == null) {
            list = new ArrayList<>(2);

            IntentSpec spec = new IntentSpec(context.getString(R.string.by_default));
            spec.action = Intent.ACTION_VIEW;
            // %URL is filled with the movie's URL by TemplateUtils.expandTemplate when the intent
            // is built.
            spec.data = "%URL";
            spec.checked = true;
            list.add(spec);

            spec = new IntentSpec(context.getString(R.string.open_in_knpsk_app));
            spec.action = Intent.ACTION_VIEW;
            spec.data = "kp://filmDetail/%ID/";
            spec.categories.put(Intent.CATEGORY_BROWSABLE);
            spec.categories.put(Intent.CATEGORY_DEFAULT);
            spec.checked = false;
            list.add(spec);
        } else {
            try {
                JSONArray array = new JSONArray(itemsJson);
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    list.add(new IntentSpec(obj));
                }
            } catch (JSONException e) {
                Log.e("FreakMurderer", e.toString(), e);
                list = new ArrayList<>();
            }
        }
        items = list;

        Resources res = context.getResources();
        ArrayList<String> actionKeys = new ArrayList<>(4);
        ArrayList<String> actionLabels = new ArrayList<>(4);
        actionKeys.add("copy");
        actionLabels.add(res.getString(R.string.copy_link));
        actions.put("copy", UrlCopyAction.instance);
        actionKeys.add("webview");
        actionLabels.add(res.getString(R.string.open_in_webview));
        actions.put("webview", WebViewAction.instance);
        actionKeys.add("menu");
        actionLabels.add(res.getString(R.string.open_as_menu));
        actions.put("menu", MovieInfoAction.instance);
        // The fixed actions are added first, so their keys and labels come before the intent
        // entries.
        registerActions(actionKeys, actionLabels);
    }

    /**
     * Appends one entry per checked spec, keyed by its position in items. Example: A checked, B
     * unchecked, C checked gives "intent:0" and "intent:2". Because keys follow positions,
     * reordering items changes which spec a key launches.
     */
    public final void registerActions(ArrayList<String> keys, ArrayList<String> labels) {
        for (int i = 0; i < items.size(); i++) {
            IntentSpec item = items.get(i);
            if (!item.checked) continue;
            String key = "intent:" + i;
            keys.add(key);
            labels.add(item.name);
            actions.put(key, new IntentLauncher(i));
        }
        this.keys = keys.toArray(new String[0]);
        this.labels = labels.toArray(new String[0]);
        dirty = false;
    }

    public void save(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("intents_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= preferences.edit();
        String json;
        try {
            JSONArray array = new JSONArray();
            for (IntentSpec item : items) {
                array.put(item.toJson());
            }
            json = array.toString();
        } catch (JSONException e) {
            Log.e("FreakMurderer", e.toString(), e);
            // If any spec fails to serialize, an empty array is stored and every spec is dropped.
            json = "[]";
        }
        editor.putString("pref_menu_items", json);
        // apply writes asynchronously; the in-memory items already hold the new state.
        editor.apply();
        // invalidate keys
        dirty = true;
    }

    public static IntentMenu instance;

    /**
     * Created once from the first context passed; later calls return that same object whatever
     * context they pass.
     */
    public static IntentMenu getInstance(Context activity) {
        if (instance == null) {
            instance = new IntentMenu(activity);
        }
        return instance;
    }

    public final ActionItemListener findAction(String prefName, String defaultValue) {
        // The preference holds an action key such as "copy" or "intent:0". A value with no
        // matching action yields null, which callers must handle.
        String value = App.preferences.getString(prefName, defaultValue);
        ValueCallback<Context, Movie> action = actions.get(value);
        return action == null ? null : new ActionItemListener(action);
    }
}
