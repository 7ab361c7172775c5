/*
 * Handles messages for AccountFragment on the Looper it was created on. Message 101 shows a
 * success dialog, and every message, whatever its what value, then stamps and saves a new signup
 * check time.
 */
package org.symebex.android.ui;

import android.os.Handler;
import android.os.Message;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;

final class SignupHandler extends Handler {
  final AccountFragment fragment;

  SignupHandler(AccountFragment fragment) {
    this.fragment = fragment;
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 101:
      // 签到成功
      String message = this.fragment.getActivity().getResources().getString(R.string.tipstext) + "\n" + this.fragment.getActivity().getResources().getString(R.string.succsssignup);
      DialogBuilder builder = new DialogBuilder(this.fragment.getActivity());
      builder.setMessage(message);
      builder.setConfirmButton(R.string.ok, null);
      builder.create().show();
      break;
    default:
      break;
    }
    // Runs after the switch for every code, so AccountFragment's day-old test stays false until a
    // day after this stamp. saveUserInfo persists the stamp.
    UserInfo.lastSignupCheck = DataUtils.currentTimestamp();
    AppPrefs.saveUserInfo();
    super.handleMessage(msg);
  }
}
