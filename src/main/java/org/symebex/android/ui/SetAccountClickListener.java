/*
 * Opens RegisterByEmailActivity through the stored AccountFragment when its view is tapped. The
 * fragment must be attached, since getActivity supplies the Intent's context.
 */
package org.symebex.android.ui;

import android.content.Intent;
import android.view.View;

import org.symebex.android.ui.profile.RegisterByEmailActivity;

final class SetAccountClickListener implements View.OnClickListener {
  final AccountFragment fragment;

  SetAccountClickListener(AccountFragment accountFragment) {
    fragment = accountFragment;
  }

  public final void onClick(View view) {
    Intent intent = new Intent(fragment.getActivity(), RegisterByEmailActivity.class);
    fragment.startActivity(intent);
  }
}
