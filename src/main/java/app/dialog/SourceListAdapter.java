/*
 * Lists the names of the bookmark sources held in the shared Bookmarks instance. It reads the JSON
 * array on each call, so after a data change notice the rows follow the array's current contents.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.cynera.gmse.R;

import app.filter.Bookmarks;

public class SourceListAdapter extends BaseAdapter {

    public final Bookmarks sources = Bookmarks.getInstance();

    @Override
    public int getCount() {
        return this.sources.items.length();
    }

    @Override
    public Object getItem(int position) {
        // Each array entry is a JSON object whose name field gives both the item and the row text.
        return (String) ((JSONObject) this.sources.items.opt(position)).opt("name");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no view comes in for reuse; the text is rebound every
            // time.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_dialog_deletable_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText((String) ((JSONObject) this.sources.items.opt(position))
                        .opt("name"));
        return convertView;
    }

    public SourceListAdapter(PickerDialogFragment pickerDialogFragment) {
    }
}
