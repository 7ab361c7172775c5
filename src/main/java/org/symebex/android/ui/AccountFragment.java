/*
 * Builds the account tab. onCreateView inflates the layout, decides which sections show from the
 * static UserInfo fields (userType, email, id, lastSignupCheck), and sends every tap through
 * onClick, which compares view ids. Taps open registration, a feedback mail, a share chooser, the
 * privacy page, the store listing or another tab of the host, or run the signup step. The signup
 * button is enabled only when the last check is more than a day old, and SignupHandler later
 * stamps a new check time. The host must be a MainActivity, because refreshMainView and the
 * account-info tap both cast to it.
 */
package org.symebex.android.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.ui.profile.PrivacyPolicyActivity;
import org.symebex.android.ui.profile.RegisterByEmailActivity;
import org.symebex.android.utils.DataUtils;

public final class AccountFragment extends Fragment implements View.OnClickListener {
  RelativeLayout         accountInfoLayout;
  RelativeLayout         accountLayout;
  RelativeLayout         feedbackLayout;
  RelativeLayout         fivestarLayout;
  RelativeLayout         friendsLayout;
  /**
   * Created together with the fragment, so the no-argument Handler constructor binds it to the
   * Looper of the thread that builds the fragment. It keeps this fragment so that its messages can
   * build dialogs from it.
   */
  Handler                handler    = new SignupHandler(this);
  TextView               emailText;
  LinearLayout           noRegisterLayout;
  RelativeLayout         privacyLayout;
  Button                 signupButton;
  TextView               tipsText;
  /**
   * Assigned only in onCreateView when the email is empty, so it stays null for accounts that have
   * an email.
   */
  public TextView        userIdText;

  /**
   * Updates the host's profile badge after the signup state changes. A null badge is skipped, and
   * a host that is not a MainActivity throws ClassCastException at the cast.
   */
  private void refreshMainView() {
    final MainActivity activity = (MainActivity) getActivity();
    if (activity.profileBadge != null) {
      activity.profileBadge.update();
    }
  }

