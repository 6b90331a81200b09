/*
 * Shows the email step of the password recovery flow: the user types an email and picks one of two
 * buttons, each of which checks the address and hands it to the host activity as a completed step.
 * The request button reports ENTER_EMAIL, after which the activity asks the server to begin a
 * reset; the enter button reports EMAIL_SENT, which moves straight to PIN entry for a user who
 * already has a recovery code. The host is captured in onAttach and cleared in onDetach, and the
 * config passed to newInstance sets the description text.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;
import com.belravel.nba2kleague.R;

/**
 * Fragment responsible for triggering password recovery workflow
 */
public class YCForgotPasswordFragment extends Fragment {
	
	public static boolean DEBUG = false;

	public static final String ARGUMENT_CONFIG = "LoginFragment config";
	
	/**
	 * Set in onAttach and null after onDetach; also serves as the context for the invalid-email
	 * popups.
	 */
	private YCForgotPasswordActivity listener;
	
	private TextView description;
	private EditText emailEdit;
	private View buttonRequest;
	private View buttonEnter;
		
	private LoyaltyConfigData config;

	/**
	 * @param config Config data that describes the views properties
	 * @return An instance of the fragment
	 */
    public static YCForgotPasswordFragment newInstance(LoyaltyConfigData config) {
    	// The config may be null; it is stored in the arguments so onCreate can read it back when
    	// the system recreates the fragment.
    	YCForgotPasswordFragment fragment = new YCForgotPasswordFragment();
	    Bundle args = new Bundle();
	    args.putSerializable(ARGUMENT_CONFIG, config);
	    fragment.setArguments(args);
	    return fragment;
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A saved state is read first; otherwise the fragment must have been built by newInstance,
		// because the arguments bundle is read here with no null check.
		if(savedInstanceState != null)
		{
			config = (LoyaltyConfigData) savedInstanceState.getSerializable(ARGUMENT_CONFIG);
		}
		else
		{
			Bundle args = getArguments();
			config = (LoyaltyConfigData) args.getSerializable(ARGUMENT_CONFIG);
		}
		
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.yc_forgot_pw_fragment, container, false);
		
		description = (TextView) root.findViewById(R.id.description);
		
		emailEdit = (EditText) root.findViewById(R.id.input_email);
		
		emailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		emailEdit.setOnEditorActionListener(null);
		
		
		buttonRequest = root.findViewById(R.id.request_button);
		((TextView) buttonRequest.findViewById(R.id.button_text)).setText("REQUEST PASSWORD");
		buttonRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Both buttons validate first; an invalid address only shows a popup and leaves
            	// the user on this step.
            	if(validate())
            	{
            		requestEmail();
            	}
            	else
            	{
            		Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
            	}
            }
        });	 
		
		setButtonEnabled(buttonRequest,true);
		
		buttonEnter = root.findViewById(R.id.enter_button);
		((TextView) buttonEnter.findViewById(R.id.button_text)).setText("ENTER RECOVERY PASSWORD");
		buttonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(validate())
            	{
            		requestPINEntryForm();
            	}
            	else
            	{
            		Popup.popup(listener, "Invalid Email Address", "Please enter a valid email address.");
            	}
            }
        });	 
		
		setButtonEnabled(buttonEnter,true);

		return root;
	}
	
	/**
	 * @param button Selected button to enable/disable
	 * @param enabled Whether the button is enabled or not
	 */
	private void setButtonEnabled(View button, boolean enabled) {
		button.setEnabled(enabled);
		// The label inside the button is switched too, so its enabled look follows the button's.
		TextView buttonText = (TextView)(button.findViewById(R.id.button_text));
		buttonText.setEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Steps are reported through YCForgotPasswordActivity.onStepCompleted, so any other host
		// is rejected with ClassCastException at attach time.
		if (!(activity instanceof YCForgotPasswordActivity)) 
		{
			throw new ClassCastException(activity.toString() + " must implement forgot password");
		}
		listener = (YCForgotPasswordActivity) activity;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null config falls back to the built-in description.
		String descriptionText = (config != null ? config.description : "Enter your email below to receive your recovery password.");
		description.setText(descriptionText);
		emailEdit.requestFocus();
	}

	/**
	 * Sends the entered email to the activity to begin the password reset.
	 */
	private void requestEmail() {
		final String email = emailEdit.getText().toString();
		ForgotPasswordData data = new ForgotPasswordData();
		data.setEmail(email);
		// The activity stores this email in its own data and then starts the begin-reset request,
		// showing its spinner.
		listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_EMAIL, data);
	}
	
	/**
	 * Sends the entered email to the activity and proceeds to the PIN entry form.
	 */
	public void requestPINEntryForm() {
		final String email = emailEdit.getText().toString();
		ForgotPasswordData data = new ForgotPasswordData();
		data.setEmail(email);
		// proceed to enter pin form
		listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.EMAIL_SENT, data);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	/**
	 * @return True if the input text entered in the email field is a correctly formatted email address
	 */
	public boolean validate() {
		String email = emailEdit.getText().toString();
		String pattern = "([A-Za-z\\.0-9-_\\+]+@+[A-Za-z0-9\\.-]+\\.[A-Za-z]+)";
		if(email.matches(pattern) ) {
			return true;
		}

		return false;	
	}

}
