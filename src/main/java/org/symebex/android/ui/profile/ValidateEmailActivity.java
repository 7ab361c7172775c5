/*
 * Lets the user enter the verification code for the address passed in the "email" extra. Tapping
 * Next with a non-empty code shows validatingDialog and runs VerifyCodeTask on a new thread.
 * beginInitialization dismisses validatingDialog, shows initDialog and starts ResendEmailTask, and
 * navigateToMain opens MainActivity and dismisses initDialog. Because each of these reads a dialog
 * set by the step before, they need the order onClick, beginInitialization, navigateToMain.
 */
package org.symebex.android.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.symebex.android.R;
import org.symebex.android.logic.SymeBexApplication;
import org.symebex.android.api.ServerApi;
import org.symebex.android.ui.MainActivity;
import org.symebex.android.ui.dialog.DialogBuilder;
import org.symebex.android.ui.dialog.DialogFactory;

public class ValidateEmailActivity extends Activity implements TextWatcher, View.OnClickListener {
	
	EditText passwordField;
	TextView cancelButton, nextButton;
	TextView emailInfo;
	
	protected boolean failed;
	protected String failureReason;
	
	/**
	 * Set in onClick before VerifyCodeTask starts; beginInitialization dismisses it without a null
	 * check.
	 */
	Dialog validatingDialog = null;
	/**
	 * Set by beginInitialization; navigateToMain dismisses it, so navigation must come after
	 * initialization.
	 */
	Dialog initDialog = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ValidateHandler(this);
	
	// Swaps the validating dialog for an initializing one and runs the setup in the background.
	static void beginInitialization(final ValidateEmailActivity activity) {
		// Dismissing first means only one progress dialog is visible at a time.
		activity.validatingDialog.dismiss();
		activity.initDialog = DialogFactory.createProgressDialog(activity, activity.getString(R.string.Initializing));
		activity.initDialog.show();
		new Thread(new ResendEmailTask(activity)).start();
	}
	
	static void submitEmail(final ValidateEmailActivity activity) {
		// Uses the "email" extra from the intent that started this activity, together with the
		// first element of the locale pair.
		ServerApi.setAccountEmail(activity.getIntent().getStringExtra("email"), SymeBexApplication.getLocaleInfo().first);
	}
	
	protected final void navigateToMain() {
		// The static flag is set before MainActivity is started, so it is already true by the time
		// that activity runs.
		MainActivity.pendingProfileRefresh = true;
		startActivity(new Intent(this, MainActivity.class));
		initDialog.dismiss();
	}
	
	@Override
	public void afterTextChanged(final Editable s) {
	}
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	
	@Override
	public void onClick(final View v) {
		
		final int id = v.getId();
		if (id == cancelButton.getId()) {
			finish();
		} else if (id == nextButton.getId()) {
			
			// An empty code shows a prompt instead of starting a thread, so validatingDialog is
			// not created in that case.
			if (passwordField.getText().length() > 0) {
				
				validatingDialog = DialogFactory.createProgressDialog(this, getString(R.string.validatingcode));
				validatingDialog.show();
				
				new Thread(new VerifyCodeTask(this)).start();
			}
			
			else {
				
				new DialogBuilder(this).setMessage(R.string.correctvalidatecode)
				.setConfirmButton(R.string.ok, null).create()
				.show();
			}
			
		}
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.validate_layout);
		
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		emailInfo = (TextView) findViewById(R.id.emailinfo);
		final Intent intent = getIntent();
		final String email = intent.getStringExtra("email");
		emailInfo.setText(email);
		final TextView tips = (TextView) findViewById(R.id.tips);
		tips.setText(R.string.emailvalidatetips);
		passwordField = (EditText) findViewById(R.id.password);
		passwordField.setFocusable(true);
		// The phone input type brings up a dialpad-style keyboard for entering the code.
		passwordField.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordField.setFocusableInTouchMode(true);
		passwordField.requestFocus();
		passwordField.addTextChangedListener(this);
		nextButton = (TextView) findViewById(R.id.next);
		// Starts gray; onTextChanged turns it blue once any text is typed, while onClick checks
		// the length itself.
		nextButton.setTextColor(Color.GRAY);
		nextButton.setOnClickListener(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		if (s.length() > 0) {
			nextButton.setTextColor(Color.BLUE);
		} else {
			nextButton.setTextColor(Color.GRAY);
		}
	}
	
}
