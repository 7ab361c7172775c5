/*
 * Collects an email address to add to the account. The Next view turns blue once the field has
 * text. Tapping it checks the entry: empty input gets a prompt, input failing the pattern gets an
 * error dialog, and a match opens a confirmation dialog whose confirm listener is
 * VerifyEmailClickListener. RegisterByEmailHandler reads serverResponse, emailField and
 * progressDialog from this activity to decide what happens next.
 */
package org.symebex.android.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.symebex.android.R;
import org.symebex.android.ui.dialog.AppDialog;
import org.symebex.android.ui.dialog.DialogBuilder;

public class RegisterByEmailActivity extends Activity implements TextWatcher,	View.OnClickListener {
	
	TextView cancelButton, nextButton;
	EditText emailField;
	
	/**
	 * Read by RegisterByEmailHandler when message 0 arrives; if it is null there, a generic error
	 * dialog is shown.
	 */
	String serverResponse;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new RegisterByEmailHandler(this);
	/**
	 * Dismissed by RegisterByEmailHandler without a null check, so it must be assigned before that
	 * handler receives message 0 or 1.
	 */
	Dialog progressDialog = null;
	
	@Override
	public void afterTextChanged(final Editable s) {
		
	}
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start,	final int count, final int after) {	
	}
	
	@Override
	public void onClick(final View v) {
		
		final int id = v.getId();
		if (id == cancelButton.getId()) {
			finish();
		} else if (id == nextButton.getId()) {
			
			// Only the length is checked here, so text made of spaces passes this step and is then
			// rejected by the pattern.
			if (emailField.getText().length() > 0) {
				final String email = emailField.getText().toString();
				// Each separator is followed by a letter or digit; every part has one way to match, so
				// a long entry is checked at once.
				final Pattern emailPattern = Pattern.compile("^([-_.]?[a-zA-Z0-9]+([-_.][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,}([\\.][A-Za-z]{2})?$");
				final Matcher emailMatcher = emailPattern.matcher(email);
				// A non-matching entry only shows the error, and the field keeps its text for
				// editing.
				if (!emailMatcher.matches()) {
					final AppDialog alert = new DialogBuilder(this)
					.setMessage(R.string.Pleaseentecorrectemail)
					.setConfirmButton(R.string.ok, null).create();
					alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					alert.show();
				}
				
				else {

					// The typed address is repeated above the explanation so the user can check
					// it. The confirm button goes to VerifyEmailClickListener and the edit button
					// goes to CancelClickListener.
					final AppDialog alert = new DialogBuilder(this)
					.setTitle(R.string.ensureemail)
					.setMessage(emailField.getText().toString()	+ "\n" + getString(R.string.ensureemailmsg))
					.setConfirmButton(R.string.ensureemailok,new VerifyEmailClickListener(this))
					.setCancelButton(R.string.ensureemailedit,new CancelClickListener(this))
					.create();
					alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					alert.show();
				}
				
			}
			
			else {
				new DialogBuilder(this)	.setMessage(R.string.Pleaseenteyouremail)
				.setConfirmButton(R.string.ok, null).create().show();
			}
			
		}
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_emal_layout);
		
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		emailField = (EditText) findViewById(R.id.email);
		emailField.setFocusable(true);
		emailField.setFocusableInTouchMode(true);
		emailField.requestFocus();
		emailField.addTextChangedListener(this);
		nextButton = (TextView) findViewById(R.id.next);
		// Starts gray because the field is empty, and onTextChanged then keeps the color in step
		// with the text. The color is only a visual hint, since onClick checks the length itself.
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
	public void onTextChanged(final CharSequence s, final int start,final int before, final int count) {
		if (s.length() > 0) {
			nextButton.setTextColor(Color.BLUE);
		} else {
			nextButton.setTextColor(Color.GRAY);
		}
	}
}
