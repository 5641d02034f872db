/*
 * Handles a pick from a category or flag row's drop-down. An empty choice deletes the row and its
 * stored value; any other choice goes to the section by the row's position among that section's
 * rows.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DropDownEditText;

public final class DropDownItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {

    public final EditIntentFragment.CategorySection section;
    public final DropDownEditText cell;

    public DropDownItemClickListener(EditIntentFragment.CategorySection section, DropDownEditText cell) {
        this.section = section;
        this.cell = cell;
    }

    @Override public final void onItemClick(
            AdapterView<?> adapterView,
            View view,
            int position,
            long id) {
        Object item = adapterView
            .getAdapter()
            .getItem(position);
        String nameCategory = item.toString();
        ViewGroup parent = (ViewGroup) cell.getParent();
        // Position among the added rows, which start right after the add button: with the button
        // at child 4 and this row at child 6, offset is 6 - 4 - 1 = 1.
        int offset = ((ViewGroup)cell.getParent()).indexOfChild(cell) - section.indexInParent() - 1;
        if(TextUtils.isEmpty(nameCategory)) {
            //reset
            section.removeAt(offset);
            //remove the row
            parent.removeView(cell);
            // Keeps the count in step with the rows, since later rows are placed and read by it.
            --section.addedCount;
        } else {
            section.setAt(offset, item);
        }
    }
}
