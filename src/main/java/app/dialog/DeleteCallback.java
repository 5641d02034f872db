/*
 * Handles swipe-to-delete in the intent list by removing the row and then showing an undo bar. The
 * bar's action data carries the removed position and the item as JSON. The fragment is the bar's
 * callback and keeps the current bar in sessionHelper, so each new deletion first dismisses the
 * previous bar. The bar is assembled by hand from the builder's fields and queued straight into
 * its container.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.mrengineer13.snackbar.SnackContainer;
import com.mobeta.android.dslv.DragSortListView;

import app.snackbar.SnackParcel;
import app.snackbar.Snackbar;

import app.intent.action.IntentSpec;
import app.util.UrlUtils;
import org.json.JSONException;
import org.cynera.gmse.R;

public final class DeleteCallback implements DragSortListView.RemoveListener {

    public final IntentListFragment fragment;

    public DeleteCallback(IntentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void remove(int position) {
        // Read the spec before removing it, since the removal shifts the later items down.
        IntentSpec spec = fragment.adapter.intents.get(position);
        fragment.adapter.intents.remove(position);
        fragment.adapter.notifyDataSetChanged();

        Snackbar previous = fragment.sessionHelper;
        if (previous != null) {
            previous.dismiss();
        }

        // The bundle pairs the old position with the item's JSON, so both travel with the undo
        // action.
        Bundle bundle = new Bundle();
        bundle.putInt("which", position);
        String item = null;
        try {
            item = spec.toJson().toString();
        } catch (JSONException e) {
            // the item is stored as null
        }
        bundle.putString("item", item);

        // undo bar
        Activity activity = fragment.getActivity();
        Snackbar.Builder builder = new Snackbar.Builder(activity, (View) fragment.getView().getParent());
        builder.snackbar.callback = fragment;
        builder.text = activity.getString(R.string.deleted);
        builder.actionText = builder.context.getString(R.string.to_cancel);
        Snackbar.Style style = Snackbar.Style.DEFAULT;
        builder.textColor = builder.getButtonTextColor(style);
        builder.actionTextColor = ColorStateList.valueOf(UrlUtils.getThemeColor(fragment.getActivity(), android.R.attr.colorPrimaryDark));
        builder.duration = Short.valueOf((short) 3500);
        builder.actionData = bundle;

        // These fallbacks mirror the builder: missing text color takes the default style's button
        // color, and missing action color takes the snack background color resource. The action
        // label is upper-cased.
        String actionText = builder.actionText;
        ColorStateList textColor = builder.textColor;
        ColorStateList background = builder.actionTextColor;
        SnackParcel snack = new SnackParcel(builder.text,
                actionText != null ? actionText.toUpperCase() : null, 0, builder.actionData, builder.duration,
                textColor != null ? textColor : builder.getButtonTextColor(style),
                background == null ? builder.context.getResources().getColorStateList(R.color.sb__snack_bkgnd) : background,
                0, null);

        Snackbar snackBar = builder.snackbar;
        SnackContainer container = snackBar.container;
        View barView = snackBar.view;
        // The bar view must not stay inside some other parent before the container takes it.
        if (barView.getParent() != null && barView.getParent() != container) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
        SnackContainer.SnackHolder entry = new SnackContainer.SnackHolder(snack, barView, null, null);
        container.snacks.offer(entry);
        // Only a lone entry is shown right away; when others are already queued, it just joins the
        // queue here.
        if (container.snacks.size() == 1) {
            container.showSnack(entry, false);
        }
        fragment.sessionHelper = builder.snackbar;
    }
}
