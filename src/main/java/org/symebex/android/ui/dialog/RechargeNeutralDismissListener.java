/*
 * Closes the dialog the builder holds at click time. It is used for the neutral button when no
 * neutral listener is set.
 */
package org.symebex.android.ui.dialog;

import android.view.View;

final class RechargeNeutralDismissListener implements View.OnClickListener {
  final RechargeDialogBuilder builder;

  RechargeNeutralDismissListener(RechargeDialogBuilder dialogBuilder) {
    builder = dialogBuilder;
  }

  public final void onClick(View view) {
    builder.dialog.dismiss();
  }
}
