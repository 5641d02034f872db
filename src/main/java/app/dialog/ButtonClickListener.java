/*
 * Routes clicks on the form's two buttons. A click on button1 checks the name, copies the form
 * into the edited intent and saves it; a click on any other view pops the back stack without
 * saving.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

  public final EditIntentFragment host;

  public ButtonClickListener(EditIntentFragment host) {
    this.host = host;
  }

  @Override public final void onClick(View t) {
    //save or discard
    if (t.getId() == android.R.id.button1) {
      if (host.validateName()) {
        //ensure we got the latest state
        host.collectInputs();
        host.saveAndClose();
      }
    } else host.getFragmentManager()
             .popBackStack();
  }
}
