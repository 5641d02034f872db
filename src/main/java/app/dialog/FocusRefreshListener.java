/*
 * Shared stateless listener that, when the class field gains focus, asks its ActivityNameAdapter
 * to reload the activity list if the package name changed since the last load.
 */
package app.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;

public final class FocusRefreshListener
  implements View.OnFocusChangeListener {

  public static final FocusRefreshListener
          INSTANCE = new FocusRefreshListener();

  @Override public final void onFocusChange(View v, boolean hasFocus) {
    if(hasFocus) {
      ((EditIntentFragment.ActivityNameAdapter) ((AutoCompleteTextView) v).getAdapter()).refresh();
    }
  }
}
