/*
 * Shows the signed-in user's id and email and offers email setup, logout and account deletion,
 * refreshing what is shown from the static UserInfo fields each time the fragment resumes. Taps on
 * the four clickable views all arrive at onClick, which tells them apart by view id. Logout and
 * deletion each pass through confirmation dialogs. The final confirm listener shows a progress
 * dialog, stores it in progressDialog and starts a worker thread. That thread reports back through
 * handler, which dismisses the dialog on its own thread.
 */
package org.symebex.android.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.logic.UserInfo;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;

public final class AccountInfoFragment extends Fragment implements View.OnClickListener {
	
	View rootView;
	TextView backButton;
	RelativeLayout setEmailLayout, logoutLayout, deleteLayout;
	TextView userIdText, emailText, emailLabel;
	TableRow emailRow;
	
	/**
	 * Set by the logout or second delete confirm listener just before its worker thread starts;
	 * AccountInfoHandler dismisses it when the result code arrives.
	 */
	Dialog progressDialog = null;
	
	/**
	 * Receives result codes posted by LogoutTask and DeleteAccountTask: 0 on success, 101 when
	 * logout fails, 102 when deletion fails.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AccountInfoHandler(this);
	
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onClick(final View v) {
		
		final int id = v.getId();
		// Views are matched by id, so onCreateView must have set every field before the first
		// click. The back view asks MainActivity to select tab 2; the cast assumes the host
		// activity is a MainActivity.
		if (id == backButton.getId()) {

			((MainActivity) getActivity()).selectTab(2);
		} else if (id == setEmailLayout.getId()) {

			startActivity(new Intent(getActivity(),	RegisterByEmailActivity.class));
		} else if (id == logoutLayout.getId()) {
			// Nothing is sent here; only the confirm listener, which is given this fragment,
			// starts the logout after the user agrees.
			final AppDialog alert = new DialogBuilder(getActivity())
			.setTitle(R.string.confirmation)
			.setMessage(R.string.areyousuretologout)
			.setConfirmButton(R.string.ok,	new LogoutConfirmListener(this))
			.setCancelButton(R.string.cancel, new LogoutCancelListener(this))
			.create();
			
			// The dim flag is added before show, so the window already has it when it first
			// appears.
			alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			alert.show();
			
		} else if (id == deleteLayout.getId()) {
			// Deletion needs two confirmations: DeleteConfirmListener opens a second warning
			// before any request is made.
			final AppDialog alert = new DialogBuilder(getActivity())
			.setTitle(R.string.warning)
			.setMessage(R.string.deleteNotice)
			.setConfirmButton(R.string.ok,	new DeleteConfirmListener(this))
			.setCancelButton(R.string.cancel, new DeleteCancelListener(this))
			.create();
			
			alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			alert.show();
		}
		
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root view.
		rootView = inflater.inflate(R.layout.acount_info, null);
		
		backButton = (TextView) rootView.findViewById(R.id.btn_back);
		userIdText = (TextView) rootView.findViewById(R.id.userid);
		emailText = (TextView) rootView.findViewById(R.id.email);
		emailLabel = (TextView) rootView.findViewById(R.id.setEmailAddress_text);
		emailRow = (TableRow) rootView.findViewById(R.id.email_row);
		
		setEmailLayout = (RelativeLayout) rootView.findViewById(R.id.setEmailAddress_rel);
		logoutLayout = (RelativeLayout) rootView.findViewById(R.id.logout_rel);
		deleteLayout = (RelativeLayout) rootView.findViewById(R.id.deleteaccount_rel);
		
		// This fragment is the single click listener for all four views, and onClick dispatches on
		// the view id.
		backButton.setOnClickListener(this);
		setEmailLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}
	
	@Override
	public final void onResume() {
		
		// Refreshed on every resume, so a value changed while another screen was in front shows up
		// on return.
		userIdText.setText(UserInfo.id);
		super.onResume();
		
		// A non-empty email shows the row and switches the label to the change-email text. A null
		// or empty email leaves all three views untouched, so the row keeps its layout or earlier
		// visibility.
		if (UserInfo.email != null && !UserInfo.email.isEmpty()) {
			emailRow.setVisibility(View.VISIBLE);
			emailText.setText(UserInfo.email);
			emailLabel.setText(R.string.changeemailaddress);
		}
		
		// Only the user type "registered" shows logout and delete. Any other type hides both with
		// GONE, so they take no space in the layout.
		if (UserInfo.userType.equals("registered")) {

			logoutLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
		} else {

			logoutLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}
	}
}
