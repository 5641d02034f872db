/*
 * Stand-in for the snackbar library's SnackContainer (the published one is package-private and
 * cannot serve these callers): a FrameLayout that queues snack holders, shows the head one for
 * its duration and hides it with e.
 */
package com.github.mrengineer13.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

import app.snackbar.SnackParcel;
import app.snackbar.Snackbar;

import org.cynera.gmse.R;

public class SnackContainer extends FrameLayout {

    /** The snacks waiting, the one shown first. */
    public final Queue<d_2> a = new LinkedList<>();

    /** Hides the snack shown and shows the next one. */
    public final Runnable e = new Runnable() {
        @Override
        public void run() {
            d_2 shown = a.poll();
            if (shown != null) {
                removeView(shown.view);
            }
            d_2 next = a.peek();
            if (next != null) {
                b(next, false);
            } else {
                setVisibility(View.GONE);
            }
        }
    };

    public SnackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnackContainer(ViewGroup parent) {
        super(parent.getContext());
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    /** Shows the holder's snack and hides it after its duration. */
    public void b(d_2 holder, boolean animate) {
        SnackParcel snack = holder.d;
        ((TextView) holder.view.findViewById(R.id.snackMessage)).setText(snack.text);
        TextView action = holder.view.findViewById(R.id.snackButton);
        action.setText(snack.actionText);
        if (snack.textColor != null) {
            action.setTextColor(snack.textColor);
        }
        if (holder.view.getParent() == null) {
            addView(holder.view);
        }
        setVisibility(View.VISIBLE);
        postDelayed(e, snack.duration);
    }

    /** A queued snack: d its data, view its bar. */
    public static class d_2 {
        public final SnackParcel d;
        public final View view;

        public d_2(SnackParcel snack, View view, Snackbar.ActionCallback callback, View.OnClickListener listener) {
            this.d = snack;
            this.view = view;
        }
    }
}
