/*
 * Holds a reference to the intent list fragment for positioned item click handling.
 */
package app.dialog;

import app.listener.PositionedItemClickListener;

public final class FragmentRef implements PositionedItemClickListener {

    public final IntentListFragment fragment;

    public FragmentRef(IntentListFragment fragment) {
        this.fragment = fragment;
    }
}
