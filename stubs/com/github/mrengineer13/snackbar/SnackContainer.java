/*
 * Stand-in for the snackbar library's SnackContainer (the published one is package-private and
 * cannot serve these callers): a FrameLayout that queues snack holders, shows the head one for
 * its duration and hides it with hideRunnable.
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
    public final Queue<SnackHolder> snacks = new LinkedList<>();

    /** Hides the snack shown and shows the next one. */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            SnackHolder shown = snacks.poll();
            if (shown != null) {
                removeView(shown.view);
            }
            SnackHolder next = snacks.peek();
            if (next != null) {
                showSnack(next, false);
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
    public void showSnack(SnackHolder holder, boolean animate) {
        SnackParcel snack = holder.snack;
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
        // animate is ignored here, while the library slides the bar in and out.
        postDelayed(hideRunnable, snack.duration);
    }

    /** A queued snack: its data and its bar. */
    public static class SnackHolder {
        public final SnackParcel snack;
        public final View view;

        /**
         * callback and listener are dropped, so tapping the action does nothing, unlike the
         * library, which reports the tap.
         */
        public SnackHolder(SnackParcel snack, View view, Snackbar.ActionCallback callback, View.OnClickListener listener) {
            this.snack = snack;
            this.view = view;
        }
    }
}
