package com.belravel.nba.mobile.accounts;

import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.register.CreatePasswordFragment;
import com.belravel.nba.mobile.rewards.LoyaltyConfigData;
import com.belravel.nba2kleague.R;

/**
 * Password recovery workflow using the YCAuth API
 */
public class YCForgotPasswordActivity extends YinzMenuActivity implements PasswordRecoveryWorkflowListener {

    /**
     * Intent extra holding a LoyaltyConfigData; it may be absent, and then title and description
     * fall back to defaults.
     */
    public static final String EXTRA_CONFIG = "ForgotPasswordActivity config";

    /**
     * Enum representing the current recovery states which determine what fragment to show
     * as well as what api call we are waiting on to be completed
     */
    public enum RecoveryState {
        ENTER_EMAIL,
        REQUEST_BEGIN_RESET,
        EMAIL_SENT,
        ENTER_RECOVERY_PIN,
        REQUEST_VALIDATE_RESET,
        ENTER_NEW_PASSWORD,
        REQUEST_FINISH_RESET,
    }

    // This holds the data to send to server (email, pin, new password)
    private ForgotPasswordData forgotData;

    private RecoveryState currState = RecoveryState.ENTER_EMAIL;

    // Config to customize the view
    private LoyaltyConfigData config;

    // Fragment used to enter the email
    private YCForgotPasswordFragment forgotFragment;

    // These are used to handle incoming messages from YCAuth API (success, failure)
    private BelravelAccountManager.AccountRequestListener passwordResetListener;

    /**
     * True while an API call is in flight; onBackPressed ignores Back during that time.
     */
    private boolean loading;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DLog.v("Calling onCreate() in RegisterAccountActivity");
        // Read before super.onCreate, in case the base class builds the title bar there and
        // populateTitlebar needs the config.
        config = (LoyaltyConfigData) getIntent().getSerializableExtra(EXTRA_CONFIG);
        super.onCreate(savedInstanceState);

        forgotData = new ForgotPasswordData();

