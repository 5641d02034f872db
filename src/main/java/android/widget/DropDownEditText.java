/*
 * Auto-complete field that works like a combo box. A tap on the right caret opens the whole
 * suggestion list without the soft keyboard, and a tap elsewhere allows typing. The showAllItems
 * flag makes enoughToFilter pass until the list is dismissed.
 */
package android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.cynera.gmse.R;

public class DropDownEditText extends AutoCompleteTextView
{
	public boolean showAllItems = false;

	public DropDownEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs, android.R.attr.autoCompleteTextViewStyle, 0);

		setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(R.drawable.ic_spinner_caret), null);

		// The keyboard stays hidden until a tap outside the caret enables it.
		setShowSoftInputOnFocus(false);
	}

	@Override
	public void dismissDropDown()
	{
		showAllItems = false;
		super.dismissDropDown();
	}

	@Override public boolean enoughToFilter()
	{
		return showAllItems || super.enoughToFilter();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || event.getAction() != MotionEvent.ACTION_UP)
			return super.onTouchEvent(event);

		// The caret hit zone is the drawable's width plus 10 pixels of slack, measured from the
		// right edge.
		if (event.getX() >= getWidth() - getCompoundDrawables()[2].getBounds().width() - 10)
		{
			setShowSoftInputOnFocus(false);
			showDropDown();
			showAllItems = true;
		}
		else
		{
			setShowSoftInputOnFocus(true);
		}

		return super.onTouchEvent(event);
	}
}
