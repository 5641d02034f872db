/*
 * Builds a snackbar view inside a given container and wires its action button to an undo handler.
 * The constructor inflates the shared container layout into the parent and then inflates the snack
 * layout without attaching it. The SnackContainer found or created there holds the snacks queue
 * that undo and dismiss act on. Undo puts an item back into the callback fragment's adapter.
 * Builder sets a default duration and maps a Style to a button text color.
 */
package app.snackbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mrengineer13.snackbar.SnackContainer;

import app.dialog.IntentListFragment;
import app.intent.action.IntentSpec;

import org.cynera.gmse.R;

public class Snackbar {

	public SnackContainer container;

	public enum Style {
		DEFAULT,
		ALERT,
		CONFIRM,
		INFO
	}

	public View view;
	public Snackbar.Callback callback;

	public Snackbar (Context context, View container) {
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup parentView = ((ViewGroup) container);
		layoutInflater.inflate(R.layout.sb__snack_container, parentView);
		// Passing false returns the snack layout without adding it to parentView; here it is only
		// stored in view.
		View snackLayout = layoutInflater.inflate(R.layout.sb__snack, parentView, false);

		this.container = (SnackContainer) parentView.findViewById(R.id.snackContainer);
		if (this.container == null) {
			// If the inflated layout has no snackContainer view, a new SnackContainer is built
			// around the parent instead.
			this.container = new SnackContainer(parentView);
		}
		view = snackLayout;

		TextView actionTextView = (TextView) snackLayout.findViewById(R.id.snackButton);
		// undoListener is a field initializer, which runs before this constructor body, so it is
		// already non-null here.
		actionTextView.setOnClickListener(undoListener);
	}

	public final View.OnClickListener undoListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			// Undo needs a callback that is an IntentListFragment and a non-empty container.snacks; the
			// data must be a Bundle holding which and item.
			if (callback != null && !container.snacks.isEmpty()) {
				// peek reads the head of container.snacks without removing it.
				Parcelable data = container.snacks.peek().snack.data;
				// The undo data holds the removed item and its former position.
				IntentListFragment fragment = (IntentListFragment) callback;
				Bundle bundle = (Bundle) data;
				int which = bundle.getInt("which");
				IntentSpec item = IntentSpec.fromJson(bundle.getString("item"));
				if (item == null) {
					Toast.makeText(fragment.getActivity(), R.string.failed_undo_delete, Toast.LENGTH_SHORT).show();
				} else {
					IntentListFragment.IntentAdapter adapter = fragment.adapter;
					// which must lie between 0 and the list size, or add throws
					// IndexOutOfBoundsException. An item saved at position 2 goes back to index 2,
					// and later entries shift down by one.
					adapter.intents.add(which, item);
					adapter.notifyDataSetChanged();
				}
			}
			// Cancels any posted run of container.hideRunnable before running it now, so it runs once here
			// rather than again later.
			container.removeCallbacks(container.hideRunnable);
			container.hideRunnable.run();
		}
	};

	public void dismiss ()
	{
		// The cancel-and-run step is done both before and after container.snacks is cleared.
		container.removeCallbacks(container.hideRunnable);
		container.hideRunnable.run();
		// The queue is emptied between the two runs, so the second run of hideRunnable sees no
		// snacks.
		container.snacks.clear();
		container.removeCallbacks(container.hideRunnable);
		container.hideRunnable.run();
	}

	public interface Callback {
	}

	public interface ActionCallback {
		void onShow (int id);

		void onDismiss (int id);
	}

	public static class Builder {

		public Context context;
		public Snackbar snackbar;

		public short duration;

		public ColorStateList textColor;

		public ColorStateList actionTextColor;
		public Parcelable actionData;

		public String text;
		public String actionText;

		public Builder (Context context, View container) {
			// Every Builder starts with a duration of 3500 until a caller changes the field.
			this.duration = 3500;
			this.context = context;
			snackbar = new Snackbar(context, container);
		}


		public final ColorStateList getButtonTextColor (Style style) {
			Resources resources = context.getResources();
			int color;
			switch (style) {
				case ALERT: {
					color = R.color.sb__button_text_color_red;
					break;
				}
				case CONFIRM: {
					color = R.color.sb__button_text_color_green;
					break;
				}
				case INFO: {
					color = R.color.sb__button_text_color_yellow;
					break;
				}
				// Only DEFAULT reaches this branch; a null style throws NullPointerException at
				// the switch instead.
				default: {
					color = R.color.sb__default_button_text_color;
				}
			}
			return resources.getColorStateList(color);
		}

	}

}
