/*
 * Collects a recovery PIN during password recovery and passes it to the hosting activity.
 * newInstance puts the loyalty config in the argument bundle, and onCreate reads it back from
 * saved state or from those arguments. onCreateView inflates the layout and wires up the PIN field
 * and the request button. onActivityCreated then fills in the description and focuses the field.
 * On click, a six-character PIN is wrapped in ForgotPasswordData and reported as the
 * ENTER_RECOVERY_PIN step to the activity captured in onAttach; any other length shows an error
 * popup.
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

public class EnterPinFragment extends Fragment {

	public static boolean DEBUG = false;
	public static final String ARGUMENT_CONFIG = "LoginFragment config";

	private YCForgotPasswordActivity listener;
	private LoyaltyConfigData config;

	private EditText pinEdit;
	private View buttonRequest;
	private TextView description;
	
	/**
	 * The config goes into the argument bundle under ARGUMENT_CONFIG so that onCreate can recover
	 * it after the framework recreates the fragment.
	 */
	public static EnterPinFragment newInstance(LoyaltyConfigData config)
	{
		EnterPinFragment fragment = new EnterPinFragment();
		
		Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_CONFIG, config);
        fragment.setArguments(bundle);
        
        return fragment;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Saved state, when present, wins over the original arguments, and both are read with the
		// same key.
		if (savedInstanceState != null)
		{
			this.config = (LoyaltyConfigData)savedInstanceState.getSerializable(ARGUMENT_CONFIG);
		}
		else
		{
			this.config = (LoyaltyConfigData)this.getArguments().getSerializable(ARGUMENT_CONFIG);
		}
		
		super.onCreate(savedInstanceState);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.yc_enter_pin_fragment, container, false);
    	
    	initInputFields(rootView);
    	initButtons(rootView);
    	
    	return rootView;
	}
    
    private void initInputFields(View rootView)
    {
    	description = (TextView) rootView.findViewById(R.id.description);
    	
    	pinEdit = (EditText) rootView.findViewById(R.id.input_pin);
    	pinEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
    	});
    	
    	pinEdit.setOnEditorActionListener(null);
    }
    
    private void initButtons(View rootView)
    {
    	buttonRequest = rootView.findViewById(R.id.request_button);
    	TextView textView = (TextView) buttonRequest.findViewById(R.id.button_text);
    	textView.setText("REQUEST PASSWORD RESET");

    	buttonRequest.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The popup uses the activity stored in onAttach as its context.
				if(validate()) {
					requestValidateReset();
				} else {
					Popup.popup(listener, "Invalid PIN", "Enter a valid 6 digit PIN");
				}
			}
    	});
    	
    	setButtonEnabled(buttonRequest, true);
    }
    
	private void setButtonEnabled(View button, boolean enabled)
	{
		button.setEnabled(enabled);
		TextView buttonText = (TextView) button.findViewById(R.id.button_text);
		buttonText.setEnabled(enabled);
	}
    
    @Override
	public void onAttach(Activity activity)
	{
    	super.onAttach(activity);
        
		try
		{
			// A host that is not a YCForgotPasswordActivity fails here, and the rethrown exception
			// names that activity.
			listener = (YCForgotPasswordActivity) activity;

		} catch (ClassCastException e) 
		{
            throw new ClassCastException(activity.toString()
                    + " must implement forgot password");
        }
		
	}
    
    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);
        
        // This runs after onCreateView, so description and pinEdit are already bound; a null
        // config falls back to the fixed instruction text.
        description.setText((config != null) ? config.description : "An email has been sent with your recovery PIN.  Enter the PIN here to reset your password.");
        pinEdit.requestFocus();
    }
	
    @Override
	public void onDetach()
	{
    	super.onDetach();
    	// Drops the reference to the host taken in onAttach.
    	listener = null;
	}
    
    /**
     * The PIN text is passed unchanged, and the activity picks the next step from the
     * ENTER_RECOVERY_PIN state.
     */
    private void requestValidateReset() {
    	String pinString = pinEdit.getText().toString();
    	
    	final ForgotPasswordData data = new ForgotPasswordData();
    	data.setUserPinEntry(pinString);
    	
    	listener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_RECOVERY_PIN, data);
    }
    
    /**
     * Only the length is checked, so any six characters pass, while "12345" returns false.
     */
    public boolean validate() {
    	String pinString = pinEdit.getText().toString();
    	if(pinString.length() != 6) {
    		return false;
    	}
    	return true;
    }
}
