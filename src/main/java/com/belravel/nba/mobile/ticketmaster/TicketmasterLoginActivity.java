/*
 * Shows a login form for an account ID and PIN, swapping between a login button and a
 * forgot-password link as the user types. The forgot-password link opens a WebActivity page. The
 * login button checks both inputs, stores them with setUserName and setPin, locks the form and
 * asks BelravelAccountManager for the cached user ticket. The inner listener finishes the request:
 * on success it saves the ticket and its expiry and closes the screen, and on failure it unlocks
 * the form, clears the PIN and shows the error text.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

public class TicketmasterLoginActivity extends YinzMenuActivity implements View.OnClickListener {

	private View forgotPassword;
	private View loginButton;
	private EditText usernameField;
	private EditText passwordField;

	@Override
	protected void populateViews() {
		super.populateViews();
		setContentView(R.layout.ticketmaster_login_activity);

		forgotPassword = findViewById(R.id.ticketmaster_forgot_password);
		forgotPassword.setOnClickListener(this);

		loginButton = findViewById(R.id.ticketmaster_login_button);
		loginButton.setOnClickListener(this);

		usernameField = (EditText)findViewById(R.id.ticketmaster_login_input_username);
		usernameField.addTextChangedListener(new TicketmasterLoginTextWatcher());
		passwordField = (EditText)findViewById(R.id.ticketmaster_login_input_password);
		passwordField.addTextChangedListener(new TicketmasterLoginTextWatcher());
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		titlebar.setCenterTitle("LOGIN");
	}

	/**
	 * Each field gets its own watcher, and each looks only at the text of the field it is attached
	 * to. So typing into the ID field shows the login button even while the PIN is empty, and
	 * erasing either field hides it and brings back the forgot-password link; the empty-field
	 * checks in onClick cover the rest.
	 */
	private class TicketmasterLoginTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				loginButton.setVisibility(View.VISIBLE);
				forgotPassword.setVisibility(View.GONE);
			} else {
				loginButton.setVisibility(View.GONE);
				forgotPassword.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(forgotPassword)) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(this, "ticketmaster_forgot_password_url")));
			intent.putExtra("Web activity extra title", "FORGOT PASSWORD");
			startActivity(intent);
		} else if (v.equals(loginButton)) {
			String userStr = usernameField.getText().toString();
			String pinStr = passwordField.getText().toString();
			// The ID is checked first, so with both fields empty only the missing-ID popup
			// appears.
			if (userStr.length() == 0) {
				Popup.popup(this, "Account ID Missing", "Please enter your account ID");
			} else if (pinStr.length() == 0) {
				Popup.popup(this, "PIN Missing", "Please enter your account PIN");
			} else {
				TicketmasterManager.setUserName(this, userStr);
				TicketmasterManager.setPin(pinStr);
				postShowSpinner();
				// The inputs and button stay disabled for the whole request; only onFailure
				// enables them again, while onSuccess closes the activity instead.
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
				loginButton.setEnabled(false);
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(usernameField.getWindowToken(), 0);

				// The credentials are stored just above, before this request is made; its result
				// arrives in TicketmasterLoginRequestListener.
				BelravelAccountManager.getCachedUserTicket(new TicketmasterLoginRequestListener(), true);
			}
		}
	}

	private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener {

		@Override
		public void onSuccess(AccountRequestType type, Object response) {
			DLog.v("Authentication success!");
			AuthTicketInfo authInfo = (AuthTicketInfo)response;
			// The response is cast to AuthTicketInfo, and its ticket and absolute expiration
			// string are saved before the screen closes.
			TicketmasterManager.setAuthInfo(TicketmasterLoginActivity.this, authInfo.ticket, authInfo.expiration_abs_string);
			postHideSpinner();
			finish();
		}

		@Override
		public void onFailure(AccountRequestType type, int code, SSOErrorResponse error) {
			DLog.v("Authentication error -- code: " + code + ", message: " + error.errorMessage);
			// The view changes go through runOnUiThread, so they run on the UI thread whichever
			// thread delivers this callback; only the PIN is cleared, so the ID stays for a retry.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					usernameField.setEnabled(true);
					passwordField.setEnabled(true);
					loginButton.setEnabled(true);
					passwordField.setText("");
				}
			});
			postHideSpinner();
			Popup.popup(TicketmasterLoginActivity.this, error.errorTitle, error.errorMessage);
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_sth_login;
	}
}