  @Override
  public final void onClick(View view) {
    // Every branch compares against a field set in onCreateView, so clicks can only be handled
    // after that method has run. If two views shared an id, the earliest branch would win.
    final int clickedId = view.getId();
    Intent intent;
    if (clickedId == this.accountLayout.getId()) {
      intent = new Intent(getActivity(), RegisterByEmailActivity.class);
      startActivity(intent);
    } else if (clickedId == this.feedbackLayout.getId()) {
      Uri uri = Uri.parse("mailto:support@app.example");
      Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
      // The parts are joined without spaces, e.g. "App" + "Feedback" + " -" + "42" gives
      // "AppFeedback -42". A null id appears as "null".
      String subjectText = getString(R.string.app_name) + getString(R.string.my_feedback) + " -" + UserInfo.id;
      mailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
      mailIntent.putExtra(Intent.EXTRA_TEXT, "");
      // createChooser shows the app picker on every tap instead of going straight to a remembered
      // mail app.
      startActivity(Intent.createChooser(mailIntent, getString(R.string.MailChooser)));
    } else if (clickedId == this.signupButton.getId()) {
      // userType must be non-null, since equals is called on it.
      if (UserInfo.userType.equals("registered")) {
        // already registered
        this.signupButton.setText(R.string.yessignup);
        // A disabled button receives no further clicks, so the label and disabled state show that
        // the check is done until the view is rebuilt.
        this.signupButton.setEnabled(false);
        refreshMainView();
        boolean olderThanOneDay = DataUtils.isOlderThanOneDay(UserInfo.lastSignupCheck);
        // The fetch runs on a new thread only when the stored check time is more than a day old.
        // Otherwise the tap only updates the button and the badge.
        if (olderThanOneDay) {
          // update data
          new Thread(new FetchMessageRunnable(this)).start();
        }
      } else {
        // Unregistered users get a two-button dialog: confirm leads to RegisterClickListener and
        // cancel to DismissClickListener, both given this fragment. Because both listeners are
        // set, DialogBuilder wires forwarding wrappers, so neither button dismisses the dialog by
        // itself.
        AppDialog dialog = new DialogBuilder(getActivity()).setTitle(R.string.datatips).setMessage(R.string.beforesignin).setConfirmButton(R.string.nowset, new RegisterClickListener(this)).setCancelButton(R.string.waitset, new DismissClickListener(this)).create();
        Window window = dialog.getWindow();
        // The dim flag is added to the window before show, so the activity behind is dimmed while
        // the dialog is up.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
      }
    } else if (clickedId == this.friendsLayout.getId()) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      String title = getString(R.string.my_friends);
      intent.putExtra(Intent.EXTRA_SUBJECT, title);
      // The title variable is reused for the share text: the letususe string, a space, a newline,
      // then the site address.
      title = getString(R.string.letususe) + " \n http://www.app.example/";
      intent.putExtra(Intent.EXTRA_TEXT, title);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(Intent.createChooser(intent, getString(R.string.my_friends)));
    } else if (clickedId == this.privacyLayout.getId()) {
      intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
      startActivity(intent);
    } else if (clickedId == this.fivestarLayout.getId()) {
      Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=org.symebex.android");
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } else if (clickedId == this.accountInfoLayout.getId()) {
      MainActivity mainActivity = (MainActivity) getActivity();
      // Switches the host to another tab through MainActivity.selectTab, so this tap stays inside
      // the app.
      mainActivity.selectTab(3);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With a null parent, the layout's root params are not resolved against container and nothing
    // is attached here; the returned view is attached by the fragment system.
    final View myView = inflater.inflate(R.layout.fragment_3, null);
    accountLayout = (RelativeLayout) myView.findViewById(R.id.account);
    accountLayout.setOnClickListener(this);
    privacyLayout = (RelativeLayout) myView.findViewById(R.id.privacy);
    privacyLayout.setOnClickListener(this);
    friendsLayout = (RelativeLayout) myView.findViewById(R.id.friends);
    friendsLayout.setOnClickListener(this);
    fivestarLayout = (RelativeLayout) myView.findViewById(R.id.fivestar);
    fivestarLayout.setOnClickListener(this);
    feedbackLayout = (RelativeLayout) myView.findViewById(R.id.feedback);
    feedbackLayout.setOnClickListener(this);
    accountInfoLayout = (RelativeLayout) myView.findViewById(R.id.acountinformation);
    accountInfoLayout.setOnClickListener(this);

    this.noRegisterLayout = (LinearLayout) myView.findViewById(R.id.noRegister);

    this.emailText = (TextView) myView.findViewById(R.id.email);
    this.tipsText = (TextView) myView.findViewById(R.id.tips);
    this.signupButton = (Button) myView.findViewById(R.id.signuptext);
    this.signupButton.setOnClickListener(this);

    // registered state, hidden registration fields, show logged in section
    if (UserInfo.userType.equals("registered")) {
      // Registered users see the noRegister section and the account info and lose the register
      // row. Others get the reverse, and the email text is also hidden.
      this.noRegisterLayout.setVisibility(View.VISIBLE);
      this.accountInfoLayout.setVisibility(View.VISIBLE);
      this.accountLayout.setVisibility(View.GONE);
    } else {
      this.emailText.setVisibility(View.GONE);
      this.noRegisterLayout.setVisibility(View.GONE);
      this.accountInfoLayout.setVisibility(View.GONE);
      this.accountLayout.setVisibility(View.VISIBLE);
    }

    String email = UserInfo.email;
    // This test runs after the registration test and overrides it for noRegisterLayout. An empty
    // email shows that section and a non-empty one hides it, whatever userType is. For example, an
    // unregistered user with no email ends with it visible although the branch above hid it.
    // UserInfo.email must be non-null.
    if (email.equals("")) {
      this.noRegisterLayout.setVisibility(View.VISIBLE);
      this.userIdText = (TextView) myView.findViewById(R.id.userid);
      // If the id is null or empty, the user-id row is hidden. Otherwise the user_id string is
      // followed directly by the id, so a prefix "ID: " and id "42" give "ID: 42".
      if (UserInfo.id == null || UserInfo.id.equals("")) {
        this.userIdText.setVisibility(View.GONE);
      } else {
        String finalText = getString(R.string.user_id) + UserInfo.id;
        this.userIdText.setText(finalText);
      }
      final View settingButton = myView.findViewById(R.id.set_account);
      // Opens RegisterByEmailActivity, the same screen as the register row. This button is wired
      // only in the empty-email case.
      settingButton.setOnClickListener(new SetAccountClickListener(this));
    } else {
      this.noRegisterLayout.setVisibility(View.GONE);
    }

    Resources activityRes = getActivity().getBaseContext().getResources();
    ColorStateList colorLink = activityRes.getColorStateList(R.color.blue);
    // With no email, the text becomes a blue my_account link at size 20, in scaled pixels since
    // setTextSize(float) uses that unit. For an unregistered user this view was already set to
    // GONE, so the styling is not visible.
    if (email.equals("")) {
      this.emailText.setText(R.string.my_account);
      this.emailText.setTextColor(colorLink);
      this.emailText.setTextSize(20);
      this.emailText.setOnClickListener(this);
    } else {
      this.emailText.setText(email);
    }

    if (!email.equals("")) {
      // tipsText keeps its text from the layout unless an email exists.
      this.tipsText.setText(R.string.haveEmail);
    }

    boolean olderThanOneDay = DataUtils.isOlderThanOneDay(UserInfo.lastSignupCheck);
    // Uses the same one-day rule as the tap handler. An old check enables the button with the
    // signup label; a recent one shows the done label, disables the button and refreshes the
    // badge. The host is attached at this point, so the refresh can reach it.
    if (olderThanOneDay) {
      this.signupButton.setText(R.string.signup);
      this.signupButton.setEnabled(true);
    } else {
      this.signupButton.setText(R.string.yessignup);
      this.signupButton.setEnabled(false);
      this.refreshMainView();
    }

    return myView;
  }

  @Override
  public final void onPause() {
    // Only delegates to Fragment; no state is saved or restored in either lifecycle override.
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
  }

}
