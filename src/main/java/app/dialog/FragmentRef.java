package app.dialog;

/**
 * Holds the owning intent list fragment.
 */
public final class FragmentRef implements a.c.a_2 {

    public final IntentListFragment fragment;

    public FragmentRef(IntentListFragment fragment) {
        this.fragment = fragment;
    }
}
