/*
 * Shows a configurable sign-in landing screen for a gated feature and drives the login,
 * registration and account-linking flows that unlock it. onCreate reads the feature id and
 * optional feature URL from the intent and loads the promo config, and populate fills the title,
 * texts and images and adds one button per configured auth button. Button clicks start either the
 * Facebook or Twitter SDK login or a login or registration activity for result. onActivityResult
 * routes the outcome by request code and by the is...Workflow flags, which record the flow in
 * progress. Server calls go through BelravelAccountManager with mSSOCallback, which chains
 * authenticate or link into a profile fetch and then endAuthSequence, which clears the flag and
 * launches the feature.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.bus.events.YCLoginCompleteEvent;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SSOLandingActivity extends YinzMenuActivity
		implements View.OnClickListener, ImageCache.ImageCacheListener {
	/**
	 * Width-to-height ratio of the carousel frame; populateViews divides the display width by it
	 * to get headline_height.
	 */
	public static final float orig_thumb_aspect_ratio = 1.8214285f;

	protected View alertView, rootFrame, alertCloseButton;
	protected TextView alertTextView, pageTitle, description;
	private FrameLayout carouselFrame;
	protected ImageView foreground, background;
	protected LinearLayout buttonFrame;
	private boolean loaded;
	protected LoginButton buttonFacebook;
	private TwitterLoginButton buttonTwitter;

	private String featureType;
	private YCUrl featureYCUrl;

	static private final String PREFS_FILE_NAME = "Home activity shared preferences";

	public static String CONFIG_URL = "";

	/**
	 * Flags naming the flow in progress. onClick, authenticateWithThirdPartyCreds and
	 * onActivityResult set them, onActivityResult and endAuthSequence read them to choose the next
	 * step, and endSequence clears them. authenticating is true while an authenticate or link
	 * request is pending; it stops the Facebook profile tracker from starting a second request.
	 */
	private boolean
			isFacebookWorkflow, isTwitterWorkflow, isTicketmasterWorkflow, isOnesportWorkflow,
			isCleengWorkflow, is500FriendsLoginWorkflow, is500FriendsRegisterWorkflow,
			isVeritixWorkflow, isInvisionWorkflow, hasAcceptedTerms, authenticating;

	/**
	 * Intent extra keys read in onCreate. The feature id is turned into an SSOFeatureType with
	 * fromString, and the feature URL string is wrapped in a YCUrl.
	 */
	public static final String
			EXTRA_FEATURE_ID = "sso feature id",
			EXTRA_FEATURE_YC_URL = "sso feature ycurl",
			KEY_FEATURE_TITLE = "sso feature title";

	/**
	 * Extras read from the result intent of the login and registration activities. The result code
	 * extra holds the name of an SSOResultCode constant, and the credentials extra holds
	 * serialized AccountCredentials.
	 */
	public static final String
			YC_SSO_RESULT_CODE = "YC SSO auth result code",
			YC_SSO_SERVICE_CREDS = "YC SSO third party service auth credentials";

	/**
	 * Outcomes reported back by the login and registration activities. onActivityResult parses
	 * them with valueOf, so the extra must match a constant name exactly;
	 * THIRD_PARTY_LOGIN_FAILED_LOOKUP and THIRD_PARTY_LOGIN_INVALID_CREDENTIALS fall to its
	 * default branch and do nothing.
	 */
	public enum SSOResultCode {
		THIRD_PARTY_LOGIN_SUCCESS,
		THIRD_PARTY_LOGIN_FAILED_LOOKUP, THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
		THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
		THIRD_PARTY_YC_REGISTRATION_SUCCESS,
		LINK_ACCOUNT_SUCCESS, LINK_ACCOUNT_FAILURE,
	}

	/**
	 * isAmexWorkflow selects the AMEX branch in onActivityResult and endAuthSequence;
	 * dismissUserTnCs does nothing unless termsShowing is true.
	 */
	protected boolean isAmexWorkflow, termsShowing;

	private int portraitDisplayWidth;
	private int headline_height;
	private SSOConfigData.PromoConfig promoConfig;
	private Bitmap bgImage, image;
	private boolean hasBackgroundImage, hasForegroundImage;
	private PageControl page_indicator;

	/**
	 * Created in inflateButtons for a FACEBOOK button and stopped in onDestroy; it stays null when
	 * the config has no Facebook button.
	 */
	private ProfileTracker profileTracker;
	/**
	 * Account type of the latest authenticateWithThirdPartyCreds call; onFailure uses it to pick
	 * the registration workflow when the server reports NO_YC_ACCOUNT.
	 */
	private AuthenticationType mAuthType;

	private String title;

	/**
	 * Appended after "TWITTER" wherever the Twitter button label is set.
	 */
	public final static String TWITTER_LABEL_OFFSET = "          ";

	/**
	 * These request codes send onActivityResult into the BelraVel login and registration branch.
	 * Any other code is handed to the Facebook and Twitter SDKs.
	 */
	public static final int REQUEST_CODE_REGISTER = 10;
	public static final int REQUEST_CODE_PW_LOGIN = 12;

	/**
	 * Created in onCreate; onActivityResult hands it every result whose request code is neither
	 * login nor registration.
	 */
	private CallbackManager callbackManager;

	/**
	 * mLinkCreds holds the credentials of the pending link request so both callback outcomes can
	 * read its accountType. mLoginCreds holds third-party credentials returned by the login
	 * activity and keeps them across the registration round trip.
	 */
	private AccountCredentials mLinkCreds, mLoginCreds;

    /**
     * This callback runs after the Twitter SDK finishes login. If the user is already signed in to
     * BelraVel, the Twitter account is linked. Otherwise the Twitter session is used to sign in.
     */
    private com.twitter.sdk.android.core.Callback twitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {

        @Override
        public void success(Result<TwitterSession> result) {
			DLog.v("SSO|Twitter|Fabric", "Successful Twitter Callback");

            // The session the Twitter SDK just created; it is only logged here, and
            // linkTwitterAccount reads the active session again from TwitterCore.
            TwitterSession session = result.data;
			DLog.v("SSO|Twitter|Fabric", "Twitter session found: \n" + session.getUserName()
														+ " User Id: " + session.getUserId());

			buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);

			if (BelravelAccountManager.isUserAuthenticated()){
				DLog.v("SSO", "Found user already authed, just Linking Twitter");
			    linkTwitterAccount();
			}else {
				authenticateWithThirdPartyCreds(AuthenticationType.TWITTER);
			}
        }

        @Override
        public void failure(TwitterException exception) {
            // Only logged. No flag, spinner or request has been set on this path yet, so there is
            // nothing to undo.
            DLog.v("SSO|Twitter|Fabric", "FAILED Twitter Callback.  Exception: " + exception.getMessage());
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The feature URL is optional; when it is absent featureYCUrl stays null, and most
		// launchFeature branches skip the launch in that case.
		String featureUrl = getIntent().getStringExtra(EXTRA_FEATURE_YC_URL);
		if (featureUrl != null) {
			featureYCUrl = new YCUrl(featureUrl);
		}

		featureType = getIntent().getStringExtra(EXTRA_FEATURE_ID);

		hasAcceptedTerms = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.fromString(featureType));
		DLog.v("SSO", "COnfiguring sso landing page for type: " + featureType);
		DLog.v("SSO", "User has accepted necessary terms: " + hasAcceptedTerms);

		// populate calls length() on this config's strings and size() on its buttons, so the
		// config and those fields must be non-null.
		promoConfig = BelravelAccountManager.getLandingPromoConfig(featureType);

		DLog.v("SSO", "Found promoConfig image url: " + promoConfig.imageUrl);
		DLog.v("SSO", "Found promoConfig description: " + promoConfig.description);
		DLog.v("SSO", "Found promoConfig buttons: " + promoConfig.buttons.size());

        // Created before any button exists, so the Facebook login result can always be forwarded
        // to it from onActivityResult.
        callbackManager = CallbackManager.Factory.create();

		super.onCreate(savedInstanceState);

		// populate writes into the views that populateViews looks up (buttonFrame, rootFrame,
		// background, alertView), so it must run after they are set.
		populate();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
	    super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the profile callback so it cannot start an auth request after the activity is
		// gone.
		if (profileTracker != null) profileTracker.stopTracking();

		super.onDestroy();
	}

	/**
	 * Layout inflated for each non-Twitter auth button; a subclass can override it to use another
	 * layout.
	 */
	protected int getNativeColorButtonResId(){
		return R.layout.color_button_full;
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		getResources();
		String title = this.title;

		if (title == null) {
			title = "";
		}
		setTitle(title);
	}

	@Override
	protected void populateViews() {
		// The root frame and button frame start invisible; populate or onImageRetreived makes them
		// visible.
		setContentView(R.layout.sso_landing_activity);

		rootFrame = findViewById(R.id.loyalty_landing_root_frame);
		rootFrame.setVisibility(View.INVISIBLE);

		buttonFrame = (LinearLayout) findViewById(R.id.button_frame);
		buttonFrame.setVisibility(View.INVISIBLE);

		foreground = (ImageView) findViewById(R.id.foreground_image);
		background = (ImageView) findViewById(R.id.background_image);

		// The alert view sits inside the root frame and starts hidden. Its close button goes to
		// onClick, which passes it on to super.onClick because its tag is not an AuthButton.
		alertView = rootFrame.findViewById(R.id.amex_alert_view);

		alertCloseButton = alertView.findViewById(R.id.alert_button_close);
		alertCloseButton.setOnClickListener(this);
		alertTextView = (TextView) alertView.findViewById(R.id.alert_text);
		alertView.setVisibility(View.GONE);

		description = (TextView) findViewById(R.id.description);
		pageTitle = (TextView) findViewById(R.id.page_title);

		portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;
		UiUtils.pixelsFromDips(44, this);

		// Configure height and width of dashboard slide scroller
		headline_height = (int) (portraitDisplayWidth / orig_thumb_aspect_ratio);
		carouselFrame = (FrameLayout) findViewById(R.id.dashboard_carousel_frame);

		// configure Page indicator
		page_indicator = (PageControl) findViewById(R.id.detail_page_indicator);
		page_indicator.setVisibility(View.GONE);

		// The carousel spans the display width with height derived from the ratio. For example, a
		// width of 1080 gives 1080 / 1.8214285 ≈ 592.9, truncated to 592. The carousel and the
		// page indicator are then hidden.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(portraitDisplayWidth, headline_height);
		carouselFrame.setLayoutParams(params);
		carouselFrame.setVisibility(View.GONE);
	}

	/**
	 * Copies the promo config into the screen. Empty texts hide their views, the buttons are
	 * built, and each image is shown from the cache or requested asynchronously, with
	 * onImageRetreived finishing the job.
	 */
	private void populate() {
		title = promoConfig.title;

		populateTitlebar();

		// An empty URL means no image. hasBackgroundImage also picks the text colour and decides
		// whether the foreground image alone may reveal the content.
		hasBackgroundImage = (promoConfig.mobileBackgroundUrl.length() > 0);
		hasForegroundImage = (promoConfig.imageUrl.length() > 0);

		// Skipped when the layout has no such view.
		if (pageTitle != null) {
			if (promoConfig.pageTitle.length() > 0) {
				pageTitle.setText(promoConfig.pageTitle);
				pageTitle.setVisibility(View.VISIBLE);
			} else {
				pageTitle.setVisibility(View.GONE);
			}

			// White text over a background image, black text otherwise.
			pageTitle.setTextColor(hasBackgroundImage? getResources().getColor(com.example.testapp.R.color.text_white) : getResources().getColor(com.example.testapp.R.color.text_black));
		}

		if (description != null) {
			if (promoConfig.description.length() > 0) {
				description.setText(promoConfig.description);
				description.setVisibility(View.VISIBLE);
			} else {
				description.setVisibility(View.GONE);
			}
			description.setTextColor(hasBackgroundImage? getResources().getColor(com.example.testapp.R.color.text_white) : getResources().getColor(com.example.testapp.R.color.text_black));
		}

		inflateButtons(promoConfig.buttons, buttonFrame);

		// A cache hit shows the image at once. On a miss the tag passed to retreiveImage tells
		// onImageRetreived which image came back: rootFrame for the background, the foreground
		// ImageView for the foreground.
		if (hasBackgroundImage) {
			if (ImageCache.containsImageForUrl(promoConfig.mobileBackgroundUrl)) {
				bgImage = ImageCache.cachedImageForUrl(promoConfig.mobileBackgroundUrl);
				background.setImageBitmap(bgImage);
				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
			}
			else {
				ImageCache.retreiveImage(mainHandler, promoConfig.mobileBackgroundUrl, this, rootFrame);
			}
		}

		if (hasForegroundImage) {
			if (ImageCache.containsImageForUrl(promoConfig.imageUrl)) {
				image = ImageCache.cachedImageForUrl(promoConfig.imageUrl);
				ImageFormatter.setFullWidthImage(image, foreground, this);
				foreground.setVisibility(View.VISIBLE);
				// When both images exist, the background alone decides when the content is
				// revealed.
				if (!hasBackgroundImage) {
					loaded = true;
					buttonFrame.setVisibility(View.VISIBLE);
					rootFrame.setVisibility(View.VISIBLE);
				}
			}
			else {
				ImageCache.retreiveImage(mainHandler, promoConfig.imageUrl, this, foreground);
			}
		}

		// The content is shown here whatever the image state, so the buttons appear even while the
		// images are still loading.
		alertView.setVisibility(View.GONE);
		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one view per configured button, each followed by a spacer. FACEBOOK buttons start the
	 * Facebook SDK login, TWITTER buttons use the SDK button with twitterCallback, and every other
	 * type gets this activity as listener and the AuthButton as tag, so onClick can dispatch on
	 * button.type.
	 */
	private void inflateButtons(ArrayList<SSOConfigData.AuthButton> buttons, LinearLayout view) {
		DLog.v("SSO", "Button count: " + buttons.size());
		for (SSOConfigData.AuthButton button : buttons) {
			// Login and register buttons are left out while a BelraVel user is already
			// authenticated.
			if ((button.type == SSOConfigData.WorkflowType.BELRAVEL_LOGIN || button.type == SSOConfigData.WorkflowType.BELRAVEL_REGISTER)
					&& BelravelAccountManager.isUserAuthenticated()) {
				continue;
			}

			if (button.type == SSOConfigData.WorkflowType.FACEBOOK) {
				final View b = inflate.inflate(getNativeColorButtonResId(), null);
				getAppCustomizations().overrideTextColor((TextView)b.findViewById(R.id.button_text));

				TextView label = (TextView) b.findViewById(R.id.button_text);
				label.setText(button.label);

				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SSOConfigData.AuthAccount fbAccount = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK);
						// Uses the configured read permissions; an empty list falls back to
						// "email" only. The login result arrives in onActivityResult and then
						// through the profile tracker below.
						if (fbAccount.permissions.size() > 0) {
							for (String s : fbAccount.permissions) {
								DLog.v("SSO|Facebook", "Facebook LoginButton Permission: " + s);
							}
							LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, fbAccount.permissions);
						}
						else {
							//nothing specified, revert to default
							LoginManager.getInstance().logInWithReadPermissions(SSOLandingActivity.this, Arrays.asList("email"));
						}
					}
				});
				// The tag is set, but the click goes to the anonymous listener above, not to
				// onClick.
				b.setTag(button);
				view.addView(b);

				// Fires when the current Facebook profile changes after login. It proceeds only
				// when onActivityResult has set isFacebookWorkflow and no request is pending, then
				// links the Facebook account for a signed-in user or authenticates with it
				// otherwise.
				profileTracker = new ProfileTracker() {
					@Override
					protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
						if (isFacebookWorkflow && !authenticating) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DLog.v("Facebook|SSO", "FacebookManager.getAccessToken() present: " + (AccessToken.getCurrentAccessToken() != null));

									if (BelravelAccountManager.isUserAuthenticated()) {
										DLog.v("SSO|Facebook", "Found user already authed, just Linking Facebook");
										linkFacebookAccount();
									} else {
										DLog.v("SSO|Facebook", "Found user NOT authed, calling authenticateWithThirdPartyCreds for Facbeook");
										authenticateWithThirdPartyCreds(AuthenticationType.FACEBOOK);
									}
								}
							});
						}
					}
				};
			} else if (button.type == SSOConfigData.WorkflowType.TWITTER) {
				final View b = inflate.inflate(R.layout.twitter_login_button, null);

				buttonTwitter = (TwitterLoginButton) b.findViewById(R.id.twitter_login_button);
				buttonTwitter.setCallback(twitterCallback);

				BelravelAccountManager.getAuthAccountConfig(AuthenticationType.TWITTER);

				// The label is set when the account is linked and an active session exists, or
				// when the account is not linked; a linked account with no active session keeps
				// the button's own text.
				if (BelravelAccountManager.isAccountLinked(AuthenticationType.TWITTER)) {
					TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
					if (twitterSession != null) {
						buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
					}
				} else {
					buttonTwitter.setText("TWITTER" + TWITTER_LABEL_OFFSET);
				}
				// The label is set to text size 15.
				buttonTwitter.setTextSize(15);

				view.addView(b);
			} else {

				// Generic button: onClick finds its type through the AuthButton tag.
				final View b = inflate.inflate(getNativeColorButtonResId(), null);

				TextView label = (TextView) b.findViewById(R.id.button_text);
				label.setText(button.label);
				getAppCustomizations().overrideTextColor((TextView) b.findViewById(R.id.button_text));
				b.setOnClickListener(this);
				b.setTag(button);
				view.addView(b);
			}

			// add margin
			TextView space = new TextView(this);
			space.setLayoutParams(new ViewGroup.LayoutParams(1, (int) (getResources().getDimension(R.dimen.activity_content_margin_2x))));
			view.addView(space);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the full overlay are consumed here and never reach super.onClick.
		if (v.equals(fullOverlayView)) {
			return;
		}

		if (v.getTag() instanceof SSOConfigData.AuthButton) {
			SSOConfigData.AuthButton button = (SSOConfigData.AuthButton) v.getTag();
			SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(button.type);

			// With no workflow configured for the type the click is dropped, and super.onClick is
			// not called either.
			if (workflow == null) {
				DLog.v("SSO", "Found null workflow for type: " + button.type);
				return;
			}

			DLog.v("SSO", "Calling onClick() for auth button type: " + button.type);

			// Each third-party case sets its flag before the activity starts, so onActivityResult
			// can tell which flow returned. The boolean passed on tells the login activity whether
			// the user is already signed in.
			switch (button.type) {
				case BELRAVEL_LOGIN:
					startBelravelLogin(workflow);
					break;
				case BELRAVEL_REGISTER:
					startBelravelRegistration(workflow, null);
					break;
				case TICKETMASTER:
					isTicketmasterWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case ONESPORT:
					isOnesportWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case CLEENG:
					isCleengWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case FF_LOGIN:
					is500FriendsLoginWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case FF_REGISTER:
					is500FriendsRegisterWorkflow = true;
					// FF_REGISTER goes straight to registration without a prior login, so no
					// credentials are stored in mLoginCreds for it.
					startThirdPartyNativeRegistration(workflow);
					break;
				case VERITIX:
				case VERITIX2:
					isVeritixWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case INVISION:
					isInvisionWorkflow = true;
					startThirdPartyNativeLogin(workflow, BelravelAccountManager.isUserAuthenticated());
					break;
				case YC_URL:
					launchYCurl(button);
					break;
				default:
					break;
			}
		}

		// Reached for views without an AuthButton tag and after every dispatched button click.
		super.onClick(v);
	}

	private void launchYCurl(SSOConfigData.AuthButton button) {
		// Resolves the button's configured URL to an intent and starts it.
		Intent action = YCUrlResolver.get().resolveUrl(button.ycurl, this);
		startActivity(action);
	}

	/**
	 * Shared listener for authenticate, link and profile requests. On success, AUTHENTICATE or
	 * LINK_ACCOUNT leads to updateProfileAndEnterFeature, and a GET_COMBINED_PROFILE result leads
	 * to endAuthSequence.
	 */
	private BelravelAccountManager.AccountRequestListener mSSOCallback = new BelravelAccountManager.AccountRequestListener() {
		@Override
		public void onSuccess(AccountRequestType requestType, Object result) {
			switch (requestType) {
				case LINK_ACCOUNT: {
					authenticating = false;

					DLog.v("Facebook|Ticketmaster|SSO", "Successfully linked account, retrieving user data.");
					// Every account type, listed or falling to default, goes on to the profile
					// fetch.
					switch (mLinkCreds.accountType) {
						case TICKETMASTER:
						case ONESPORT:
						case CLEENG:
						case VERITIX:
						case FACEBOOK:
						case TWITTER:
						case FIVE_HUNDRED_FRIENDS:
						case INVISION:
						case AMEX:
							updateProfileAndEnterFeature();
							break;
						default:
							updateProfileAndEnterFeature();
							break;
					}

					break;
				}
				case AUTHENTICATE:
					authenticating = false;

					DLog.v("Facebook|SSO|Twitter|Amex", "Successful FB/Twit/Amex login, so account exists.  loading user data now.");
					updateProfileAndEnterFeature();
					break;
				case GET_COMBINED_PROFILE: {
					DLog.v("SSO", "User profile successfully updated.  moving on to seat info");
					ProfileData profileData = (ProfileData) result;

					endAuthSequence();
					break;
				}
				default:

					// Any other request type only hides the spinner.
					postHideSpinner();
					break;
			}
		}

		@Override
		public void onFailure(AccountRequestType requestType, int resultCode, SSOErrorResponse result ) {
			// result must be non-null because its error code is read before any branch.
			SSOErrorResponse.APIErrorCode errorCode = result.errorCode;

			DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + errorCode);

			// A 403 response is handled per request type. Any other status clears authenticating
			// for authenticate and link requests and shows the server's error popup. The exception
			// is a failed profile fetch, which ends the sequence without a popup.
			if (resultCode == 403) {
				switch (requestType) {
					case AUTHENTICATE: {
						authenticating = false;

						SSOErrorResponse.APIErrorCode apiErrorCodeAuth = result.errorCode;
						DLog.v("SSO", "FOund no YC account logging in with 3P.  api error: " + apiErrorCodeAuth);

						// NO_YC_ACCOUNT on a Facebook or Twitter login starts BelraVel registration
						// for that workflow. Other auth types get no follow-up here.
						if (apiErrorCodeAuth == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {
							//launch registration flow
							SSOConfigData.Workflow workflow = null;
							// Only a Facebook or Twitter login leads to registration; any other
							// mAuthType leaves workflow null and nothing is started.
							switch (mAuthType) {
								case FACEBOOK:
									workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
									break;
								case TWITTER:
									workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TWITTER);
									break;
								default:
									break;
							}

							if (workflow != null) {
								final SSOConfigData.Workflow finalWorkflow = workflow;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startBelravelRegistration(finalWorkflow, null);
									}
								});
							}
						}
						else if (apiErrorCodeAuth == SSOErrorResponse.APIErrorCode.INVALID_CREDS ||
								apiErrorCodeAuth == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							//show error dialog
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, result.errorTitle, result.errorMessage,
									new Runnable() {
										@Override
										public void run() {

										}
									}, "OK");
						}

						break;
					}
					case LINK_ACCOUNT: {
						authenticating = false;

						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Failure linking account.  Response code: " + resultCode + " title: " + title + " message: " + result.errorMessage);

						DLog.v("Facebook|Twitter|Ticketmaster|SSO", "Moving on to load user data.");

						// The popup appears only when the feature is still not authenticated, and
						// its OK button ends the sequence without launching the feature. Otherwise
						// nothing is shown apart from the spinner being hidden at the end.
						if (!BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.fromString(featureType))) {
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, result.errorTitle, result.errorMessage, new Runnable() {
								@Override
								public void run() {
									endSequence(mLinkCreds.accountType, false);
								}
							}, "OK");
						}
                        break;
					}
					case GET_COMBINED_PROFILE: {
						DLog.v("SSO", "User profile failed to setData.  moving on to set info");
						// A failed profile fetch still completes the sequence, so the feature
						// launches.
						endAuthSequence();
						break;
					}
					default:
						// For other request types NO_YC_ACCOUNT gets no follow-up; invalid
						// credentials and lookup failures show the error popup.
						if (errorCode == SSOErrorResponse.APIErrorCode.NO_YC_ACCOUNT) {

						} else if (errorCode == SSOErrorResponse.APIErrorCode.INVALID_CREDS ||
								errorCode == SSOErrorResponse.APIErrorCode.LOOKUP_FAILED) {
							//show error dialog
							Popup.actionPopup(SSOLandingActivity.this, mainHandler, result.errorTitle, result.errorMessage, new Runnable() {
								@Override
								public void run() {

								}
							}, "OK");
						}
						break;
				}

			} else {
				switch (requestType) {
					case AUTHENTICATE:
					case LINK_ACCOUNT:
						authenticating = false;
						break;
					case GET_COMBINED_PROFILE:
						DLog.v("SSO", "User profile failed to setData.  moving on to set info");
						endAuthSequence();
						postHideSpinner();
						// Returns early, so neither the popup nor the final hide runs for this
						// case.
						return;
					default:
						break;
				}
				postHideSpinner();

				Popup.actionPopup(SSOLandingActivity.this, mainHandler, result.errorTitle, result.errorMessage,
						new Runnable() {
							@Override
							public void run() {

							}
						}, "OK");
			}

			// Reached after every 403 branch.
			postHideSpinner();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		DLog.v("SSO|Facebook", "onActivityResult request code: " + requestCode + " result code: " + resultCode
								+ " isFacebook workflow: " + isFacebookWorkflow
								+ " isTicketmasterWorkflow: " + isTicketmasterWorkflow
								+ " isOnesportWorkflow " + isOnesportWorkflow
								+ " isAmexWorkflow " + isAmexWorkflow
								+ " isCleengWorkflow " + isCleengWorkflow);

		String s = null;
		if (data != null){
			s = data.getStringExtra(YC_SSO_RESULT_CODE);
			DLog.v("SSO" ,"Found SSO result code: " +  s);
		}

		// valueOf throws IllegalArgumentException for a name that is not an SSOResultCode
		// constant.
		SSOResultCode ssoResultCode = (s != null) ? SSOResultCode.valueOf(s) : null;

		// Results of this activity's own login and registration requests; every other code belongs
		// to the Facebook or Twitter SDK.
		if (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_PW_LOGIN) {
			if (resultCode == RESULT_OK){
				DLog.v("SSO", "Found SSO resultCode OK");
				// The flags are checked in this order. A Facebook or Twitter flag means the user
				// has just signed in or registered here, so the social account is linked now. With
				// no flag set at all, a plain login or registration goes straight to the profile
				// fetch.
				if (isFacebookWorkflow){
					DLog.v("SSO|Facebook", "Successful FB auth, now linking FB Account from onActivityResult()");
					linkFacebookAccount();
				}

				else if (isTwitterWorkflow){
					DLog.v("SSO", "Successful Twitter auth, now linking Twitter Account");
					linkTwitterAccount();
				}

				else if (isAmexWorkflow){
					DLog.v("SSO", "Successful remote Amex auth, now authenticating with YC SSO server");
					authenticateWithThirdPartyCreds(AuthenticationType.AMEX);
				}

				else if (isTicketmasterWorkflow || isOnesportWorkflow || isCleengWorkflow
                    || is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow || isVeritixWorkflow || isInvisionWorkflow){
					// A missing result code does nothing for the third-party flows.
					if (ssoResultCode != null) {
						switch (ssoResultCode) {
						case THIRD_PARTY_LOGIN_SUCCESS:
							DLog.v("SSO", "Successful 3P link, launching sso feature");

							updateProfileAndEnterFeature();

							break;

						case LINK_ACCOUNT_SUCCESS:
							DLog.v("SSO", "Successful 3P link, launching sso feature");
							updateProfileAndEnterFeature();
							break;

						case LINK_ACCOUNT_FAILURE:
							// This popup does not hide the spinner.
							Popup.popup(this, "Authentication Error",
									"There was a problem authenticating this account.  Please try again later.");
							break;

						case THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION:
							//launch YC registration
							DLog.v("SSO", "Successful 3P auth but no existing account, so proceed to registration");
							// The third-party credentials are kept in mLoginCreds so they can be
							// linked after BelraVel registration comes back with
							// THIRD_PARTY_YC_REGISTRATION_SUCCESS.
							mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);

							if (isTicketmasterWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (isOnesportWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.ONESPORT);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (isCleengWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.CLEENG);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (is500FriendsLoginWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (is500FriendsRegisterWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.FF_LOGIN);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (isVeritixWorkflow) {
								// Uses the VERITIX workflow when it is configured and VERITIX2
								// otherwise; both share isVeritixWorkflow.
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.VERITIX) != null ? SSOConfigData.WorkflowType.VERITIX : SSOConfigData.WorkflowType.VERITIX2);

								startBelravelRegistration(workflow, mLoginCreds);
							} else if (isInvisionWorkflow) {
								SSOConfigData.Workflow workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.INVISION);

								startBelravelRegistration(workflow, mLoginCreds);
							}
							break;

						case THIRD_PARTY_YC_REGISTRATION_SUCCESS:
							DLog.v("SSO", "Successful YC SSO registration, try to link 3P account");
							if (isTicketmasterWorkflow) {
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found TM account credentials: account: " + mLoginCreds.accountId);
								} else {
									DLog.v("SSO", "TM CREDS NULL");
								}
								linkTMAccount(mLoginCreds);
							} else if (isOnesportWorkflow) {
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found Onesport account credentials: account: " + mLoginCreds.accountId);
								} else {
									DLog.v("SSO", "Onesport CREDS NULL");
								}
								linkOnesportAccount(mLoginCreds);
							} else if (isCleengWorkflow) {
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found Cleeng account credentials: account: " + mLoginCreds.accountId);
								} else {
									DLog.v("SSO", "Cleeng CREDS NULL");
								}
								linkCleengAccount(mLoginCreds);
							} else if (is500FriendsLoginWorkflow) {
									DLog.v("SSO", "Found login wrkflow flag");

								if (mLoginCreds != null) {
									DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
								}
								linkFFAccount(mLoginCreds);
							} else if (is500FriendsRegisterWorkflow) {
									DLog.v("SSO", "Found 500f register workflow flag");

								// This flow never stored credentials in mLoginCreds, so they are
								// read from this result instead.
								mLoginCreds = (AccountCredentials) data.getSerializableExtra(YC_SSO_SERVICE_CREDS);
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found 500F account credentials: account: " + mLoginCreds.accountId);
								}
								linkFFAccount(mLoginCreds);
							} else if (isVeritixWorkflow) {
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found Veritix account credentials: account: " + mLoginCreds.accountId);
								} else {
									DLog.v("SSO", "TM CREDS NULL");
								}
								linkVeritixAccount(mLoginCreds);
							} else if (isInvisionWorkflow) {
								if (mLoginCreds != null) {
									DLog.v("SSO", "Found INVISION account credentials: account: " + mLoginCreds.accountId);
								} else {
									DLog.v("SSO", "INVISION CREDS NULL");
								}
								// Calls linkAccount directly; the link...Account wrappers do the
								// same.
								linkAccount(mLoginCreds);
							}
							break;

						default:
							break;
						}
					}
				}
				else {
					updateProfileAndEnterFeature();
				}
			}
			else {
				DLog.v("SSO" ,"onActivityResult returned with code RESULT_CANCEL");

		        // A cancelled or failed result only hides the spinner.
		        postHideSpinner();
			}
		}
		else {
			DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK or possibly TWITTER.  Entry point for social button click");

			callbackManager.onActivityResult(requestCode, resultCode, data);

			// A current access token marks the Facebook flow, so the profile tracker will act on
			// the next profile change.
			if (AccessToken.getCurrentAccessToken() != null){
				DLog.v("SSO|Facebook", "onActivityResult() for FACEBOOK");
				isFacebookWorkflow = true;
			}

			// Null when the config has no Twitter button.
			if (buttonTwitter != null){
		    	buttonTwitter.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void startThirdPartyNativeLogin(SSOConfigData.Workflow workflow, boolean linkAccount){
        Intent intent = new Intent(this, YCLoginActivity.class);
        intent.putExtra("LoginActivity workflow config", workflow);
		// true makes the login activity link the third-party account to the signed-in user rather
		// than signing in with it.
		intent.putExtra("Login Activity is link account", linkAccount);
        startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
	}

	private void startThirdPartyNativeRegistration(SSOConfigData.Workflow workflow) {
		DLog.v("SSO", "Starting registration activity for result");
		Intent intent = new Intent(this, YCRegisterAccountActivity.class);
		intent.putExtra("belravel registration workflow", workflow);
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	private void startBelravelLogin(SSOConfigData.Workflow workflow) {
		Intent intent = new Intent(this, YCLoginActivity.class);
		intent.putExtra("LoginActivity workflow config", workflow);
		startActivityForResult(intent, REQUEST_CODE_PW_LOGIN);
	}

	protected void showUserTnCs() {
		//used to show the usertncs screen programatically, must sub-class and implement
	}

	private void startBelravelRegistration(SSOConfigData.Workflow workflow, AccountCredentials creds) {
		DLog.v("SSO", "Starting registration activity for result");
		Intent intent = new Intent(this, YCRegisterAccountActivity.class);
		intent.putExtra("belravel registration workflow", workflow);
		// Credentials are attached only when present, so plain registration clicks send the
		// workflow alone.
		if (creds != null) intent.putExtra("belravel registration workflow third party credentials", creds);
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	/**
	 * Sets the Facebook and Twitter flags from the type, clearing both for any other type. It
	 * records the type for onFailure and marks a request pending. The spinner shown here is hidden
	 * by the callback.
	 */
	private void authenticateWithThirdPartyCreds(AuthenticationType accountType) {
		DLog.v("SSO|Facebook|Twitter|Ticketmaster", "Calling /ticket for auth type: " + accountType);
        postShowSpinner();
		isFacebookWorkflow = (accountType == AuthenticationType.FACEBOOK);
		isTwitterWorkflow = (accountType == AuthenticationType.TWITTER);
		authenticating = true;
		mAuthType = accountType;

		// The analytics event always reports the BELRAVEL type, whatever the account type.
		RxBus.getInstance().post(new AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL));

		BelravelAccountManager.authenticateUser(accountType, mSSOCallback, null);
	}

	private void linkAccount(AccountCredentials creds) {
		authenticating = true;
		// Stored so both callback outcomes can read the linked accountType.
		mLinkCreds = creds;

		BelravelAccountManager.linkAccount(mSSOCallback, creds);
	}

	private void updateProfileAndEnterFeature() {
		// The profile is fetched only once the terms are accepted. Otherwise checkTnCs asks for
		// the terms screen and the spinner is hidden.
		if (checkTnCs(SSOConfigData.SSOFeatureType.fromString(featureType))){
			DLog.v("SSO", "Beginning user data retrieval");
			BelravelAccountManager.getBasicUserProfile(mSSOCallback);
		}
		else {
			postHideSpinner();
		}
	}

	private void linkFacebookAccount() {
		// Requires a current Facebook access token. Both callers reach this only after a token
		// exists: the isFacebookWorkflow flag is set on a token, or the profile tracker fires
		// after login.
		AccountCredentials creds = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());

		linkAccount(creds);
	}

	private void linkTwitterAccount() {
		TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
		// With no active session or token it returns quietly: no request is sent and the spinner
		// is left as it was.
		if (twitterSession == null) return;
		TwitterAuthToken authToken = twitterSession.getAuthToken();
		if (authToken == null) return;

		AccountCredentials creds = new AccountCredentials(authToken);

		linkAccount(creds);
	}

	private void linkTMAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkOnesportAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkCleengAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkFFAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void linkVeritixAccount(AccountCredentials creds) {
		linkAccount(creds);
	}

	private void endAuthSequence() {
		// Hides the spinner, then ends the first flow whose flag is set, in this order. When none
		// of the listed flags is set, the feature launches directly.
		postHideSpinner();

		if (isFacebookWorkflow) endSequence(AuthenticationType.FACEBOOK, true);
		else if (isTicketmasterWorkflow) endSequence(AuthenticationType.TICKETMASTER, true);
		else if (isTwitterWorkflow) endSequence(AuthenticationType.TWITTER, true);
		else if (is500FriendsLoginWorkflow || is500FriendsRegisterWorkflow) endSequence(AuthenticationType.FIVE_HUNDRED_FRIENDS, true);
		else if (isVeritixWorkflow) endSequence(AuthenticationType.VERITIX, true);
		else if (isAmexWorkflow) endSequence(AuthenticationType.AMEX, true);
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launchFeature(featureType, featureYCUrl);
				}
			});
		}
	}

	/**
	 * Clears the flag for the given type and hides the spinner; launchFeature false is used by the
	 * link-failure popup to stop without entering the feature.
	 */
	private void endSequence(AuthenticationType type, boolean launchFeature) {
		switch (type) {
			case FACEBOOK:
				isFacebookWorkflow = false;
				break;
			case TICKETMASTER:
				isTicketmasterWorkflow = false;
				break;
			case TWITTER:
				isTwitterWorkflow = false;
				break;
			case FIVE_HUNDRED_FRIENDS:
				is500FriendsLoginWorkflow = false;
				is500FriendsRegisterWorkflow = false;
				break;
			case ONESPORT:
				isOnesportWorkflow = false;
				break;
			case CLEENG:
				isCleengWorkflow = false;
				break;
			case VERITIX:
				isVeritixWorkflow = false;
				break;
			case INVISION:
				isInvisionWorkflow = false;
				break;
			case AMEX: {
				isAmexWorkflow = false;
				break;
			}
		}
		postHideSpinner();

		if (launchFeature) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launchFeature(featureType, featureYCUrl);
				}
			});
		}
	}

	private void launchFeature(String featureId, YCUrl ycurl) {
		// Maps the feature type to its destination. REFRESH_TICKET and SETTINGS just close this
		// screen. TOP_CATEGORY posts a login-complete event before closing. Most URL-based types
		// skip the launch when ycurl is null. Unlisted types resolve ycurl, replacing the top
		// activity.
		SSOConfigData.SSOFeatureType featureType = SSOConfigData.SSOFeatureType.fromString(featureId);

		switch (featureType) {
			case REFRESH_TICKET:
			case SETTINGS:
				finish();
				break;
			case EXPERIENCE:
				if (ycurl != null) {
					ycurl.getQueryParameter("url");
					ycurl.getQueryParameter("title");

					launchExperience(this, ycurl);
				}
				break;
			case GATED_OOYALA:
				launchOoyala(this, ycurl);
				break;
			case APPETIZE:
				if (ycurl != null) {
					ycurl.getQueryParameter("title");
					launchAppetize(this, ycurl);
				}
				break;
			case PROMOTIONS_WEB:
				if (ycurl != null) {
					launchPromotions(this, ycurl);
				}
				break;
			case STH_HUB:
				if (ycurl != null) {
					launchSTHHub(this, ycurl);
				}
				break;
			case LOYALTY:
				if (ycurl != null) {
					String title = ycurl.getQueryParameter("title");
					launchLoyaltyHub(this, title);
				}
				break;
			case FF_LOYALTY:
				if (ycurl != null) {
					YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
				}
				break;
			case TOP_CATEGORY:
				RxBus.getInstance().post(new YCLoginCompleteEvent());
				finish();
				break;
			default:
				YCUrlResolver.get().resolveUrl(ycurl, this, URLResolver.LaunchType.REPLACE_TOP);
		}
	}

	public static void launchExperience(Context ctx, YCUrl ycurl) {
		// Resolves the URL without launching, then replaces the top activity with the resulting
		// intent.
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, ctx, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(ctx, intent, true);
	}

	public static void launchOoyala(Context ctx, YCUrl ycurl) {
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, ctx, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(ctx, intent, true);
	}

	public static void launchAppetize(Context ctx, YCUrl ycurl) {
		Intent intent = YCUrlResolver.get().resolveUrl(ycurl, ctx, URLResolver.LaunchType.DO_NOT_LAUNCH);
		NavigationManager.replaceTopActivity(ctx, intent, true);
	}

	protected void launchLoyaltyHub(Context ctx, String url) {
		// Builds the user hub intent and replaces the top activity with it; launchFeature passes
		// the URL's title parameter here.
		Intent intent = LoyaltyManager.initUserHub(ctx, false, false, url);
		NavigationManager.replaceTopActivity(ctx, intent, true);
	}

	public static void launchPromotions(Context ctx, YCUrl ycurl) {
		YCUrlResolver.get().resolveUrl(ycurl, ctx, URLResolver.LaunchType.REPLACE_TOP);
	}

	public static void launchSTHHub(Context ctx, YCUrl ycurl) {
		YCUrlResolver.get().resolveUrl(ycurl, ctx, URLResolver.LaunchType.REPLACE_TOP);
	}

	protected void dismissUserTnCs() {
		if (!termsShowing) {
			return;
		}

			// Removes the terms fragment tagged "UserTnC" when it is present, then clears
			// termsShowing.
			Fragment userTncs = getFragmentManager().findFragmentByTag("UserTnC");
			if (userTncs != null){
				getFragmentManager().beginTransaction().remove(userTncs).commit();
			}

        termsShowing = false;
	  }

	protected boolean checkTnCs(SSOConfigData.SSOFeatureType featureType){
		// Returns true when the terms are accepted. Otherwise it schedules showUserTnCs on the UI
		// thread and returns false, which stops the caller's flow.
		if (BelravelAccountManager.userHasAcceptedTnCs(featureType)){
			return true;
		}
		else {
			//show TnCs
			DLog.v("SSO|Amex", "Showing TnCs");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showUserTnCs();
				}
			});
			return false;
		}
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object tag) {

		// An ImageView tag means the foreground image, which reveals the content only when there
		// is no background image. Any other View tag means the background. Both paths end by
		// showing the content and hiding the spinner.
		if (tag instanceof ImageView) {
			ImageView image_view = (ImageView) tag;
			if (image_view != null) {
				this.image = image;
				ImageFormatter.setFullWidthImage(image, image_view, this);
				image_view.setVisibility(View.VISIBLE);
			}

			if (!hasBackgroundImage) {
				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
				hideSpinner();
			}
		} else {
			if (tag instanceof View) {
				View background_view = (View) tag;

				bgImage = image;
				background.setImageBitmap(bgImage);

				loaded = true;
				buttonFrame.setVisibility(View.VISIBLE);
				rootFrame.setVisibility(View.VISIBLE);
				hideSpinner();
			}
		}

		hideSpinner();

		buttonFrame.setVisibility(View.VISIBLE);
		rootFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public String getAnalyticsMajorString() {
		// Screen name reported to analytics.
		return "SSO_LANDING";
	}

}
