/*
 * Drag-sort list that tells taps on an item's check mark apart from taps elsewhere on the row.
 * onTouchEvent records the x of each lifted touch. onItemClick compares that x with the check
 * mark's left edge, then either toggles the item's checked flag or opens its editor through the
 * listener's fragment. Clicks reach onItemClick only after setPositionedItemClickListener has been
 * called.
 */
package android.widget;

import app.listener.PositionedItemClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

import app.dialog.FragmentRef;
import app.dialog.IntentListFragment;
import app.intent.action.IntentSpec;

public class PosClickDragSortListView extends DragSortListView implements AdapterView.OnItemClickListener
{
  public int lastTouchX = 0;
  public PositionedItemClickListener positionedItemClickListener;

  public PosClickDragSortListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override public boolean onTouchEvent(MotionEvent event)
  {
    if (MotionEvent.ACTION_UP == event.getAction())
      lastTouchX = (int)event.getX();

    return super.onTouchEvent(event);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    CheckedTextView chk = view.findViewById(android.R.id.text1);
    // Adding the view's left offset moves the check mark bounds into its parent's coordinates.
    int chkLeft = chk.getCheckMarkDrawable().getBounds().left + chk.getLeft();
    // The choice mode constants serve only as a two-way flag. For example, a tap at x 400 with the
    // mark starting at 380 toggles the item.
    int choiceMode = lastTouchX >= chkLeft ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
    // The listener must be a FragmentRef, whose fragment opens the editor for the tapped position.
    IntentListFragment fragment = ((FragmentRef) this.positionedItemClickListener).fragment;
    IntentSpec intent = (IntentSpec) chk.getTag();
    // a touch on the check mark toggles the item, elsewhere the item is opened
    if (choiceMode == ListView.CHOICE_MODE_MULTIPLE)
    {
      chk.toggle();
      intent.checked = chk.isChecked();
    }
    else
      fragment.openIntentEditor(position);
  }

  @Override public boolean performItemClick(View view, int position, long id)
  {
    return super.performItemClick(view, position, id);
  }

  public void setPositionedItemClickListener(PositionedItemClickListener positionedItemClickListener)
  {
    this.positionedItemClickListener = positionedItemClickListener;
    // Registers this view as its own click listener, so every item click is routed through
    // onItemClick.
    super.setOnItemClickListener(this);
  }
}
