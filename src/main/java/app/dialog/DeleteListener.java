package app.dialog;

import android.widget.DeletableTextView;

/**
 * Keeps the ExtraSection a DeletableTextView delete reaches.
 */
public final class DeleteListener implements DeletableTextView.a_2 {
    public final ExtraSection delegate;

    public DeleteListener(ExtraSection delegate) {
        this.delegate = delegate;
    }

}
