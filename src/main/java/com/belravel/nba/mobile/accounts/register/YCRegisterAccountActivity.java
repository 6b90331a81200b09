/*
 * Runs a multi-step account registration screen: an email step, a server availability check, a
 * password step, an optional demographics step and a final submit. Each fragment reports back
 * through onStepCompleted, which merges its data into the shared registerData and picks the next
 * RegistrationState. setState then either shows the next fragment or starts a network request. The
 * workflow config in the launching intent decides two things: whether submit first enrolls through
 * FiveHundredFriendsManager, behind an optional terms dialog, and how the result is returned once
 * registration succeeds. Back navigation follows currState rather than the fragment back stack.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSORegister;
import com.belravel.nba.mobile.rewards.FiveHundredFriendsManager;
import com.belravel.nba.mobile.rewards.TermsDialogConfigData;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Acts as the RegistrationWorkflowListener for its own fragments; currState and registerData are
 * the state every step reads and writes.
 */
public class YCRegisterAccountActivity extends YinzMenuActivity implements RegistrationWorkflowListener {

    /**
     * Holds the step that is on screen or in flight: populateViews shows it, onStepCompleted
     * advances it and onBackPressed steps it back.
     */
    private RegistrationState currState = RegistrationState.EMAIL;

    /**
     * Static and false by default, so unless it is set the PASSWORD step leads straight to SUBMIT;
     * its value is shared by every instance of this activity.
     */
    private static boolean demographicsEnabled;
    /**
     * Kept so onBackPressed can dismiss its tooltip before leaving; replaced each time the EMAIL
     * step is shown.
     */
    private EmailFragment emailFragment;


    private boolean registered, isLoyalty;

    /**
     * Terms shown before FiveHundredFriends enrollment; when null, enrollment starts without a
     * dialog.
     */
    private TermsDialogConfigData termsData;

    private BelravelAccountManager.AccountRequestListener checkinListener;

    /**
     * Set once from the workflow type FF_REGISTER; it routes SUBMIT through enrollment and changes
     * where back goes from SUBMIT.
     */
    private boolean is500FriendsRegistration;

    //API Related Variables
    //EMAIL REGISTRATION
    private RegistrationData registerData;

    private ArrayList<RegistrationState> registrationSteps = new ArrayList<RegistrationState>();

    /**
     * Intent extra keys read in onCreate; the workflow extra is required and the third-party
     * credentials extra is optional.
     */
    public static final String EXTRA_WORKFLOW_CONFIG = "belravel registration workflow";
    public static final String EXTRA_THIRD_PARTY_CREDS = "belravel registration workflow third party credentials";

    private SSOConfigData.Workflow config;
    /**
     * Looked up from the "register" step for logging only; the EMAIL step fetches the same step
     * config again when it builds its fragment.
     */
    private SSOConfigData.WorkflowStepConfig registrationStepConfig;

    //this is when SSO has been initiated from a third party service already authenticated and is now
    //getting linked
    private AccountCredentials thirdPartyCreds;

    FragmentManager fragmentManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        // config is dereferenced right after this, so a launch without this extra fails with a
        // NullPointerException.
        config = (SSOConfigData.Workflow) intent.getSerializableExtra(EXTRA_WORKFLOW_CONFIG);


        this.thirdPartyCreds = (AccountCredentials) intent.getSerializableExtra(EXTRA_THIRD_PARTY_CREDS);

        this.is500FriendsRegistration = this.config.type == SSOConfigData.WorkflowType.FF_REGISTER;

        this.registrationStepConfig = config.getStepConfig("register");

        DLog.v("SSO", "Calling onCreate: workflow type: " + config.type);

        DLog.v("SSO", "Found registrationStepCOnfig: " + (this.registrationStepConfig != null ));

        termsData = config.termsData;

        // Starts empty; each completed step adds to it, and it is sent whole to the registration
        // requests.
        registerData = new RegistrationData();

