/*
 * Sign-in screen whose texts, hints and forgot-password visibility come from the "login" step of a
 * workflow passed, together with a link flag, as intent extras. The workflow type picks the
 * AuthenticationType used for the request. A tap on the login button checks the fields, disables
 * input, shows a spinner and asks BelravelAccountManager to link or authenticate; the listener
 * then either finishes with a result intent or shows a popup and re-enables input. setInputEnabled
 * and finishWithResult post their view work to the UI thread, so the request callbacks may call
 * them from any thread.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba2kleague.R;

/**
 * Sign-in with an id (email) and password, for the account server itself or for a third party
 * account (Ticketmaster, Veritix, 500 Friends, ...) that the workflow names.
 *
 * For a BelraVel login the screen signs in and returns RESULT_OK. For a third party login it
 * reports an SSOLandingActivity.SSOResultCode under YC_SSO_RESULT_CODE: THIRD_PARTY_LOGIN_SUCCESS,
 * or THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION with the credentials under YC_SSO_SERVICE_CREDS when
 * no account exists for them yet. With "is link account" set, the credentials are linked to the
 * signed-in user instead and LINK_ACCOUNT_SUCCESS is reported.
 */
public class YCLoginActivity extends YinzMenuActivity implements View.OnClickListener {

    public static final String EXTRA_WORKFLOW_CONFIG = "LoginActivity workflow config";
    public static final String EXTRA_IS_LINK_ACCOUNT = "Login Activity is link account";

    private SSOConfigData.Workflow workflow;
    private SSOConfigData.WorkflowStepConfig stepConfig;
    private boolean isLinkAccount;
    private AuthenticationType authType;

