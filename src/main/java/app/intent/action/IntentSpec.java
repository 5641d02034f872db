/*
 * Describes one user-defined intent as plain fields plus JSON containers for extras, categories
 * and flags. It converts to and from JSON for storage, and to an Intent for a given movie.
 * toIntent expands movie templates in data and in string extras through
 * TemplateUtils.expandTemplate. Typed extras are decoded by getExtra.
 */
package app.intent.action;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.intent.TemplateUtils;
import app.movie.search.Movie;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentSpec {
    public String name;
    public String action;
    public JSONObject extras;
    public JSONArray categories;
    public JSONArray flags;
    public String packageName;
    public String className;
    public String mimeType;
    public String data;
    /**
     * Whether the spec appears as a menu action; equals ignores it.
     */
    public boolean checked = false;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so a subclass instance never equals an IntentSpec.
        if (IntentSpec.class != obj.getClass()) return false;
        IntentSpec spec = (IntentSpec) obj;
        if (Objects.equals(name, spec.name) &&
                Objects.equals(packageName, spec.packageName) &&
                Objects.equals(className, spec.className) &&
                Objects.equals(action, spec.action) &&
                Objects.equals(data, spec.data) &&
                Objects.equals(mimeType, spec.mimeType)) {
            // Extras must have the same number of keys, and each key here must map to an equal
            // value there. A key missing in the other spec yields null and makes them unequal.
            if (extras.length() == spec.extras.length()) {
                boolean dataEqual = true;
                Iterator<String> it = extras.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!extras.opt(key).equals(spec.extras.opt(key))) {
                        dataEqual = false;
                        break;
                    }
                }
                if (dataEqual && flags.equals(spec.flags) && categories.equals(spec.categories)) {
                    return true;
                }
            }
        }
        return false;
    }

    public IntentSpec() {
        // The cast selects the String constructor over the JSONObject one.
        this((String)null);
    }

    public IntentSpec(String name) {
        this.name = name;
        extras = new JSONObject();
        categories = new JSONArray();
        flags = new JSONArray();
    }

    /**
     * extras, flags and categories are required and throw JSONException when absent. name falls
     * back to an empty string and the other strings to null. toJson omits null strings, because
     * org.json's put removes a key given null, so they read back as null.
     */
    public IntentSpec(JSONObject object) throws JSONException {
        name = object.optString("name");
        checked = object.optBoolean("isChecked");
        extras = object.getJSONObject("extras");
        flags = object.getJSONArray("flags");
        categories = object.getJSONArray("categories");
        packageName = object.optString("package", null);
        className = object.optString("class", null);
        action = object.optString("action", null);
        data = object.optString("data", null);
        mimeType = object.optString("mimetype", null);
    }

    /**
     * Returns null instead of throwing when json is malformed or lacks a required field.
     */
    public static IntentSpec fromJson(String json) {
        try {
            return new IntentSpec(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("FreakMurderer", e.toString(), e);
            return null;
        }
    }

    public Intent toIntent(Movie movie) {
        Intent intent;
        // An explicit component is set only when both package and class are present. Otherwise the
        // system resolves the target from action, data, type and categories.
        if (packageName != null && className != null) {
            intent = new Intent();
            intent.setClassName(packageName, className);
        } else {
            intent = new Intent();
        }
        intent.setAction(action);
        // Without data only the type is set. With data, setDataAndType is used because setData and
        // setType each clear the other.
        if (data == null) {
            intent.setType(mimeType);
        } else {
            String url = TemplateUtils.expandTemplate(movie, data);
            intent.setDataAndType(Uri.parse(url), mimeType);
        }
        for (int i = 0; i < categories.length(); i++) {
            intent.addCategory(categories.optString(i));
        }
        for (int i = 0; i < flags.length(); i++) {
            // addFlags ORs each stored int into the intent's flags.
            intent.addFlags(flags.optInt(i));
        }
        Iterator<String> i = extras.keys();
        while (i.hasNext()) {
            String key = i.next();
            // Values are decoded by getExtra, and only String results are template-expanded.
            Object obj = getExtra(key);
            if (obj instanceof String) {
                obj = TemplateUtils.expandTemplate(movie, (String)obj);
            }
            intent.putExtra(key, (Serializable) obj);
        }
        return intent;
    }

    /**
     * Each stored extra's first character names the type, the second is skipped, and the value
     * starts at the third. "i:42" gives Integer 42 and "S:%NAME" gives "%NAME". An unknown type
     * code, a string shorter than needed or an unparsable value gives null.
     */
    public Object getExtra(String key) {
        try {
            String str = extras.getString(key);
            char type = str.charAt(0);
            str = str.substring(2);
            switch (type) {
            case 'S':
                return str;
            case 's':
                return Short.parseShort(str);
            case 'i':
                return Integer.parseInt(str);
            case 'l':
                return Long.parseLong(str);
            case 'b':
                return Byte.parseByte(str);
            case 'c':
                return str.charAt(0);
            case 'd':
                return Double.parseDouble(str);
            case 'f':
                return Float.parseFloat(str);
            case 'B':
                // parseBoolean yields true only for "true" in any letter case; anything else gives
                // false.
                return Boolean.parseBoolean(str);
            }
        } catch (Exception e) { }
        return null;
    }

    /**
     * Keys match those read by the JSONObject constructor, so this output can be read back by it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("isChecked", checked);
        object.put("extras", extras);
        object.put("flags", flags);
        object.put("categories", categories);
        object.put("package", packageName);
        object.put("class", className);
        object.put("action", action);
        object.put("data", data);
        object.put("mimetype", mimeType);
        return object;
    }
}
