/*
 * Keeps a reference to the extra section given at construction, as a touch-up listener for a
 * deletable text view's right icon.
 */
package app.dialog;

import android.widget.DeletableTextView;

public final class DeleteListener implements DeletableTextView.OnRightIconTouchUpListener {
    public final EditIntentFragment.ExtraSection delegate;

    public DeleteListener(EditIntentFragment.ExtraSection delegate) {
        this.delegate = delegate;
    }

}
