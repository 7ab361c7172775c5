/*
 * A Dialog that takes the mystyle theme for every instance; DialogBuilder fills its content.
 */
package org.symebex.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import org.symebex.android.R;

public final class AppDialog extends Dialog {
  public AppDialog(Context context) {
    super(context, R.style.mystyle);
  }
}
