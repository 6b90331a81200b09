/*
 * Collects a password typed twice and hands it to whichever workflow activity the fragment is
 * attached to. onAttach picks the listener by the activity's type, and that choice also sets the
 * description and the button text in onCreateView. Next checks the length first and then the
 * match. On failure it shows a popup and stays on the step. On success it builds a fresh data
 * object holding only the password and completes the step of the attached workflow. Both listeners
 * are dropped on detach.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.PasswordRecoveryWorkflowListener;
import com.belravel.nba.mobile.accounts.YCForgotPasswordActivity;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba2kleague.R;

/**
 * Step where the user chooses a password and types it twice. Used by the registration (the
 * password goes back as the PASSWORD step) and by the password recovery (as the new password of
 * the ENTER_NEW_PASSWORD step); the attaching activity must be one of the two workflows.
 */
public class CreatePasswordFragment extends Fragment {

    /** Passwords shorter than this are refused. */
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * At most one of these two is set while attached. onAttach tests registration first, so an
     * activity implementing both is treated as registration.
     */
    private RegistrationWorkflowListener registrationListener;
    private PasswordRecoveryWorkflowListener recoveryListener;

    private EditText passwordEdit;
    private EditText confirmEdit;

    public static CreatePasswordFragment newInstance() {
        CreatePasswordFragment fragment = new CreatePasswordFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RegistrationWorkflowListener) {
            registrationListener = (RegistrationWorkflowListener) activity;
        } else if (activity instanceof PasswordRecoveryWorkflowListener) {
            recoveryListener = (PasswordRecoveryWorkflowListener) activity;
        } else {
            // Any other activity fails at attach time with a ClassCastException, not later when
            // Next is tapped.
            throw new ClassCastException(activity.toString() + " must implement a registration or password recovery workflow");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.yc_create_password_fragment, container, false);

        TextView description = (TextView) root.findViewById(R.id.description);
        // Whether the recovery listener is set is the only signal for which texts to show, so this
        // relies on onAttach having run first.
        description.setText(recoveryListener != null
                ? "Enter a new password for your account."
                : "Create a password for your account.");

        passwordEdit = (EditText) root.findViewById(R.id.input_password);
        confirmEdit = (EditText) root.findViewById(R.id.input_confirm_password);

        View nextButton = root.findViewById(R.id.next_button);
        ((TextView) nextButton.findViewById(R.id.button_text)).setText(recoveryListener != null ? "RESET PASSWORD" : "NEXT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fields are assigned in onCreateView, which runs before this, so focus lands on the
        // first field.
        passwordEdit.requestFocus();
    }

    private void onNextClicked() {
        String password = passwordEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        // Length is checked before the match, so a matching pair such as "abc" twice reports the
        // length error. The length counts untrimmed characters, so spaces count toward the
        // minimum.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            Popup.popup(getActivity(), "Invalid Password", "Your password must be at least " + MIN_PASSWORD_LENGTH + " characters long.");
            return;
        }
        if (!password.equals(confirm)) {
            Popup.popup(getActivity(), "Passwords Do Not Match", "Enter the same password in both fields.");
            return;
        }
        // The step's data is new and carries only the password, nothing from earlier steps.
        if (registrationListener != null) {
            RegistrationData data = new RegistrationData();
            data.setPassword(password);
            registrationListener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.PASSWORD, data);
        } else if (recoveryListener != null) {
            ForgotPasswordData data = new ForgotPasswordData();
            data.setNewPassword(password);
            recoveryListener.onStepCompleted(YCForgotPasswordActivity.RecoveryState.ENTER_NEW_PASSWORD, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registrationListener = null;
        recoveryListener = null;
    }
}
