package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.mrengineer13.snackbar.SnackContainer;

import app.intent.action.IntentSpec;
import common.util.UrlUtils;
import org.json.JSONException;
import org.cynera.gmse.R;

/**
 * Swipe-to-delete handler: removes the intent at once and shows an undo bar carrying enough data
 * to restore it.
 */
public final class DeleteCallback implements c.e.a.a.d_2.n {

    public final IntentListFragment fragment;

    public DeleteCallback(IntentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void remove(int position) {
        IntentListFragment fragment = this.fragment;
        IntentSpec spec = fragment.adapter.intents.get(position);
        fragment.adapter.intents.remove(position);
        fragment.adapter.notifyDataSetChanged();

        // Any earlier undo bar is cleared first, so only the latest deletion can be undone.
        c.b.a.a.b_2 previous = fragment.sessionHelper;
        if (previous != null) {
            previous.a();
        }

        Bundle bundle = new Bundle();
        // The position and JSON of the removed item are kept so undo can reinsert it in the same
        // place.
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
        c.b.a.a.b_2.b_3 builder = new c.b.a.a.b_2.b_3(activity, (View) fragment.getView().getParent());
        builder.a.c = fragment;
        builder.c = activity.getString(R.string.deleted);
        builder.d = builder.b.getString(R.string.to_cancel);
        c.b.a.a.b_2.e style = c.b.a.a.b_2.e.DEFAULT;
        builder.g = builder.a(style);
        builder.h = ColorStateList.valueOf(UrlUtils.getThemeColor(fragment.getActivity(), android.R.attr.colorPrimaryDark));
        // The undo bar is shown for 3500 ms.
        builder.f = Short.valueOf((short) 3500);
        builder.e = bundle;

        String actionText = builder.d;
        ColorStateList textColor = builder.g;
        ColorStateList background = builder.h;
        // The action text is upper-cased, and missing colours fall back to the defaults.
        c.b.a.a.a_2 snack = new c.b.a.a.a_2(builder.c,
                actionText != null ? actionText.toUpperCase() : null, 0, builder.e, builder.f,
                textColor != null ? textColor : builder.a(style),
                background == null ? builder.b.getResources().getColorStateList(R.color.sb__snack_bkgnd) : background,
                0, null);

        c.b.a.a.b_2 snackBar = builder.a;
        SnackContainer container = snackBar.a;
        View barView = snackBar.b;
        // The bar view is moved out of any other parent before it is queued into this container.
        if (barView.getParent() != null && barView.getParent() != container) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
        SnackContainer.d_2 entry = new SnackContainer.d_2(snack, barView, null, null);
        container.a.offer(entry);
        // Shows the bar at once only when the queue was empty; otherwise it waits its turn.
        if (container.a.size() == 1) {
            container.b(entry, false);
        }
        // Stored so the next deletion can clear this bar.
        fragment.sessionHelper = builder.a;
    }
}
