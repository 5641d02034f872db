/*
 * Shows the extra value types in the extra editor's spinner by fully qualified class name. The
 * closed view uses the simple spinner item with its side padding removed, and the open list uses
 * the drop-down item layout. Both reuse a given view or inflate a new TextView from the layout.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TypeSpinnerAdapter extends ArrayAdapter<Class<?>> {
  public TypeSpinnerAdapter(EditIntentFragment.ExtraSection.ExtraEditListener owner, Context ctx, int layout_, Class[] types)
  {
    super(ctx, layout_, types);
  }
  @Override public View getView(int i, View v, ViewGroup p) {
    v = createView(i, v, p, android.R.layout.simple_spinner_item);
    //align text
    v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
    return v;
  }
  @Override public View getDropDownView(int i, View v, ViewGroup p) {
    return createView(i, v, p, android.R.layout.simple_spinner_dropdown_item);
  }
  public final View createView(int i, View v, ViewGroup p, int layoutId) {
    if(v == null)
      v = LayoutInflater
              .from(p.getContext())
              .inflate(layoutId, p, false);
    ((TextView) v).setText(getItem(i).getName());
    return v;
  }
}