    private EditText emailEdit;
    private EditText passwordEdit;
    private View loginButton;
    private View forgotButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without the extra, the account manager's BELRAVEL_LOGIN workflow is used.
        workflow = (SSOConfigData.Workflow) intent.getSerializableExtra(EXTRA_WORKFLOW_CONFIG);
        if (workflow == null) {
            workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.BELRAVEL_LOGIN);
        }
        isLinkAccount = intent.getBooleanExtra(EXTRA_IS_LINK_ACCOUNT, false);
        // stepConfig may be null; each use below checks it and falls back to built-in text.
        stepConfig = workflow.getStepConfig("login");
        authType = authTypeForWorkflow(workflow.type);
        DLog.v("SSO", "Login for workflow " + workflow.type + " auth type " + authType + " link: " + isLinkAccount);
        // The fields are set before super.onCreate, so they are ready if the parent's setup calls
        // populateTitlebar or populateViews.
        super.onCreate(savedInstanceState);
    }

    /**
     * The kind of account the workflow signs in to; BELRAVEL for the account server's own.
     */
    static AuthenticationType authTypeForWorkflow(SSOConfigData.WorkflowType type) {
        // A null type means the account server's own login.
        if (type == null) {
            return AuthenticationType.BELRAVEL;
        }
        switch (type) {
            case TICKETMASTER:
            case TICKETMASTER_REGISTER:
            case TICKETMASTER_PRESENCE:
                return AuthenticationType.TICKETMASTER;
            case FF_LOGIN:
            case FF_REGISTER:
                return AuthenticationType.FIVE_HUNDRED_FRIENDS;
            case ONESPORT:
                return AuthenticationType.ONESPORT;
            case CLEENG:
                return AuthenticationType.CLEENG;
            case VERITIX:
                return AuthenticationType.VERITIX;
            case INVISION:
                return AuthenticationType.INVISION;
            case JANRAIN_LOGIN:
            case JANRAIN_REGISTER:
                return AuthenticationType.JANRAIN;
            case SPORTSGROUND_LOGIN:
            case SPORTSGROUND_REGISTER:
                return AuthenticationType.SPORTSGROUND;
            case GIGYA:
                return AuthenticationType.GIGYA;
            default:
                // Every type not listed above, plain login workflows included, signs in to the
                // account server.
                return AuthenticationType.BELRAVEL;
        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // An empty or missing step title falls back to "LOG IN".
        String title = stepConfig != null && !TextUtils.isEmpty(stepConfig.pageTitle) ? stepConfig.pageTitle : "LOG IN";
        setTitle(title);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_login_activity);

        TextView titleView = (TextView) findViewById(R.id.page_title);
        TextView description = (TextView) findViewById(R.id.description);
        titleView.setText(stepConfig != null && !TextUtils.isEmpty(stepConfig.title) ? stepConfig.title : "Sign in to your account");
        if (stepConfig != null && !TextUtils.isEmpty(stepConfig.description)) {
            description.setText(stepConfig.description);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        emailEdit = (EditText) findViewById(R.id.input_email);
        passwordEdit = (EditText) findViewById(R.id.input_password);
        if (stepConfig != null) {
            // Only the hint is taken from a configured field; a field without a hint keeps the
            // hint the layout gives.
            SSOConfigData.FormField emailField = stepConfig.fields.get(SSOConfigData.FormField.FIELD_KEY_EMAIL);
            if (emailField != null && !TextUtils.isEmpty(emailField.hint)) {
                emailEdit.setHint(emailField.hint);
            }
            SSOConfigData.FormField passwordField = stepConfig.fields.get(SSOConfigData.FormField.FIELD_KEY_PASSWORD);
            if (passwordField != null && !TextUtils.isEmpty(passwordField.hint)) {
                passwordEdit.setHint(passwordField.hint);
            }
        }

        // One button serves both linking and logging in; only its label follows isLinkAccount, and
        // requestLogin decides which request is sent.
        loginButton = findViewById(R.id.login_button);
        ((TextView) loginButton.findViewById(R.id.button_text)).setText(isLinkAccount ? "LINK ACCOUNT" : "LOG IN");
        loginButton.setOnClickListener(this);

        forgotButton = findViewById(R.id.forgot_button);
        // The forgot-password button appears only for the account server's own login, and even
        // then the step config can hide it.
        boolean showForgot = authType == AuthenticationType.BELRAVEL && (stepConfig == null || !stepConfig.hideForgotButton);
        forgotButton.setVisibility(showForgot ? View.VISIBLE : View.GONE);
        forgotButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            requestLogin();
        } else if (v == forgotButton) {
            // Started without a request for a result, so this screen stays open underneath and
            // receives nothing back from recovery.
            startActivity(new Intent(this, YCForgotPasswordActivity.class));
        } else {
            // Clicks on any other view are left to the parent's handler.
            super.onClick(v);
        }
    }

    private void setInputEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emailEdit.setEnabled(enabled);
                passwordEdit.setEnabled(enabled);
                loginButton.setEnabled(enabled);
            }
        });
    }

    private void requestLogin() {
        // Only the id is trimmed; the password is used exactly as typed, spaces included.
        String id = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Both fields must be filled; until they are, nothing is sent and input stays enabled.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(password)) {
            Popup.popup(this, "Missing Information", "Enter your email and password.");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }

        final AccountCredentials credentials = new AccountCredentials(authType, id, password);
        // Input stays disabled until a failure re-enables it or the screen finishes, so a second
        // tap cannot send a second request.
        setInputEnabled(false);
        postShowSpinner();

        // Linking happens only when it was asked for, a user is signed in and the account is third
        // party; in any other case, even with isLinkAccount set, the authentication request below
        // is sent instead.
        if (isLinkAccount && BelravelAccountManager.isUserAuthenticated() && authType != AuthenticationType.BELRAVEL) {
            BelravelAccountManager.linkAccount(new BelravelAccountManager.AccountRequestListener() {
                @Override
                public void onSuccess(AccountRequestType type, Object result) {
                    finishWithResult(SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, null);
                }

                @Override
                public void onFailure(AccountRequestType type, int error_code, SSOErrorResponse error) {
                    showFailure(error);
                }
            }, credentials);
            return;
        }

        // The analytics event is posted for sign-ins only, not for links, and before the outcome
        // is known.
        RxBus.getInstance().post(new AnalyticsEventSSOLogin(authType));
        BelravelAccountManager.authenticateUser(authType, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType type, Object result) {
                DLog.v("SSO", "Login successful for " + authType);
                // The result follows the account type: no code for the account server's own login,
                // a link result when linking was asked for but fell through to authentication, and
                // third party success otherwise.
                if (authType == AuthenticationType.BELRAVEL) {
                    finishWithResult(null, null);
                } else if (isLinkAccount) {
                    finishWithResult(SSOLandingActivity.SSOResultCode.LINK_ACCOUNT_SUCCESS, null);
                } else {
                    finishWithResult(SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_SUCCESS, null);
                }
            }

            @Override
            public void onFailure(AccountRequestType type, int error_code, SSOErrorResponse error) {
                DLog.v("SSO", "Login failed for " + authType + " code " + error_code);
                // Only a 403 carrying NO_YC_ACCOUNT for a third party login becomes a registration
                // result, and the typed credentials go back with it; every other failure, a 403
                // for the account server's own login included, shows a popup.
                if (authType != AuthenticationType.BELRAVEL && error_code == 403 && error != null
                        && error.errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
                    finishWithResult(SSOLandingActivity.SSOResultCode.THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION, credentials);
                } else {
                    showFailure(error);
                }
            }
        }, credentials);
    }

    private void showFailure(SSOErrorResponse error) {
        postHideSpinner();
        setInputEnabled(true);
        // The server's error title and message are used when present, with generic text for each
        // one that is missing.
        String title = error != null && !TextUtils.isEmpty(error.errorTitle) ? error.errorTitle : "Login Failed";
        String message = error != null && !TextUtils.isEmpty(error.errorMessage) ? error.errorMessage
                : "There was a problem signing in.  Please try again later.";
        Popup.popup(this, title, message);
    }

    private void finishWithResult(final SSOLandingActivity.SSOResultCode code, final AccountCredentials credentials) {
        postHideSpinner();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                if (code != null) {
                    // The code travels as the enum constant's name string, such as
                    // "LINK_ACCOUNT_SUCCESS", not as the enum itself.
                    result.putExtra(SSOLandingActivity.YC_SSO_RESULT_CODE, code.name());
                }
                if (credentials != null) {
                    result.putExtra(SSOLandingActivity.YC_SSO_SERVICE_CREDS, credentials);
                }
                // RESULT_OK is sent for every outcome, the registration case included; only the
                // extras tell them apart, and a login to the account server's own account returns
                // an intent with no extras.
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SSO_LOGIN";
    }

    @Override
    public String getAnalyticsMinorString() {
        // The analytics minor string is the workflow type's name, such as TICKETMASTER, or empty
        // when there is no type.
        return workflow != null && workflow.type != null ? workflow.type.name() : "";
    }
}
