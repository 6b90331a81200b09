/*
 * Shows one row per sign-in account listed in the SSO config passed in the launching intent, and
 * lets the user link or unlink each one. populate builds the rows and tags each tappable button
 * with its AuthAccount. onClick either confirms an unlink in a popup or starts a link workflow:
 * Facebook through LoginManager, Twitter through its login button's callback, and other types
 * through YCLoginActivity started for result. onActivityResult routes the returned results. The
 * fields linkButton, authType, isFacebookWorkflow and isNativeLinkWorkflow carry state from the
 * click to the later asynchronous callback, and onLinkEventSuccess uses them to refresh the row
 * and then clears both flags.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba2kleague.R;

import java.util.Arrays;

public class LinkAccountActivity extends YinzMenuActivity {

	/**
	 * Read from the intent extra in onCreate; when it is null, populate returns at once and the
	 * screen stays empty.
	 */
	private SSOConfigData config;

	/**
	 * Key under which callers put the serialized SSOConfigData before starting this activity.
	 */
	public static final String EXTRA_ACCOUNTS_CONFIG = "LinkAccountActivity accounts config";
	
	/**
	 * Holds every account row; assigned in populateViews, and populate depends on it being set.
	 */
	private LinearLayout accountsFrame;
	
	/**
	 * On failure this listener hides the spinner; on success and failure every request type falls
	 * to the default branch.
	 */
	BelravelAccountManager.AccountRequestListener requestListener = new BelravelAccountManager.AccountRequestListener() {
		@Override
		public void onSuccess(AccountRequestType requestType,
				Object extraData) {
			switch(requestType)
			{
			default:
				break;
			}
		}

		@Override
		public void onFailure(AccountRequestType requestType,
				int errorStatusCode, SSOErrorResponse errorResponse) {
			postHideSpinner();
			switch(requestType)
			{
			default:
				break;
			}
		}
	};
    /**
     * Created in onCreate; onActivityResult forwards results whose request code is not
     * REQUEST_CODE_ACCOUNT_LINK to it.
     */
    private CallbackManager callbackManager;

    /**
     * Created by populate only when the config has a Facebook account, hence the null check in
     * onDestroy.
     */
    private ProfileTracker profileTracker;
    private View facebookButtonGroup;
    private TwitterLoginButton buttonTwitter;
    private View twitterButtonGroup;
    /**
     * The view whose linked icon onLinkEventSuccess refreshes; it is set before each link or
     * unlink starts, because the result arrives later through a listener.
     */
    private View linkButton;
    /**
     * Set only when onActivityResult finds a current Facebook token, and cleared in
     * onLinkEventSuccess.
     */
    private boolean isFacebookWorkflow;
    /**
     * True when the tapped account is neither Facebook nor Twitter, meaning its login runs in
     * YCLoginActivity and reports back with REQUEST_CODE_ACCOUNT_LINK.
     */
    private boolean isNativeLinkWorkflow;
    
    private LoginButton buttonFacebook;
    private View buttonFacebookUnlink;
    private View buttonTwitterUnlink;

    /**
     * Type of the last tapped account; onActivityResult passes it to onLinkEventSuccess when the
     * native login reports LINK_ACCOUNT_SUCCESS.
     */
    private AuthenticationType authType;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		DLog.v("Calling onCreate() in RegisterAccountActivity");

        // The config is read before super.onCreate; populate uses it and also needs accountsFrame,
        // which populateViews assigns.
        config = (SSOConfigData) getIntent().getSerializableExtra(EXTRA_ACCOUNTS_CONFIG);
        DLog.v("SSO", "found config: " + (config != null));

        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();

        // The callback manager is created first, so it exists before any login that populate's
        // buttons can start.
        populate();
	}

	@Override
	protected void onDestroy() {
    	if(profileTracker != null) profileTracker.stopTracking();
        super.onDestroy();
	}

	private void populate() {
		if(config == null) return;
		
		// Clearing first means a repeated call rebuilds the list instead of adding duplicate rows.
		accountsFrame.removeAllViews();

		for(SSOConfigData.AuthAccount a : config.accounts){

            View entryView;
            // Facebook uses the generic row; its button is tagged with the account, so a tap
            // reaches the tagged-view branch of onClick.
            if(a.type == AuthenticationType.FACEBOOK) {
                entryView = inflate.inflate(R.layout.sso_linked_account_entry, null);

                View linkButton = entryView.findViewById(R.id.account_button);
                linkButton.setOnClickListener(this);
                linkButton.setTag(a);
                setAccountLinked(a.type, linkButton);

                TextView tv = (TextView) entryView.findViewById(R.id.button_text);
                tv.setText(a.buttonLabel);

                tv = (TextView) entryView.findViewById(R.id.account_description);
                tv.setText(a.description);

                // With no access token the account is unlinked. With a token on an unlinked
                // account only linkButton is set; the link request itself is sent from
                // onActivityResult through linkFacebookAccount.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        if(AccessToken.getCurrentAccessToken() == null) {
                            DLog.v("Facebook|SSO", "Unlinking FB account");
                            LinkAccountActivity.this.linkButton = facebookButtonGroup;
                            unlinkAccount(AuthenticationType.FACEBOOK);
                        } else if(!BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)){
                            DLog.v("Facebook|SSO", "Linking FB account");
                            LinkAccountActivity.this.linkButton = facebookButtonGroup;
                        }
                    }
                };
            } else if(a.type == AuthenticationType.TWITTER) {
                // Twitter uses its own layout. The whole row is kept as twitterButtonGroup, the
                // login button reports to twitterCallback, and trans_button is the unlink control.
                entryView = inflate.inflate(R.layout.sso_linked_twitter_entry, null);

                twitterButtonGroup = entryView;

                buttonTwitter = (TwitterLoginButton) entryView.findViewById(R.id.twitter_login_button);
                buttonTwitter.setCallback(twitterCallback);
                buttonTwitter.setTextSize(15);

                buttonTwitterUnlink = entryView.findViewById(R.id.trans_button);
                buttonTwitterUnlink.setOnClickListener(this);
                // This button also carries the tag, but onClick compares it by reference with
                // buttonTwitterUnlink before checking tags, so it always opens the Twitter unlink
                // dialog.
                buttonTwitterUnlink.setTag(a);

                // For Twitter, setAccountLinked ignores the view and relabels buttonTwitter, so
                // buttonTwitter must already be assigned, as it is above.
                setAccountLinked(a.type, twitterButtonGroup);
            } else {
                // Every other type gets the generic row; a tap starts the native workflow or the
                // unlink dialog.
                entryView = inflate.inflate(R.layout.sso_linked_account_entry, null);

                View linkButton = entryView.findViewById(R.id.account_button);
                linkButton.setOnClickListener(this);
                linkButton.setTag(a);
                setAccountLinked(a.type, linkButton);

                TextView tv = (TextView) entryView.findViewById(R.id.button_text);
                tv.setText(a.buttonLabel);

                tv = (TextView) entryView.findViewById(R.id.account_description);
                tv.setText(a.description);
            }

			// Rows are appended in the order of config.accounts.
			accountsFrame.addView(entryView);
		}	
	}

	/**
	 * Twitter only relabels the login button, and only when an active session exists and the
	 * account is linked; nothing resets the label otherwise. Other types set linked_icon inside
	 * the given view to VISIBLE when linked and GONE when not. A null view or a missing icon does
	 * nothing. Example: after a TICKETMASTER link succeeds, the tapped button is passed in and its
	 * icon appears.
	 */
	private void setAccountLinked(AuthenticationType authType, View entryView) {
		DLog.v("SSO", "Setting account linked for: " + authType + " : " + BelravelAccountManager.isAccountLinked(authType));
        boolean isLinked = BelravelAccountManager.isAccountLinked(authType);

        if(authType == AuthenticationType.TWITTER) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if(session != null && isLinked) {
                buttonTwitter.setText("TWITTER          ");
            }
        } else {
            if(entryView != null) {
                View trans = entryView.findViewById(R.id.linked_icon);

                if(trans != null){
                    trans.setVisibility(isLinked ? View.VISIBLE : View.GONE);
                }
            }
        }
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("ACCOUNTS");
	}

	@Override
	protected void populateViews() {
		// Assigns accountsFrame, which populate requires.
		setContentView(R.layout.sso_link_account_activity);

		accountsFrame = (LinearLayout) findViewById(R.id.accounts_frame);
	}

	@Override
	public void onClick(View v) {

        // The order of branches matters: the two unlink buttons are matched by identity before the
        // generic tag check, because the Twitter unlink button also carries an AuthAccount tag.
        if(v.equals(buttonFacebookUnlink)) {
            // The dialog text comes from the account config. OK shows the spinner and starts the
            // unlink, and Cancel does nothing.
            final SSOConfigData.AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
            Popup.actionPopup(LinkAccountActivity.this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    linkButton = facebookButtonGroup;
                    unlinkAccount(account.type);
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {

                }
            }, "Cancel");
        } else if(v.equals(buttonTwitterUnlink)) {
            final SSOConfigData.AuthAccount account = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.TWITTER);
            Popup.actionPopup(LinkAccountActivity.this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                @Override
                public void run() {
                    postShowSpinner();
                    linkButton = twitterButtonGroup;
                    unlinkAccount(account.type);
                }
            }, "OK", new Runnable() {
                @Override
                public void run() {

                }
            }, "Cancel");
        } else if (v.getTag() instanceof SSOConfigData.AuthAccount){
            final SSOConfigData.AuthAccount account = (SSOConfigData.AuthAccount) v.getTag();

            // Click state is stored before any request starts, so later callbacks know which row
            // to refresh. Example: TICKETMASTER sets isNativeLinkWorkflow true, and FACEBOOK sets
            // it false.
            linkButton = v;
            authType = account.type;
            isNativeLinkWorkflow = account.type != AuthenticationType.FACEBOOK && account.type != AuthenticationType.TWITTER;

            // A linked account asks for confirmation before unlinking; for Facebook the SDK
            // session is also logged out after the unlink request is sent. An unlinked account
            // starts its login workflow.
            if(BelravelAccountManager.isAccountLinked(account.type)) {
                Popup.actionPopup(LinkAccountActivity.this, account.unlinkDialogTitle, account.unlinkDialogMessage, new Runnable() {
                    @Override
                    public void run() {
                        postShowSpinner();
                        unlinkAccount(account.type);
                        if(account.type == AuthenticationType.FACEBOOK) LoginManager.getInstance().logOut();
                    }
                }, "OK", new Runnable() {
                    @Override
                    public void run() {

                    }
                }, "Cancel");
            } else {
                startLinkAccountWorkflow(account);
            }
        }

		// Always called after handling, so clicks meant for the base menu activity are still
		// processed.
		super.onClick(v);
	}

    private void linkFacebookAccount() {
        // Requires a current access token; the only caller, onActivityResult, checks for one
        // first.
        AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
        linkAccount(creds);
    }

    /**
     * Returns silently when there is no active Twitter session or auth token, so no request is
     * sent and the spinner state is left unchanged.
     */
    private void linkTwitterAccount() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(session == null) return;

        TwitterAuthToken token = session.getAuthToken();
        if(token == null) return;

        AccountCredentials creds = new AccountCredentials(token);
        linkAccount(creds);
    }

    /**
     * On success the row for creds.accountType is refreshed through onLinkEventSuccess. On failure
     * the spinner is hidden and the server's error title and message are shown in a popup.
     */
    private void linkAccount(final AccountCredentials creds) {
        BelravelAccountManager.AccountRequestListener accountRequestListener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object extraData) {
            	DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
                onLinkEventSuccess(creds.accountType);
            }

            @Override
            public void onFailure(AccountRequestType requestType, int errorStatusCode, SSOErrorResponse errorResponse) {
            	DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + errorStatusCode + " title: " + errorResponse.errorTitle + " message: " + errorResponse.errorMessage);
            	DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");
                postHideSpinner();
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorResponse.errorTitle, errorResponse.errorMessage,
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
            }
        };

        BelravelAccountManager.linkAccount(accountRequestListener, creds);
    }

	/**
	 * On success a Facebook unlink also clears the local Facebook login through FacebookManager,
	 * and then onLinkEventSuccess refreshes the row from the new linked state. Failure is handled
	 * as in linkAccount.
	 */
	private void unlinkAccount(final AuthenticationType authType) {
		BelravelAccountManager.AccountRequestListener accountRequestListener = new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onSuccess(AccountRequestType requestType, Object extraData) {
                DLog.v("SSO", "Successfully unlinked account for type: " + String.valueOf(authType));

                switch(authType){
                    case FACEBOOK:
                        FacebookManager.logoutLocal(LinkAccountActivity.this);
                        break;
                    default:
                        break;
                }

                onLinkEventSuccess(authType);
            }

            @Override
            public void onFailure(AccountRequestType requestType, int errorStatusCode, SSOErrorResponse errorResponse) {
                DLog.v("SSO", "Failure unlinking account. Response code: " + errorStatusCode + " title: " + errorResponse.errorTitle + " message: " + errorResponse.errorMessage);
                DLog.v("SSO", "Moving on to laod user data.");
                postHideSpinner();
                Popup.actionPopup(LinkAccountActivity.this, mainHandler, errorResponse.errorTitle, errorResponse.errorMessage,
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
            }
        };
        
        BelravelAccountManager.unlinkAccount(accountRequestListener, authType);
	}
	
	/**
	 * Maps the account type to a workflow key: BELRAVEL to BELRAVEL_LOGIN, TICKETMASTER and
	 * VERITIX to keys of the same name, and FIVE_HUNDRED_FRIENDS to FF_LOGIN. It looks the
	 * workflow up in config.workflows by WorkflowType.toString and launches the login. A missing
	 * workflow is logged and passed on as null. Twitter falls to the default case, because its
	 * login runs through the TwitterLoginButton.
	 */
	private void startLinkAccountWorkflow(SSOConfigData.AuthAccount account){
		
		 SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.UNKNOWN;
		
		 SSOConfigData.Workflow belravelWorkflow;
		 
		 switch(account.type){
			 
		 case BELRAVEL:
			 
			 //BelraVel workflow
			 workflowType = SSOConfigData.WorkflowType.BELRAVEL_LOGIN;
			 belravelWorkflow = this.config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
			 
			 DLog.v("SSO", String.valueOf("Found workflow: " + (belravelWorkflow != null) + " for type: " + AuthenticationType.toString(account.type)));
			 
			 //Start Login Activity
			 startLogin(belravelWorkflow);
			 
			 break;
			 
		 case TICKETMASTER:
			 
			 //Ticketmaster workflow
			 workflowType = SSOConfigData.WorkflowType.TICKETMASTER;
			 belravelWorkflow = this.config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
			 
			 DLog.v("SSO", String.valueOf("Found workflow: " + (belravelWorkflow != null) + " for type: " + AuthenticationType.toString(account.type)));
			 
			 //Start Login Activity
			 startLogin(belravelWorkflow);
			 
			 break;
		 
		 case VERITIX:
			 
			 //Veritix workflow
			 workflowType = SSOConfigData.WorkflowType.VERITIX;
			 belravelWorkflow = this.config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
			 
			 DLog.v("SSO", String.valueOf("Found workflow: " + (belravelWorkflow != null) + " for type: " + AuthenticationType.toString(account.type)));
			 
			 //Start Login Activity
			 startLogin(belravelWorkflow);
			 
			 break;
			 
		 case FIVE_HUNDRED_FRIENDS:
			 
			 //FiveHundredFriends workflow
			 workflowType = SSOConfigData.WorkflowType.FF_LOGIN;
			 belravelWorkflow = this.config.workflows.get(SSOConfigData.WorkflowType.toString(workflowType));
			 
			 DLog.v("SSO", String.valueOf("Found workflow: " + (belravelWorkflow != null) + " for type: " + AuthenticationType.toString(account.type)));

			 //Start Login Activity
			 startLogin(belravelWorkflow);
			 
			 break;
			 
		 // Requests the account's configured read permissions, or only "email" when the list is
		 // empty; the result comes back through onActivityResult.
		 case FACEBOOK:
			 
			 //Facebook workflow
			 workflowType = SSOConfigData.WorkflowType.FACEBOOK;
			 
			//Start Facebook login
	        if(account.permissions.size() > 0) {
	            LoginManager.getInstance().logInWithReadPermissions(LinkAccountActivity.this, account.permissions);
	        } else {
	            LoginManager.getInstance().logInWithReadPermissions(LinkAccountActivity.this, Arrays.asList("email"));
	        }
			 
			 break;
			 
		 default:
			 //Unknown workflow
			 break;	 
		 }
	}
	
	/**
	 * The link-mode flag tells the login screen it is linking, and the request code sends its
	 * result to the account-link branch of onActivityResult.
	 */
	private void startLogin(SSOConfigData.Workflow workflow){
		
		Intent intent = new Intent(this, YCLoginActivity.class);		
		intent.putExtra("LoginActivity workflow config", workflow);
        intent.putExtra("Login Activity is link account", true);
		startActivityForResult(intent, REQUEST_CODE_ACCOUNT_LINK);		
	}

    /**
     * On success linkButton is set to the Twitter row and the link uses the session manager's
     * active session, not the session in the result. Failure only logs the error.
     */
    private com.twitter.sdk.android.core.Callback twitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> twitterSessionResult) {
            DLog.v("SSO|Twitter|Fabric", "Successful Twitter Callback");
            TwitterSession session = twitterSessionResult.data;

            if (session != null) {
                DLog.v("SSO|Twitter|Fabric",
                        "Twitter session found: \n" + session.getUserName() + " User Id: " + session.getUserId());
            } else {
                DLog.v("SSO|Twitter|Fabric", "Twitter session found to be NULL");
            }

            linkButton = twitterButtonGroup;
            linkTwitterAccount();
        }

        @Override
        public void failure(TwitterException e) {
            DLog.v("SSO|Twitter|Fabric", "FAILED Twitter Callback.  Exception: " + e.getMessage());
        }
    };

    public static final String TWITTER_LABEL_OFFSET = "          ";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DLog.v("SSO", "onActivityResult request code: " + requestCode + " result code: " + resultCode + " isFacebook workflow: " + isFacebookWorkflow + " isNativeLinkWorkflow: " + isNativeLinkWorkflow);

        SSOLandingActivity.SSOResultCode ssoResultCode = null;

        if(data != null) {
            String ssoResultCodeString = data.getStringExtra("YC SSO auth result code");
            DLog.v("SSO", "Found SSO result code: " + ssoResultCodeString);

            if(ssoResultCodeString != null) {
                ssoResultCode = SSOLandingActivity.SSOResultCode.valueOf(ssoResultCodeString);
            }
        }

        // Any other request code is treated as a social SDK result. It goes first to the Facebook
        // callback manager; a current Facebook token then triggers a link. After that the result
        // goes to the Twitter button, which can call twitterCallback.
        if(requestCode != REQUEST_CODE_ACCOUNT_LINK) {
            DLog.v("SSO|Facebook", "onActivityResult() for Facebook or Twitter");
            // Forward the result to the Facebook login callbacks.
            callbackManager.onActivityResult(requestCode, resultCode, data);

            AccessToken fb = AccessToken.getCurrentAccessToken();

            if(fb != null) {
                DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
                isFacebookWorkflow = true;
                linkFacebookAccount();
            } else {
                DLog.v("SSO|Facebook", "Facebook session null");
            }

            if(buttonTwitter != null) {
                buttonTwitter.onActivityResult(requestCode, resultCode, data);
            }

        } else {

            // For account-link results, only RESULT_OK on a native workflow with
            // LINK_ACCOUNT_SUCCESS refreshes the row. Any other code, a missing code, or a non-OK
            // result shows the generic problem popup. The Facebook flag branch only logs.
            if(resultCode == Activity.RESULT_OK) {
                if(isFacebookWorkflow) {
                    DLog.v("SSO", "Successful FB auth and found existing account, so launching sso feature");
                } else if(isNativeLinkWorkflow) {
                    if(ssoResultCode != null) {
                        switch(ssoResultCode) {
                            case LINK_ACCOUNT_SUCCESS:
                                DLog.v("SSO", "Successful TM auth, linking account");
                                onLinkEventSuccess(authType);
                                break;
                            default:
                                Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account",
                                        "There was a problen linking this account.  Please try again later.",
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        }, "OK");
                                break;
                        }
                    } else {
                        DLog.v("SSO",  "Bar");

                        Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account",
                                "There was a problen linking this account.  Please try again later.",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                    }
                } else {
                	DLog.v("SSO",  "Foo");
                }
            } else {

                Popup.actionPopup(LinkAccountActivity.this, mainHandler, "Problem Linking Account",
                        "There was a problen linking this account.  Please try again later.",
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
            }
        }
    }

    /**
     * Hides the spinner, then posts the view updates with runOnUiThread, because the listeners
     * that call it may run off the UI thread. For Twitter it makes the unlink overlay visible and
     * raises it above the login button. Other types refresh the icon on linkButton as it stands
     * when the runnable runs. Both flags are cleared at once, before the posted work runs.
     */
    private void onLinkEventSuccess(final AuthenticationType authType) {
        postHideSpinner();

        if(authType == AuthenticationType.TWITTER) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buttonTwitterUnlink.setVisibility(View.VISIBLE);
                    ((ViewGroup)twitterButtonGroup).bringChildToFront(buttonTwitterUnlink);
                    twitterButtonGroup.requestLayout();
                    twitterButtonGroup.invalidate();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAccountLinked(authType, linkButton);
                }
            });
        }

        isFacebookWorkflow = false;
        isNativeLinkWorkflow = false;
    }

	@Override
	public String getAnalyticsMajorString() {
		// Fixed key this screen reports to analytics.
		return "SSO_ACCOUNTS";
	}
	
	/**
	 * Marks results from YCLoginActivity so onActivityResult can tell them apart from Facebook and
	 * Twitter SDK login results.
	 */
	public static final int REQUEST_CODE_ACCOUNT_LINK = 99;
}
