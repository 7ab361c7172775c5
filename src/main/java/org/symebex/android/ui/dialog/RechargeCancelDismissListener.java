/*
 * Dismisses whichever dialog the builder holds at click time. It is used for cancel when no
 * listener was given.
 */
package org.symebex.android.ui.dialog;

import android.view.View;

final class RechargeCancelDismissListener implements View.OnClickListener {
  final RechargeDialogBuilder builder;

  RechargeCancelDismissListener(RechargeDialogBuilder dialogBuilder) {
    builder = dialogBuilder;
  }

  public final void onClick(View view) {
    builder.dialog.dismiss();
  }
}