        passwordResetListener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType request, Object data) {
                // Set loading false
                loading = false;
                postHideSpinner();
                switch(request)  {
                    case PW_RESET_BEGIN:
                        // No user input needed on success, proceed to next step
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStepCompleted(RecoveryState.REQUEST_BEGIN_RESET, null);
                            }
                        });
                        break;
                    case PW_RESET_VALIDATE:
                        // No user input needed on success, proceed to next step
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStepCompleted(RecoveryState.REQUEST_VALIDATE_RESET, null);
                            }
                        });
                        break;
                    case PW_RESET_END:
                        // End of workflow
                        Popup.actionPopup(YCForgotPasswordActivity.this, "Password Reset", "Your password has been successfully reset.", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, "OK");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(AccountRequestType request, int error, SSOErrorResponse errorResponse) {
                // Set loading false
                loading = false;
                postHideSpinner();
                switch(request)  {
                    case PW_RESET_BEGIN:
                        // On failure we are still on same step, so ask user to re-enter email
                        Popup.actionPopup(YCForgotPasswordActivity.this, errorResponse.errorTitle, errorResponse.errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                // ENTER_EMAIL adds a new fragment on top of whatever the content
                                // frame already holds.
                                setState(RecoveryState.ENTER_EMAIL);
                            }
                        }, "OK");
                        break;
                    case PW_RESET_VALIDATE:
                        // On failure ask user to re-enter email
                        Popup.actionPopup(YCForgotPasswordActivity.this, errorResponse.errorTitle, errorResponse.errorMessage, new Runnable() {
                            @Override
                            public void run() {
                                setState(RecoveryState.ENTER_EMAIL);
                            }
                        }, "OK");
                        break;
                    case PW_RESET_END:
                        // End of workflow
                        Popup.actionPopup(YCForgotPasswordActivity.this, "Error", "There was a problem resetting your password.  Please try again.", new Runnable() {
                            @Override
                            public void run() {
                                setState(RecoveryState.ENTER_EMAIL);
                            }
                        }, "OK");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        String title = (config != null ? config.title : "Recover Password");
        setTitle(title);
    }

    /* (non-Javadoc)
     * @see com.belravel.common.android.ui.menu.YinzMenuActivity#populateViews()
     */
    @Override
    protected void populateViews() {
        setContentView(R.layout.yc_forgot_pw_activity);

        // Starts at ENTER_EMAIL on first display, or shows the screen for the current state if the
        // views are rebuilt.
        setState(currState);
    }

    // API WRAPPER METHODS

    public void requestBeginReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.beginPasswordReset(passwordResetListener, data);
    }

    public void requestValidateReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.validatePasswordReset(passwordResetListener, data);
    }

    public void requestFinishReset(ForgotPasswordData data) {
        loading = true;
        postShowSpinner();
        BelravelAccountManager.finishPasswordReset(passwordResetListener, data);
    }

    /**
     * Records nextState and shows that step's fragment or starts that step's API call.
     */
    private void setState(RecoveryState nextState) {
        switch(nextState) {
            case ENTER_EMAIL:
                currState = RecoveryState.ENTER_EMAIL;
                // Show UI
                forgotFragment = YCForgotPasswordFragment.newInstance(config);
                // Uses add, not replace, unlike the later steps, so earlier fragments stay
                // underneath.
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.content_frame, forgotFragment, "Forgot")
                        .commit();
                break;
            case REQUEST_BEGIN_RESET:
                currState = RecoveryState.REQUEST_BEGIN_RESET;
                requestBeginReset(forgotData);
                break;
            case EMAIL_SENT:
                currState = RecoveryState.EMAIL_SENT;
                break;
            case ENTER_RECOVERY_PIN:
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                // Show UI
                EnterPinFragment fnewFragment = EnterPinFragment.newInstance(null);
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.content_frame, fnewFragment, "Pin")
                        .commit();
                break;
            case REQUEST_VALIDATE_RESET:
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                requestValidateReset(forgotData);
                break;
            case ENTER_NEW_PASSWORD:
                currState = RecoveryState.ENTER_NEW_PASSWORD;
                // Show UI
                CreatePasswordFragment newFragment = CreatePasswordFragment.newInstance();
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.content_frame, newFragment, "Reset")
                        .commit();
                break;
            case REQUEST_FINISH_RESET:
                // Records REQUEST_VALIDATE_RESET, not REQUEST_FINISH_RESET; onBackPressed treats
                // both alike, since neither is in its list.
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                requestFinishReset(forgotData);
                break;
        }
    }

    @Override
    public void onStepCompleted(RecoveryState completedState, Object data) {
        // Update data after user fills in fields / after API calls
        switch(completedState) {
            case ENTER_EMAIL:
                forgotData.setEmail(((ForgotPasswordData) data).getEmail());
                currState = RecoveryState.REQUEST_BEGIN_RESET;
                break;
            // The REQUEST_BEGIN_RESET success skips EMAIL_SENT and goes straight to PIN entry.
            case REQUEST_BEGIN_RESET:
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                break;
            case EMAIL_SENT:
                // Email may not be provided, so check for it
                if(data != null) {
                    ForgotPasswordData fpData = (ForgotPasswordData) data;
                    DLog.v("YCAuth", "Adding email to forgot data: " + fpData.getEmail());
                    // Add email to forgot data
                    forgotData.setEmail(fpData.getEmail());
                }
                currState = RecoveryState.ENTER_RECOVERY_PIN;
                break;
            case ENTER_RECOVERY_PIN:
                forgotData.setUserPinEntry(((ForgotPasswordData) data).getUserPinEntry());
                currState = RecoveryState.REQUEST_VALIDATE_RESET;
                break;
            case REQUEST_VALIDATE_RESET:
                currState = RecoveryState.ENTER_NEW_PASSWORD;
                break;
            case ENTER_NEW_PASSWORD:
                forgotData.setNewPassword(((ForgotPasswordData) data).getNewPassword());
                currState = RecoveryState.REQUEST_FINISH_RESET;
                break;
            default:
                break;
        }

        setState(currState);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Don't allow back press if an api call is ongoing
        if(loading) {
            return;
        }

        // If user is entering email or we are waiting to send an email, then activity can be finished
        if(currState == RecoveryState.ENTER_EMAIL ||
           currState == RecoveryState.EMAIL_SENT) {
            finish();
        }
        // If user is entering new password, allow him to change recovery PIN with back button
        else if(currState == RecoveryState.ENTER_NEW_PASSWORD){
            // Goes back to PIN entry, which keeps the stored PIN until a new one is entered.
            setState(RecoveryState.ENTER_RECOVERY_PIN);
        }
        // If user is entering PIN, can go back to previous step
        else if(currState == RecoveryState.ENTER_RECOVERY_PIN) {
            // EMAIL_SENT shows no fragment; the PIN screen stays visible, but the next Back
            // finishes the activity.
            setState(RecoveryState.EMAIL_SENT);
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return "FORGOT_PW";
    }
}
