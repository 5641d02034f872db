/*
 * Confirmation dialog whose title, message and button labels are packed into arguments by
 * newInstance and read back in onCreateDialog. Any button click goes to the target fragment, which
 * must implement DialogResultListener. The click carries this fragment's tag, so one listener can
 * tell several dialogs apart.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	public interface DialogResultListener
	{
		void onDialogButton(String dialogTag, DialogInterface dialog, int which);
	}

	/**
	 * Passing this, or any id that is not positive, leaves that button out.
	 */
	public static final int NO_BUTTON = 0;

	public ConfirmDialogFragment()
	{
	}

	/**
	 * Button ids are string resource ids. Keeping everything in the arguments bundle lets the
	 * dialog be rebuilt after the fragment is recreated.
	 */
	public static DialogFragment newInstance(String title, CharSequence msg, int positiveButtonId,
										int negativeButtonId, int neutralButtonId)
	{
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putCharSequence("message", msg);
		args.putInt("pos_button", positiveButtonId);
		args.putInt("neg_button", negativeButtonId);
		args.putInt("neu_button", neutralButtonId);

		DialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Fragment fragment = this.getTargetFragment();
		// Clicks are dropped when no target fragment was set or it is no longer added.
		if (fragment != null && fragment.isAdded())
			((DialogResultListener) fragment).onDialogButton(this.getTag(), dialog, which);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		// check the parameters of the dialog and use them here
		Bundle args = this.getArguments();
		String title = args.getString("title");
		CharSequence message = args.getCharSequence("message");
		int posButtonResId = args.getInt("pos_button");
		int neuButtonResId = args.getInt("neu_button");
		int negButtonResId = args.getInt("neg_button");

		builder.setTitle(title);
		if (posButtonResId > 0)
			builder.setPositiveButton(posButtonResId, this);

		if (negButtonResId > 0)
			builder.setNegativeButton(negButtonResId, this);
		if (neuButtonResId > 0)
			builder.setNeutralButton(neuButtonResId, this);
		// The message is optional; without it the dialog shows only the title and buttons.
		if (null != message)
			builder.setMessage(message);

		return builder.create();
	}
}