        if (this.thirdPartyCreds != null) {
            DLog.v("SSO", "Found 3p creds of type: " + this.thirdPartyCreds.accountType);
            // Only FIVE_HUNDRED_FRIENDS credentials prefill anything, with their accountId used as
            // the email; other account types are logged and ignored.
            switch(this.thirdPartyCreds.accountType) {
                case FIVE_HUNDRED_FRIENDS:
                    DLog.v("SSO", "Setting email for prepopulation: " + thirdPartyCreds.accountId);

                    registerData.setEmail(this.thirdPartyCreds.accountId);
                    break;
                default:
                    break;

            }
        }
        // Fields are set before the base onCreate so they are already in place when the base
        // class's creation logic runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("CREATE ACCOUNT");
    }

    @Override
    protected void populateViews() {
        // Shows the step held in currState, which is EMAIL for a fresh instance.
        setContentView(R.layout.yc_register_activity);
        setState(this.currState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This is the single place that moves the workflow between steps. Every screen uses
     * replace, and each transaction goes on the back stack.
     * CHECK_AVAILABLE and SUBMIT show no fragment of their own; they start network requests
     * instead.
     */
    private void setState(RegistrationState state){
        switch(state){
            case EMAIL:
                this.emailFragment = EmailFragment.newInstance(registerData, this.config.getStepConfig("register"));
                // Tag "email" names this fragment in the manager; the same instance is kept in
                // emailFragment.
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, emailFragment, "email").commit();

                this.currState = RegistrationState.EMAIL;
                break;
            case CHECK_AVAILABLE:
                // The state is set before the request, so a back press while the spinner shows is
                // handled as CHECK_AVAILABLE.
                this.currState = RegistrationState.CHECK_AVAILABLE;
                requestCheckAvailability(registerData);
                break;
            case PASSWORD:
                CreatePasswordFragment passwordFragment = new CreatePasswordFragment();

                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, passwordFragment, "Passwd").commit();
                this.currState = RegistrationState.PASSWORD;
                break;
            case DEMOGRAPHICS:
                DemographicsFragment demographicsFragment = new DemographicsFragment();

                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.place_holder, demographicsFragment, "Demo").commit();
                this.currState = RegistrationState.DEMOGRAPHICS;
                break;
            // 500 Friends registrations enroll with that service first (with a terms prompt when
            // configured). Only after that does the BelraVel registration run, from the enrollment
            // success callback.
            case SUBMIT:
                if (this.is500FriendsRegistration) {
                    promptFor500FriendsRegistration();
                } else {
                    requestRegisterUser(AuthenticationType.BELRAVEL);
                }
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * With termsData, enrollment runs only after the accept button is pressed. Cancel only logs
     * and closes the dialog, leaving currState at SUBMIT with the last step's screen still
     * showing. The terms button opens WebActivity with termsData.termsUrl.
     */
    private void promptFor500FriendsRegistration() {
        if (termsData == null) {
            //no terms and conditions so let's just fire the registration
            requestRegister500FriendsUser();
        } else {
            //build the alert box
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle(this.termsData.title);

            b.setMessage(this.termsData.description);

            b.setPositiveButton(this.termsData.acceptLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Accept, registering...");
                    requestRegister500FriendsUser();
                }
            });

            b.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DLog.v("FiveHundredFriends", "Clicked Deny");
                }
            });


            b.setNeutralButton(this.termsData.termsLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes when this button is pressed, so coming back from the terms
                    // page leaves the user on the last step with no enrollment started.
                    Intent i = new Intent(YCRegisterAccountActivity.this, WebActivity.class);
                    i.putExtra("Web activity extra title", "Terms of Service");
                    i.putExtra("Web activity extra url", termsData.termsUrl);
                    startActivity(i);
                }
            });

            b.show();
        }
    }

    /*
    CODES:
    0 EMAIL
    1 CHECK
    2 PASSWORD
    3 DEMO
    4 SUBMIT
     */

    @Override
    public void onStepCompleted(RegistrationState state, RegistrationData data) {

        // Each case saves what its step collected and sets the next state, then setState runs it.
        // Example with demographics off: EMAIL stores the email and moves to CHECK_AVAILABLE, the
        // check's success moves to PASSWORD, and PASSWORD moves to SUBMIT. A state with no case,
        // such as SUBMIT, leaves currState unchanged, so setState repeats the current step.
        switch(state){
            case EMAIL:
                // putAll merges the email step's data wholesale; CHECK_AVAILABLE is reported with
                // null data, which works because that case reads none.
                registerData.putAll(data);
                currState = RegistrationState.CHECK_AVAILABLE;
                break;
            case CHECK_AVAILABLE:
                currState = RegistrationState.PASSWORD;
                break;
            case PASSWORD:
                registerData.setPassword(data.getPassword());
                if (!demographicsEnabled) {
                    currState = RegistrationState.SUBMIT;
                } else {
                    currState = RegistrationState.DEMOGRAPHICS;
                }
                break;
            case DEMOGRAPHICS:
                // Only non-null demographics overwrite, so fields left empty keep any value
                // registerData already holds.
                if (data.getDob() != null) {
                    registerData.setDob(data.getDob());
                }
                if (data.getGender() != null) {
                    registerData.setGender(data.getGender());
                }
                if (data.getPhoneNo() != null) {
                    registerData.setPhoneNo(data.getPhoneNo());
                }
                currState = RegistrationState.SUBMIT;
                break;
        }
        setState(currState);

    }


    /**
     * Shows the spinner and asks BelravelAccountManager whether data's email is free. On success
     * it advances to PASSWORD through onStepCompleted; on failure it shows the server's title and
     * message and returns to the EMAIL step when OK is pressed.
     */
    private void requestCheckAvailability(RegistrationData data) {
        postShowSpinner();

        BelravelAccountManager.checkIdentityAvailability(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType requestType, Object obj) {
                        postHideSpinner();
                        // The step change is posted to mainHandler so the fragment transaction it
                        // starts runs there, not in the request callback.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStepCompleted(RegistrationState.CHECK_AVAILABLE, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse response) {
                        postHideSpinner();
                        Popup.actionPopup(YCRegisterAccountActivity.this, response.errorTitle, response.errorMessage,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new email fragment is built from the same
                                        // registerData, which still holds the rejected email.
                                        setState(RegistrationState.EMAIL);
                                    }
                                }, "OK");
                    }
                },
                data.getEmail());
    }

    //To Register a user
    private void requestRegisterUser(AuthenticationType authType) {
        DLog.v("SSO","Calling requestRegisterUser()");

        postShowSpinner();

        // The analytics event is posted before the request, so it fires for failed attempts too.
        RxBus.getInstance().post(new AnalyticsEventSSORegister(authType));

        // registerData is sent as the request data, carrying the email, the password and any
        // demographics collected.
        BelravelAccountManager.registerUser(authType, new BelravelAccountManager.AccountRequestListener() {

                    @Override
                    public void onSuccess(AccountRequestType requestType, Object obj) {

                        DLog.v("YCAuth", "Successfully enrolled in SSO.  calling back from register activity into SSO landing");
                        // Every third-party workflow returns THIRD_PARTY_YC_REGISTRATION_SUCCESS.
                        // Only BELRAVEL_REGISTER passes null, which shows a confirmation popup
                        // instead. Any type not listed leaves the spinner showing and the activity
                        // open.
                        switch (config.type) {
                            case TICKETMASTER:
                            case ONESPORT:
                            case CLEENG:
                            case INVISION:
                                endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                                break;

                            case BELRAVEL_REGISTER:
                                //if it's a straight belravel enroll, then just finish the registration sequece with a Popup being shown
                                endRegistrationSequence(Activity.RESULT_OK, null);
                                break;

                            case FF_LOGIN:
                            case FF_REGISTER:
                                endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                                break;
                            case FACEBOOK:
                                DLog.v("YCAuth|SSO", "1");
                                endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                                break;
                            case TWITTER:
                                DLog.v("YCAuth|SSO", "1");
                                endRegistrationSequence(Activity.RESULT_OK, SSOLandingActivity.SSOResultCode.THIRD_PARTY_YC_REGISTRATION_SUCCESS);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse response) {
                        DLog.v("YCAuth|SSO", "Failed SSO.  Code: " + errorCode + " title: " + response.errorTitle + " msg: " + response.errorMessage);
                        postHideSpinner();
                        // As with the availability failure, OK restarts from EMAIL, so the user
                        // goes through the password step again afterwards.
                        Popup.actionPopup(YCRegisterAccountActivity.this, response.errorTitle, response.errorMessage,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setState(RegistrationState.EMAIL);
                                    }
                                }, "OK");
                    }
                },
                registerData);
    }

    /**
     * Hides the spinner, then on mainHandler sets the activity result and finishes according to
     * config.type. A non-null code reuses the launching intent as the result, adding the code's
     * name and credentials built from registerData's email and password, typed
     * FIVE_HUNDRED_FRIENDS whatever the workflow. Example: a TWITTER workflow gets
     * THIRD_PARTY_YC_REGISTRATION_SUCCESS under "YC SSO auth result code" and finishes at once.
     */
    private void endRegistrationSequence(final int result, final SSOLandingActivity.SSOResultCode yc_result) {

        postHideSpinner();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (yc_result != null) {
                    DLog.v("SSO", "Adding yc code to intent in endLoginSequence(): " + yc_result.name());
                    Intent returnIntent = getIntent();

                    returnIntent.putExtra("YC SSO auth result code", yc_result.name());
                    returnIntent.putExtra("YC SSO third party service auth credentials", new AccountCredentials(AuthenticationType.FIVE_HUNDRED_FRIENDS,
                            registerData.getEmail(),
                            registerData.getPassword()));

                    setResult(result, returnIntent);
                } else {
                    setResult(result);
                }


                switch (config.type) {
                    case INVISION:
                    case ONESPORT:
                    case CLEENG:
                    case TICKETMASTER:
                        YCRegisterAccountActivity.this.finish();
                        break;
                    case FF_REGISTER:
                    case FF_LOGIN:
                        DLog.v("SSO", "Finishing register workflow for 500F");
                        YCRegisterAccountActivity.this.finish();
                        break;
                    // BELRAVEL_REGISTER arrives with a null code, so only RESULT_OK is set; the
                    // activity stays open behind a success popup and finishes when OK is pressed.
                    case BELRAVEL_REGISTER:
                        Popup.actionPopup(YCRegisterAccountActivity.this, "", "You have successfully created an account!", new Runnable() {
                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }, "OK");
                        break;
                    case FACEBOOK:
                        DLog.v("SSO", "Finishing register workflow for Facebook");
                        YCRegisterAccountActivity.this.finish();
                        break;
                    case TWITTER:
                        DLog.v("SSO", "Finishing register workflow for Twitter");
                        YCRegisterAccountActivity.this.finish();
                        break;

                }
            }
        });





    }

    /**
     * First phase of a FiveHundredFriends submit: enrolls with registerData and, only on success,
     * runs requestRegisterUser as the second phase. Here the spinner is shown with showSpinner,
     * where the other requests call postShowSpinner.
     */
    private void requestRegister500FriendsUser() {
        DLog.v("SSO|FiveHundredFriends", "Calling requestRegister500FriendsUser()");
        showSpinner();

        FiveHundredFriendsManager.enrollUser(new BelravelAccountManager.AccountRequestListener() {

                @Override
                public void onSuccess(AccountRequestType requestType, Object obj) {
                    DLog.v("YCAuth|FiveHundredFriends", "Successful 500Friends enrollment.  Now calling /ticket on YC SSO");
                    requestRegisterUser(AuthenticationType.BELRAVEL);
                }

                @Override
                public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse response) {
                    postHideSpinner();
                    Popup.actionPopup(YCRegisterAccountActivity.this, response.errorTitle, response.errorMessage,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Enrollment failure also sends the user back to EMAIL, so the
                                    // whole flow, terms dialog included, repeats on the next
                                    // submit.
                                    setState(RegistrationState.EMAIL);
                                }
                            }, "OK");
                }
        },
                registerData);
    }

    /**
     * Public entry that authenticates registerData's account with type FIVE_HUNDRED_FRIENDS; a
     * failure shows the server's message and returns to EMAIL.
     */
    public void requestLogin500FriendsUser() {
        postShowSpinner();
        BelravelAccountManager.authenticateUser(AuthenticationType.FIVE_HUNDRED_FRIENDS,
                new BelravelAccountManager.AccountRequestListener() {

                    @Override
                    public void onSuccess(AccountRequestType requestType, Object obj) {
                        DLog.v("YCAuth|FiveHundredFriends", "Successful YC /ticket.  Now updating profile");
                    }

                    @Override
                    public void onFailure(AccountRequestType requestType, int errorCode, SSOErrorResponse response) {
                        postHideSpinner();
                        Popup.actionPopup(YCRegisterAccountActivity.this, response.errorTitle, response.errorMessage,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setState(RegistrationState.EMAIL);
                                    }
                                }, "OK");
                    }
                },
                registerData);
    }

    @Override
    public void onBackPressed() {
        // Back walks the steps by hand instead of calling super, so the fragment back stack is not
        // popped here and each step back pushes a new replace transaction. From SUBMIT, a
        // FiveHundredFriends workflow returns to PASSWORD and any other goes to DEMOGRAPHICS,
        // whether or not demographicsEnabled is set.
        if(currState != RegistrationState.EMAIL){
            if (currState == RegistrationState.SUBMIT) {
                setState(is500FriendsRegistration ? RegistrationState.PASSWORD : RegistrationState.DEMOGRAPHICS);
            } else if (currState == RegistrationState.DEMOGRAPHICS) {
                setState(RegistrationState.PASSWORD);
            } else if (currState == RegistrationState.PASSWORD) {
                setState(RegistrationState.EMAIL);
            } else {
                // Only CHECK_AVAILABLE reaches this branch, so the step back is to EMAIL (ordinal
                // 1 minus 1 gives 0). That puts a new email fragment in place of the current one.
                setState(RegistrationState.fromOrdinal(currState.ordinal() - 1));
            }
        } else {
            // On the email step the first back press only hides an open tooltip; the next one
            // finishes the activity.
            if (this.emailFragment != null && this.emailFragment.isTooltipShowing()) {
                this.emailFragment.hideTooltip();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        // Fixed analytics key for this screen; the minor key below is empty.
        return "SSO_REGISTER";
    }

    @Override
    public String getAnalyticsMinorString() {
        return "";
    }

    /**
     * Order matters: onBackPressed's fallback and fromOrdinal step by ordinal, so reordering the
     * constants changes where back goes.
     */
    public enum RegistrationState {
        EMAIL,
        CHECK_AVAILABLE,
        PASSWORD,
        DEMOGRAPHICS,
        SUBMIT;

        /**
         * Maps an ordinal to its constant through values(); any value outside 0 to 4, such as -1,
         * throws ArrayIndexOutOfBoundsException.
         */
        public static RegistrationState fromOrdinal(int ordinal) {
            return RegistrationState.values()[ordinal];
        }
    }

}
