package org.symebex.android.ui;

import android.os.Handler;
import android.os.Message;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.DataUtils;

/**
 * Created in the fragment's field initializer, so it runs on the looper of the thread that built
 * the fragment.
 */
final class SignupHandler extends Handler {
  final AccountFragment fragment;

  SignupHandler(AccountFragment paramAccountFragment) {
    this.fragment = paramAccountFragment;
  }

  public final void handleMessage(Message paramMessage) {
    switch (paramMessage.what) {
    // Only what == 101 shows the success dialog.
    case 101:
      // 签到成功
      String localObject1 = new StringBuilder(String.valueOf(this.fragment.getActivity().getResources().getString(R.string.tipstext))).append("\n").append(this.fragment.getActivity().getResources().getString(R.string.succsssignup)).toString();
      DialogBuilder localObject2 = new DialogBuilder(this.fragment.getActivity());
      localObject2.setMessage((String) localObject1);
      localObject2.setConfirmButton(R.string.ok, null);
      localObject2.create().show();
      break;
    default:
      break;
    }
    // Runs for every message, not only 101, so any result restamps the check time and saves it.
    UserInfo.lastSignupCheck = DataUtils.currentTimestamp();
    AppPrefs.saveUserInfo();
    super.handleMessage(paramMessage);
  }
}
