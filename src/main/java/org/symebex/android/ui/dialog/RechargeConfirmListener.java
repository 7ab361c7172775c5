/*
 * Sends a confirm tap to the builder's confirmListener with builder.dialog and BUTTON_POSITIVE,
 * leaving dismissal to that listener.
 */
package org.symebex.android.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class RechargeConfirmListener implements View.OnClickListener {
  final RechargeDialogBuilder builder;

  RechargeConfirmListener(RechargeDialogBuilder dialogBuilder) {
    builder = dialogBuilder;
  }

  public final void onClick(View view) {
    builder.confirmListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
