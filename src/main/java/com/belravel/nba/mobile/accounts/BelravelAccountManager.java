/*
 * Holds the signed-in account state in static fields mirrored to one SharedPreferences file, and
 * runs the account server requests: registration, login, linking, profile segments, seat info,
 * password reset and segmentation tokens. initializeBelraVelAccount must run first; it sets the
 * shared Context, reads the server URLs and stored state, migrates old preference layouts and
 * starts a background load of the SSO config if none is loaded. Listener-based requests each start
 * a new Thread, execute a request object and pass its result to callbackForSSOMethod, which
 * updates and persists state, posts RxBus events and calls the listener on that thread. logoutSync
 * clears that state and signs out linked providers.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticateUserMethod;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.BeginPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.CarrierCheckMethod;
import com.belravel.nba.mobile.accounts.api.CheckAvailableMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfileGETMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfilePOSTMethod;
import com.belravel.nba.mobile.accounts.api.FinishPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.GetLinkedAccountsMethod;
import com.belravel.nba.mobile.accounts.api.GetSeatInfoMethod;
import com.belravel.nba.mobile.accounts.api.LinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.RegisterGigyaUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterJanrainUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterSportsgroundUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterTicketmasterUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterUserMethod;
import com.belravel.nba.mobile.accounts.api.SegmentationTicketRequest;
import com.belravel.nba.mobile.accounts.api.SegmentationTokenMethod2;
import com.belravel.nba.mobile.accounts.api.UnlinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ValidatePasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.VerifyAccountMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SeatInfo;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.data.UserStateRecord;
import com.belravel.nba.mobile.accounts.data.UserStateRecords;
import com.belravel.nba.mobile.accounts.data.VerifyResult;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOAuthComplete;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogout;
import com.belravel.nba.mobile.analytics.events.AnalyticsProfileUpdatedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.social.CleengManager;
import com.belravel.nba.mobile.settings.social.OneSportManager;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.veritix.VeritixManager;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * All members are static, so the fields hold one process-wide account state that both the calling
 * threads and the request threads started below read and write.
 */
public class BelravelAccountManager {
    /**
     * Master switch for server account calls: when false, the register methods, authenticateUser,
     * verifyUserAccount and requestAuthedUserAccounts return at once without ever calling their
     * listener.
     */
    public static boolean YC_ACCOUNT_ENABLED = false;

    public static boolean DONT_SHOW_LOGIN_IN_SETTINGS = false;

    /**
     * Fallback used by isFeatureAuthenticated when a feature has no required accounts and none of
     * its optional accounts is linked: the feature then counts as authenticated only if this flag
     * is true and the user is signed in.
     */
    public static boolean ANY_FEATURE_AUTHED_IF_USER_AUTHED = false;

    /**
     * Starts false and is overwritten from the loaded SSO config only when that config has an
     * SSOv2Disabled element; loadConfigSync reads it to decide whether to load user data, and
     * authenticateUser passes it into the request.
     */
    public static boolean SSO_V2_WORKFLOWS_ENABLED = false;

    public static boolean EXPIRE_DEBUG;

    /**
     * Field keys for RegistrationData and profile maps; the VERIFY handling in
     * callbackForSSOMethod fills the first name, last name, DOB, email and password entries
     * through these names.
     */
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_EMAIL = "EmailAddress";
    public static final String KEY_CONFIRM_EMAIL = "ConfirmEmailAddress";
    public static final String KEY_FIRST_NAME = "FirstName";
    public static final String KEY_LAST_NAME = "LastName";
    public static final String KEY_PHONE = "PhoneNumber";
    public static final String KEY_GENDER = "Gender";
    public static final String KEY_DOB = "DOB";
    public static final String KEY_ADDRESS1 = "Address1";
    public static final String KEY_ADDRESS2 = "Address2";
    public static final String KEY_CITY = "City";
    public static final String KEY_STATE = "State";
    public static final String KEY_STATE2 = "State 2";
    public static final String KEY_ZIP = "ZIP";
    public static final String KEY_COUNTRY_NAME = "CountryName";
    public static final String KEY_COUNTRY_CODE = "CountryCode";


    /**
     * Server base addresses read from string resources by initializeBelraVelAccount; they keep
     * their initial values, empty or null for SSO_CONFIG_URL, until it runs.
     */
    public static String YC_AUTH_BASE_URL = "";
    public static String SSO_CONFIG_URL;
    public static String SEGMENTATION_BASE_URL = "";

    /**
     * Schema version of the stored preferences. initializeBelraVelAccount upgrades any stored
     * version lower than this and then stamps this value.
     */
    public static int SSO_VERSION = 2;

    /**
     * Preference schema version read at startup; 0 when no version has been stored yet.
     */
    private static int current_version = 0;



    /**
     * Cached segmentation token. getSegmentationTokenObservable reuses it while fresh;
     * authentication, linking, unlinking, profile segment calls and logout set it to null so the
     * next request fetches a new one.
     */
    private static SegmentationToken token;
    /**
     * Gates the logging of stored T&C records in getStoredUserRecords.
     */
    private static boolean DEBUG = false;


    /**
     * Session ticket, mirrored in the preferences file by setAuthInfo and checked together with
     * tokenExpiration by AccountUtils.isSessionValid.
     */
    private static String accessTicket;
    /**
     * Account id from the server, stored by setYinzId; getYinzId turns a null value into an empty
     * string for callers.
     */
    private static String yinzId;

    private static String tokenExpiration;
    /**
     * Set true by setAuthInfo and false by logoutSync; the profile and linked-account requests
     * return without doing anything while it is false.
     */
    private static boolean authenticated;
    private static String username;
    /**
     * In-memory profile. After initialization it is never null, because loading and logout both
     * fall back to a new ProfileData, which updateStoredUserProfile relies on when it merges into
     * it.
     */
    private static ProfileData userProfile;
    /**
     * Latest seat info; like the profile, it falls back to a new empty SeatInfo on load and
     * logout.
     */
    private static SeatInfo latestSeatInfo;
    /**
     * Parsed SSO config, loaded at most once per process by loadConfigSync; the config getters
     * return objects built from an empty Node while it is null.
     */
    private static SSOConfigData ssoConfigData;
    /**
     * Optional replacement for the built-in landing activities, set by customizeLandingPage.
     */
    private static CustomLandingPage customLandingPageHandler;

    /**
     * Single account type from the older schema. It is kept so version-1 data can be moved into
     * authList and so logoutSync still signs out a provider recorded only here.
     */
    @Deprecated
    private static AuthenticationType authType;
    /**
     * Account types linked to the signed-in user, persisted as JSON; feature checks,
     * linked-account checks and logout all read it.
     */
    private static AuthedUserAccounts authList;

    /*
    *  Terms and conditions state per user, keyed by yinz id
    * */
    private static UserStateRecords userStateRecords;

    /**
     * Context captured by initializeBelraVelAccount; the request callbacks, login prompts and T&C
     * storage use this field, so they all need initialization to have run.
     */
    private static Context context;

    /**
     * Unchecked exception thrown inside the profile segment observables so RxJava delivers the
     * server's error title and message to onError.
     */
    public static class ObservableAuthException extends RuntimeException {
        private String title;
        public ObservableAuthException(String title, String message) {
            super(message);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Callback for the thread-based requests. Both methods are called on the request's worker
     * thread, not on the thread that started the request.
     */
    public interface AccountRequestListener {
        int CODE_NO_AMEX_AUTH = 901;
        /**
         * Code passed to onFailure when the stored session is no longer valid or the server
         * answers 401.
         */
        int CODE_YC_TICKET_EXPIRED = 904;

        void onSuccess(AccountRequestType type, Object result);
        void onFailure(AccountRequestType type, int error_code, SSOErrorResponse error);
    }

    /**
     * All account state lives in this one preferences file; the keys below are storage names, so
     * renaming one loses the value stored under it.
     */
    private static final String PREFERENCES_FILE_NAME = "Belravel account manager pref file name";
    private static final String PREFERENCE_ACCESS_TOKEN = "Belravel account manager pref ticket";
    private static final String PREFERENCE_USER_RECORDS = "Belravel account manager user records";
    private static final String PREFERENCE_USERNAME = "Belravel account manager pref username";
    /**
     * Old profile key, removed at startup if present; profiles are now stored as Gson JSON under
     * the v2 key.
     */
    private static final String PREFERENCE_USER_PROFILE_DEPRECATED = "Belravel account manager pref user profile";
    private static final String PREFERENCE_USER_PROFILE = "Belravel account manager pref user profile v2";
    private static final String PREFERENCE_FB_IMPORT = "Belravel account manager pref has imported facebook profile";
    private static final String PREFERENCE_EXPIRATION = "Belravel account manager pref expires in";
    private static final String PREFERENCE_AUTHORIZED = "Belravel account manager pref Authorized";
    private static final String PREFERENCE_SSO_VERSION = "Belravel account manager pref sso version";
    private static final String PREFERENCE_YINZ_ID = "Belravel account manager pref yinz id";

    private static final String PREFERENCE_SEAT_INFO = "Belravel account manager pref ticketing info";
    /**
     * Holds the deprecated authType by enum name.
     */
    private static final String PREFERENCE_AUTH_TYPE = "Belravel account manager pref authentication type";
    private static final String PREFERENCE_AUTH_LIST = "Belravel account manager pref authentication list";



    public static void initializeBelraVelAccount(Context context) {


        // The context must be stored first: getStoredUserRecords and the later callbacks read this
        // static field rather than a parameter.
        BelravelAccountManager.context = context;
        YC_AUTH_BASE_URL = BelravelAccountManager.context.getString(ResourceCache.retrieveStringResourceId(context, "signon_server_url"));
        SSO_CONFIG_URL = BelravelAccountManager.context.getString(ResourceCache.retrieveStringResourceId(context, "sso_config_url"));
        SEGMENTATION_BASE_URL = BelravelAccountManager.context.getString(ResourceCache.retrieveStringResourceId(context, "segmentation_server_url"));

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences app_prefs = BelravelAccountManager.context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        accessTicket = app_prefs.getString(PREFERENCE_ACCESS_TOKEN, null);
        yinzId = app_prefs.getString(PREFERENCE_YINZ_ID, null);
        tokenExpiration = app_prefs.getString(PREFERENCE_EXPIRATION, null);
        authenticated = app_prefs.getBoolean(PREFERENCE_AUTHORIZED, false);
        username = app_prefs.getString(PREFERENCE_USERNAME, "");

        if (app_prefs.contains(PREFERENCE_USER_PROFILE_DEPRECATED)) {
            SharedPreferences.Editor editor = app_prefs.edit();
            editor.remove(PREFERENCE_USER_PROFILE_DEPRECATED);
            editor.commit();

            DLog.v("Profile", "Found old profile and deleting");
        }

        userProfile = getStoredUserProfile(BelravelAccountManager.context);
        latestSeatInfo = getStoredSeatInfo(BelravelAccountManager.context);
        // valueOf throws IllegalArgumentException if the stored name matches no AuthenticationType
        // constant, which would stop initialization here.
        if (app_prefs.contains(PREFERENCE_AUTH_TYPE)) {
            AuthenticationType type_string = AuthenticationType.valueOf(app_prefs.getString(PREFERENCE_AUTH_TYPE, AuthenticationType.NONE.name()));
            authType = type_string;
        }
        // authList must be loaded before the migration below, because the migration adds to it.
        authList = getStoredAuthedUserAccounts(BelravelAccountManager.context);
        userStateRecords = getStoredUserRecords();

        // Example: stored version 1 with authType TICKETMASTER and SSO_VERSION 2 moves
        // TICKETMASTER into authList, resets authType to NONE and stamps 2; stored version 0 skips
        // the move and is only stamped 2.
        current_version = app_prefs.getInt(PREFERENCE_SSO_VERSION, 0);
        DLog.v("YCAuth|Migration", "SSO Version: " + current_version);
        if (current_version < SSO_VERSION) {

            DLog.v("YCAuth|Migration", "Found old SSO version, upgrading");

            if (current_version == 1) {

                if (authType != null && authType != AuthenticationType.NONE) {
                    addAuthedUserAccount(BelravelAccountManager.context, authType);
                    setAuthType(BelravelAccountManager.context, AuthenticationType.NONE);
                }
            }

            current_version = SSO_VERSION;
            SharedPreferences.Editor editor = app_prefs.edit();
            editor.putInt(PREFERENCE_SSO_VERSION, SSO_VERSION);
            editor.commit();
        }
        else {
            DLog.v("YCAuth|Migration", "SSO version up to date");
        }

        // A user holding a ONESPORT link is logged out at startup; otherwise the stored ticket is
        // logged and, for a signed-in user, passed to AccountUtils.isSessionValid.
        if (isAccountLinked(AuthenticationType.ONESPORT)) {
            DLog.v("SSO", "Logging user out because they have a deprecated ONESPORT login");
            logoutSync(BelravelAccountManager.context);
        } else {
            AccountUtils.printAuthData("BelraVel Auth", accessTicket, tokenExpiration, false);
            if (authenticated) {
                AccountUtils.isSessionValid(accessTicket, tokenExpiration);
            }
        }



        // The config is static, so it is fetched only on the first initialization in the process,
        // and the fetch runs off the calling thread.
        if (ssoConfigData == null) {
            DLog.v("SSO|YCAuth", "Loading SSO config file, updating user data");
            loadConfig();
        }
    }

    /**
     * Runs loadConfigSync on a plain background thread; callers learn that it finished through the
     * UserSSOConfigLoadedEvent that loadConfigSync posts.
     */
    private static void loadConfig() {
        new Thread() {
            @Override
            public void run() {
                loadConfigSync(SSO_CONFIG_URL);
            }
        }.start();
    }


    /**
     * Refreshes linked accounts and the combined profile; both requests return at once when the
     * user is not signed in.
     */
    private static void loadUserData() {
        requestAuthedUserAccounts(null);
        getBasicUserProfile(null);
    }
    /**
     * Same refresh, but the combined profile request is given the listed segment paths.
     */
    private static void loadUserData(ArrayList<String> segments_to_load) {
        requestAuthedUserAccounts(null);
        getBasicUserProfile(null, segments_to_load);
    }


    public static SegmentationToken getSegmentationToken() {
        return token;
    }

    /**
     * Config.CANNED makes every caller see a signed-in user regardless of the stored state.
     */
    public static boolean isUserAuthenticated() {
        if(Config.CANNED) {
            return true;
        }
        return authenticated;
    }

    public static SeatInfo getSeatInfo() {
        return latestSeatInfo;
    }

    public static ProfileData getStoredUserProfile() {
        return userProfile;
    }

    @Deprecated
    public static String getUserName() {
        return username;
    }
    /**
     * Joins first and last names with one space and drops a null part: first "Ann" and last null
     * give "Ann"; first null and last "Lee" give " Lee", with a leading space.
     */
    public static String getUserFullName() {
        if (userProfile == null) {
            return "";
        }

        String first = userProfile.getFirst();
        String last = userProfile.getLast();

        String full_name = first == null ? "" : first;
        full_name += last == null ? "" : " " + last;

        return full_name;
    }

    /**
     * Returns an empty string only when there is no profile; a profile without a first name
     * returns null.
     */
    public static String getUserFirstName() {
        if (userProfile == null) {
            return "";
        }

        return userProfile.getFirst();
    }

    public static String getUserLastName() {
        if (userProfile == null) {
            return "";
        }

        return userProfile.getLast();
    }

    /**
     * Unlike the name getters, this also maps a null email to an empty string.
     */
    public static String getUserEmail() {
        if (userProfile == null) {
            return "";
        }
        else {
            return userProfile.getEmail() != null ? userProfile.getEmail() : "";
        }
    }


    @Deprecated
    public static AuthenticationType getAuthType() {
        return authType;
    }

    /**
     * Returns the stored ticket without checking its expiry; getCachedUserTicket is the method
     * that performs that check.
     */
    public static String getCachedAccessTicket() {
        return accessTicket;
    }


    /**
     * Runs on the thread started by loadConfig. A successful response is parsed into a Node tree,
     * with an empty Node when parsing yields null, and wrapped in SSOConfigData.
     */
    private static void loadConfigSync(String url) {

        Connection c = ConnectionFactory.getConnectionNoParameters(url);
        if (c.successfulResponse()) {
            DLog.v("SSO|YCAuth", "Successfully loaded SSO config");
            Node n = NodeFactory.nodeFromBytes(c.data);
            if (n == null) {
                n = new Node();
            }

            ssoConfigData = new SSOConfigData(n);
            // The v2 flag is taken from the config only when the Config element contains
            // SSOv2Disabled; otherwise the current value of SSO_V2_WORKFLOWS_ENABLED stays.
            if (n.getChildWithName("Config").hasChildWithName("SSOv2Disabled")) {
                SSO_V2_WORKFLOWS_ENABLED = ssoConfigData.v2Enabled;
            }
            DLog.v("SSO", "FOund SSO v2 ENABLED: " + SSO_V2_WORKFLOWS_ENABLED);
        }
        else {
            DLog.v("SSO|YCAuth", "Failure loading SSO config file");
        }

        // Runs after both success and failure: with v2 workflows on and a signed-in user, linked
        // accounts and the profile are refreshed using whatever config is present.
        if (SSO_V2_WORKFLOWS_ENABLED) {
            if (authenticated) {
                DLog.v("SSO", "Loading user data");
                loadUserData();

            }
        }

        // Posted even when the download failed, so subscribers cannot assume ssoConfigData is set
        // when they receive it.
        RxBus.getInstance().post(new UserSSOConfigLoadedEvent());

    }

    /**
     * Never returns null: before the config loads, callers get a config built from an empty Node.
     */
    public static SSOConfigData getSSOConfig() {
        if (ssoConfigData == null) {
            return new SSOConfigData(new Node());
        }
        else {
            return ssoConfigData;
        }
    }

    /**
     * Before the config loads this returns an account built from an empty Node; afterwards it
     * delegates to SSOConfigData.getAuthAccount.
     */
    public static SSOConfigData.AuthAccount getAuthAccountConfig(AuthenticationType type) {
        if (ssoConfigData == null) {
            return new SSOConfigData.AuthAccount(new Node());
        }
        else {
            return ssoConfigData.getAuthAccount(type);
        }
    }

    /**
     * Looks the feature up by its string key; a missing config and a missing feature both yield a
     * feature built from an empty Node.
     */
    public static SSOConfigData.SSOFeature getFeatureConfig(SSOConfigData.SSOFeatureType type) {

        String feature_type = SSOConfigData.SSOFeatureType.toString(type);
        if (ssoConfigData == null || ssoConfigData.features.get(feature_type) == null) {
            return new SSOConfigData.SSOFeature(new Node());
        }
        else {
            return ssoConfigData.features.get(feature_type);
        }
    }

    /**
     * Same fallback as getFeatureConfig, applied to the promos map.
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(final SSOConfigData.SSOFeatureType type) {

        String feature_type = SSOConfigData.SSOFeatureType.toString(type);
        if (ssoConfigData == null || ssoConfigData.promos.get(feature_type) == null) {
            return new SSOConfigData.PromoConfig(new Node());
        }
        else {
            return ssoConfigData.promos.get(feature_type);
        }
    }

    /**
     * feature_key is a String, so this calls the String overload of getLandingPromoConfig. The
     * lookup runs on subscription and emits one value, then completes.
     */
    public static Observable<SSOConfigData.PromoConfig> getPromoConfigObservable(final String feature_key) {
        return Observable.create(new Observable.OnSubscribe<SSOConfigData.PromoConfig>() {
            @Override
            public void call(Subscriber<? super SSOConfigData.PromoConfig> subscriber) {

                subscriber.onNext(getLandingPromoConfig(feature_key));
                subscriber.onCompleted();

            }
        });
    }

    /**
     * Defers the lookup to subscription time, when the config may have finished loading.
     */
    public static Observable<SSOConfigData.Workflow> getWorkflowObservable(final SSOConfigData.WorkflowType type) {
        return Observable.fromCallable(new Callable<SSOConfigData.Workflow>() {
            @Override
            public SSOConfigData.Workflow call() throws Exception {
                return getWorkflow(type);
            }
        });
    }

    /**
     * String-keyed promo lookup, used by getPromoConfigObservable; same empty-Node fallback.
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(String feature_type) {

        if (ssoConfigData == null || ssoConfigData.promos.get(feature_type) == null) {
            return new SSOConfigData.PromoConfig(new Node());
        }
        else {
            return ssoConfigData.promos.get(feature_type);
        }
    }
    /**
     * Same fallback as the feature getters, keyed by the workflow's string form.
     */
    public static SSOConfigData.Workflow getWorkflow(final SSOConfigData.WorkflowType type) {

        String feature_type = SSOConfigData.WorkflowType.toString(type);
        if (ssoConfigData == null || ssoConfigData.workflows.get(feature_type) == null) {
            return new SSOConfigData.Workflow(new Node());
        }
        else {
            return ssoConfigData.workflows.get(feature_type);
        }
    }

    public static boolean isSSOFeature(SSOConfigData.SSOFeatureType type) {
        DLog.v("SSO", "Checking sso feature: " + type);
        String feature_type = SSOConfigData.SSOFeatureType.toString(type);
        DLog.v("SSO", "sso feature key: " + feature_type);
        return isSSOFeature(feature_type);
    }

    /**
     * True only when the config is loaded, the key exists and the feature lists at least one
     * required or optional account; a feature whose two lists are both empty is not treated as an
     * SSO feature.
     */
    public static boolean isSSOFeature(String feature_type) {
        if (ssoConfigData == null) {
            DLog.v("SSO", "ssoConfigData is null");
            return false;
        }
        else {
            SSOConfigData.SSOFeature feature_data = ssoConfigData.features.get(feature_type);
            return feature_data == null || (feature_data.requiredAccounts.size() <= 0 && feature_data.optionalAccounts.size() <= 0) ? false : true;
        }
    }

    public static boolean isFeatureAuthenticated(SSOConfigData.SSOFeatureType type) {
        String feature_type = SSOConfigData.SSOFeatureType.toString(type);
        return isFeatureAuthenticated(feature_type);
    }
    /**
     * Decides in order: required accounts, then optional accounts, then the global fallback.
     * Example: required [TICKETMASTER] with authList [FACEBOOK] returns false at once and never
     * reaches the fallback; required empty and optional [FACEBOOK, TWITTER] with authList
     * [TWITTER] returns true.
     */
    public static boolean isFeatureAuthenticated(String feature_type) {

        if (ssoConfigData == null) {
            return false;
        }

        SSOConfigData.SSOFeature feature_data = ssoConfigData.features.get(feature_type);

        DLog.v("SSO", "Checking if feature is authed.  FOund feature: " + (feature_data != null) + " for key: " + feature_type);

        if (feature_data == null) {
            return false;
        }

        // Every required account must be linked; one missing type ends the check with false.
        if (feature_data.requiredAccounts.size() > 0) {
            for (SSOConfigData.AuthAccount account_data : feature_data.requiredAccounts) {
                if (!authList.contains(account_data.type)) {
                    return false;
                }
            }

            //If we reach this point, no required accounts are missing.
            return true;
        }
        else if (feature_data.optionalAccounts.size() > 0) {
            DLog.v("SSO", "Found multiple optional accounts");
            // Any single linked optional account is enough.
            for (SSOConfigData.AuthAccount account_data : feature_data.optionalAccounts) {
                if (authList.contains(account_data.type)) {
                    DLog.v("SSO", "Found authed account for account type: " + account_data.type);
                    return true;
                }
            }
        }

        // Reached when there are no required accounts and no optional account is linked.
        return ANY_FEATURE_AUTHED_IF_USER_AUTHED && isUserAuthenticated() ? true : false;

    }

    /**
     * Returns false while authList has not been loaded, as before initialization.
     */
    public static boolean isAccountLinked(AuthenticationType type) {
        DLog.v("SSO", "Checking linked account status for: " + type);
        if (authList == null) {
            DLog.v("SSO", "SSO authList is null, returning false for linked account");
            return false;
        }

        boolean is_linked = authList.contains(type);

        for (AuthenticationType t : authList) {
            DLog.v("SSO", "SSO authList contents: " + t.name());
        }

        DLog.v("SSO", "Found SSO account [" + type.name() + "] linked: " + is_linked);

        return is_linked;
    }

    /**
     * requiresTnCs returns false for every input, so this returns true without reading the stored
     * records.
     */
    public static boolean userHasAcceptedTnCs(SSOConfigData.SSOFeatureType type) {

        if (!requiresTnCs(Config.APP_ID, type)) {
            return true;
        } else {
            return userHasAcceptedTnCs(getYinzId(), type);
        }
    }
    /**
     * Defaults to false: a null or empty id, a missing record and a missing state for the feature
     * all count as not accepted.
     */
    private static boolean userHasAcceptedTnCs(String belravelId, SSOConfigData.SSOFeatureType type) {

        boolean accepted_tncs = false;
        DLog.v("SSO|Loyalty", "Checking loyalty T&C's for yinzId: " + belravelId);

        if (belravelId == null || belravelId.equals("")) {
            DLog.v("SSO|Loyalty", "yinz id is null or empty");

        }
        else {
            UserStateRecord record = getUserRecord(belravelId);
            if (record != null) {
                DLog.v("SSO|Loyalty", "Found user record in tnc check");
                UserStateRecord.TermsState state = record.termsAndConditionsMap.get(type);
                if (state != null) {
                    accepted_tncs = state.hasAccepted;
                }
            }
        }

        return accepted_tncs;
    }


    /**
     * Looks up the per-user T&C record by id; returns null when that user has none.
     */
    private static UserStateRecord getUserRecord(String yinzId) {

        if (userStateRecords == null) {
            getStoredUserRecords();
        }

        UserStateRecord record = userStateRecords.get(yinzId);
        DLog.v("SSO|Loyalty", "UserStateRecord for user (" + yinzId + ") found: " + (record != null));
        return record;
    }


    public static void getCachedUserTicket(AccountRequestListener l, boolean skip_error_callback) {
        getCachedUserTicket(l, skip_error_callback, false);
    }
    /**
     * Checks the stored ticket against its expiry on the calling thread, so the listener runs
     * before this method returns. An invalid session logs the user out first, then reports
     * CODE_YC_TICKET_EXPIRED.
     */
    public static void getCachedUserTicket(AccountRequestListener l, boolean skip_error_callback, boolean forced_login) {
        if (AccountUtils.isSessionValid(accessTicket, tokenExpiration)) {
            DLog.v("YCAuth", "Found valid YC ticket: \nExpiration: " + tokenExpiration);
            l.onSuccess(AccountRequestType.AUTHENTICATE, new AuthTicketInfo(accessTicket, tokenExpiration, true, false, false));
        }
        else {
            DLog.v("SSO|YCAuth", "YC Ticket Not Valid, logging user out");
            logoutSync(context);

            final SSOErrorResponse error_response = new SSOErrorResponse(new Node(), -1, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features.");

            l.onFailure(AccountRequestType.AUTHENTICATE, AccountRequestListener.CODE_YC_TICKET_EXPIRED, error_response);
        }
    }

    /**
     * Adapts the listener call to an observable that emits null on success or the error response
     * on failure, then completes; it never calls onError. When YC_ACCOUNT_ENABLED is false the
     * register call returns without a callback and nothing is emitted.
     */
    public static Observable<SSOErrorResponse> getRegisterTicketmasterUserResponseObservable(final RegistrationData registration_info) {
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>() {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber) {

                registerTicketmasterUser(new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object result) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int error_code, SSOErrorResponse error) {
                        subscriber.onNext(error);
                        subscriber.onCompleted();
                    }
                }, registration_info);
            }
        });
    }


    /**
     * Same adapter for registerSportsgroundUser; on success it also posts UserSSOEvent(true) after
     * completing.
     */
    public static Observable<SSOErrorResponse> getRegisterSportsgrpundUserResponseObservable(final RegistrationData registration_info) {
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>() {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber) {

                registerSportsgroundUser(new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object result) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        RxBus.getInstance().post(new UserSSOEvent(true));
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int error_code, SSOErrorResponse error) {
                        subscriber.onNext(error);
                        subscriber.onCompleted();
                    }
                }, registration_info);
            }
        });
    }

    /**
     * Runs the carrier check on the subscribing thread; emits true only when the server returned a
     * resource whose check passed.
     */
    public static Observable<Boolean> getCarrierCheckObservable() {

        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SSORestMethodResult<CarrierCheck> carrier_check_result = new CarrierCheckMethod().execute();
                CarrierCheck carrier_check = carrier_check_result.getResource();
                boolean passed = carrier_check != null && carrier_check.isCheckPassed();

                return passed;
            }
        });
    }

    /**
     * Resolves a segmentation token on subscription. It returns the cached token unchanged,
     * possibly null, until the config is loaded and an advertising id exists; it returns null when
     * the config disables segmentation, or when the user is signed out and the config does not
     * allow logged-out tokens.
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable() {
        //get segmentation ticket from signon
        //get segmentation token from server with segmentation ticket
        DLog.v("YCAuth|Segmentation", "device id is available, calling token");
        return Observable.fromCallable(new Callable<SegmentationToken>() {
            @Override
            public SegmentationToken call() throws Exception {


                if (ssoConfigData == null) {
                    DLog.v("SSO|YCAuth|Segmentation", "Loading SSO config file, updating user data");
                    return token;
                }

                if (TextUtils.isEmpty(AnalyticsManager.advertisingId))
                    return token;
                else
                {
                    // Stores the advertising id in the shared ConnectionFactory.DEFAULT_HEADERS
                    // under the device id header before any segmentation request is made.
                    ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-DeviceId", AnalyticsManager.advertisingId);

                    if (ssoConfigData != null && ssoConfigData.segmentationTokenEnabled) {
                        if (token != null) {
                            DLog.v("YCAuth|Segmentation", "token not null" + token.toString());
                            // Freshness test in System.currentTimeMillis units: a token issued at
                            // 1,000,000 with a refresh interval of 600,000 is reused while the
                            // clock reads below 1,600,000 and fetched again from then on.
                            if (token.getIssueTime() + token.getRefreshInterval() > System.currentTimeMillis()) {
                                DLog.v("YCAuth|Segmentation", "using existing token" + token.toString());
                                return token;
                            }
                        }
                        String segmentation_ticket = "";

                        // Signed-in path: fetch a segmentation ticket first, falling back to an
                        // empty ticket when the server returns no resource, then exchange it for a
                        // token that replaces the cache.
                        if (isUserAuthenticated()) {
                            SSORestMethodResult<SegmentationTicket> segmentation_ticket_result = new SegmentationTicketRequest().execute();
                            segmentation_ticket = segmentation_ticket_result.getResource() != null ? segmentation_ticket_result.getResource().ticket : "";

                            DLog.v("YCAuth|Segmentation", "got segmentation ticket: " + segmentation_ticket);

                            token = new SegmentationTokenMethod2(segmentation_ticket).execute().getResource();
                            return token;
                        }
                        // Signed-out path, taken only when the config allows it: requests a token
                        // without a ticket and caches it.
                        if (ssoConfigData.useSegmentationTokenWhenLoggedOut) {
                            token = new SegmentationTokenMethod2("").execute().getResource();
                            return token;
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Maps the token to its string; a null token is replaced by one built from an empty Node, so
     * getToken is always called on an object.
     */
    public static Observable<String> getSegmentationTokenStringObservable(){
        DLog.v("YCAuth|Segmentation", "device id null? "+AnalyticsManager.advertisingId );
        return getSegmentationTokenObservable().map(new Func1<SegmentationToken, String>() {
            @Override
            public String call(SegmentationToken segmentationToken) {
                if (segmentationToken == null) {
                    DLog.v("YCAuth|Segmentation", "seg token null");
                    return new SegmentationToken(new Node()).getToken();
                } else {
                    DLog.v("YCAuth|Segmentation", "seg token not null");
                    return segmentationToken.getToken();
                }
            }
        });
    }

    /**
     * Fetches one profile segment on subscription. Any status other than 200 becomes an
     * ObservableAuthException built from the server's error node and reaches the subscriber
     * through onError.
     */
    public static Observable<ProfileData> getProfileSegmentObservable(final String segment) {

        return Observable.fromCallable(new Callable<ProfileData>() {
            @Override
            public ProfileData call() throws Exception {

                SSORestMethodResult<ProfileData> profile_segment_result = new ProfileSegmentMethod(segment).execute();
                if (profile_segment_result.getSSOResponse().getHttpResponseCode() == 200) {
                    return profile_segment_result.getResource();
                }
                else {

                    SSOErrorResponse error = new SSOErrorResponse(profile_segment_result.getSSOResponse().getResponseNode(), profile_segment_result.getSSOResponse().getHttpResponseCode());

                    throw new ObservableAuthException(error.errorTitle, error.errorMessage);
                }
            }
        });
    }

    /**
     * Sends the profile's key-value pairs, only the user-modified ones when user_modified_only is
     * true, and emits the profile the server returns; the result is not merged into the stored
     * profile here.
     */
    public static Observable<ProfileData> updateProfileSegmentObservable(final String segment, final ProfileData profile, final boolean user_modified_only) {

        return Observable.fromCallable(new Callable<ProfileData>() {
            @Override
            public ProfileData call() throws Exception {

                SSORestMethodResult<ProfileData> profile_segment_result = new ProfileSegmentMethod(segment, profile.toKeyValuePairs(user_modified_only)).execute();
                if (profile_segment_result.getSSOResponse().getHttpResponseCode() == 200) {
                    return profile_segment_result.getResource();
                }
                else {
                    SSOErrorResponse error = new SSOErrorResponse(profile_segment_result.getSSOResponse().getResponseNode(), profile_segment_result.getSSOResponse().getHttpResponseCode());
                    throw new ObservableAuthException(error.errorTitle, error.errorMessage);
                }
            }
        });
    }



    /**
     * The register methods share one shape: return without a callback when the account switch is
     * off, otherwise execute the request on a new thread and pass the result to
     * callbackForSSOMethod with the registration data as data, whose success branch stores the new
     * session.
     */
    public static void registerGigyaUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data) {

        if (!YC_ACCOUNT_ENABLED || type == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                RegisterGigyaUserMethod register_user_method = new RegisterGigyaUserMethod(data);
                SSORestMethodResult<AuthTicketInfo> register_user_result = register_user_method.execute();
                callbackForSSOMethod(register_user_method.getRequestType(), register_user_result, listener, data);
            }
        }.start();
    }

    /**
     * Unlike the other register methods, this passes the account type into the request; the VERIFY
     * branch of callbackForSSOMethod calls it to register a verified account.
     */
    public static void registerUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data) {

        if (!YC_ACCOUNT_ENABLED || type == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {

                RegisterUserMethod register_user_method = new RegisterUserMethod(type, data);
                SSORestMethodResult<AuthTicketInfo> register_user_result = register_user_method.execute();
                callbackForSSOMethod(register_user_method.getRequestType(), register_user_result, listener, data);
            }
        }.start();
    }


    /**
     * Same shape as the other register methods, with the request built only from the registration
     * data.
     */
    public static void registerTicketmasterUser(final AccountRequestListener listener, final RegistrationData registration_info) {
        if (!YC_ACCOUNT_ENABLED) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                RegisterTicketmasterUserMethod tm_register_method = new RegisterTicketmasterUserMethod(registration_info);
                SSORestMethodResult<AuthTicketInfo> tm_register_result = tm_register_method.execute();
                callbackForSSOMethod(tm_register_method.getRequestType(), tm_register_result, listener, registration_info);

            }


        }.start();
    }

    /**
     * Sends Config.APP_ID along with the registration data.
     */
    public static void registerSportsgroundUser(final AccountRequestListener listener, final RegistrationData registration_info) {
        if (!YC_ACCOUNT_ENABLED) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                RegisterSportsgroundUserMethod sg_register_method = new RegisterSportsgroundUserMethod(Config.APP_ID, registration_info);
                SSORestMethodResult<AuthTicketInfo> sg_register_result = sg_register_method.execute();

                callbackForSSOMethod(sg_register_method.getRequestType(), sg_register_result, listener, registration_info);
            }
        }.start();
    }


    /**
     * Same shape as the other register methods, with a different request class.
     */
    public static void registerJanrainUser(final AccountRequestListener listener, final RegistrationData registration_info) {

        if (!YC_ACCOUNT_ENABLED) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                RegisterJanrainUserMethod janrain_registration_method = new RegisterJanrainUserMethod(registration_info);
                SSORestMethodResult<AuthTicketInfo> janrain_register_result = janrain_registration_method.execute();

                callbackForSSOMethod(janrain_registration_method.getRequestType(), janrain_register_result, listener, registration_info);
            }
        }.start();
    }


    /**
     * Picks credentials and a config workflow by type on the calling thread, then authenticates on
     * a new thread. FACEBOOK and TWITTER ignore the passed credentials and use the SDK's current
     * token or active session; TICKETMASTER and INVISION keep the caller's credentials; any other
     * type sends a null workflow.
     */
    public static void authenticateUser(final AuthenticationType type, final AccountRequestListener listener, SSOCredentials credentials) {

        if (!YC_ACCOUNT_ENABLED || type == null) {
            return;
        }


        //Social logins supply their own credentials; each known type picks its configured workflow
        SSOConfigData.Workflow workflow = null;
        if (type == AuthenticationType.FACEBOOK) {
            AccountCredentials accountCredentials = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
            credentials = accountCredentials;
            workflow = getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
        }
        else if (type == AuthenticationType.TWITTER) {
            // Without an active Twitter session the method returns and the listener is never
            // called.
            TwitterSession sess = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (sess != null) {

                AccountCredentials accountCredentials = new AccountCredentials(sess.getAuthToken());
                credentials = accountCredentials;
                DLog.v("YCAuth|SSO", "Attempting YC register/ticket with Twitter token");
                workflow = getWorkflow(SSOConfigData.WorkflowType.TWITTER);
            }
            else {
                DLog.v("YCAuth|SSO", "SESSION IS NULL, Attempting YC register/ticket with Twitter token: ");
                return;
            }
        }
        else if (type == AuthenticationType.TICKETMASTER) {
            workflow = getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
        }
        else if (type == AuthenticationType.INVISION) {
            workflow = getWorkflow(SSOConfigData.WorkflowType.INVISION);
        }

        // Copied into final locals because the anonymous Thread can only capture effectively final
        // variables, and credentials may have been reassigned above.
        final SSOConfigData.Workflow final_workflow = workflow;
        final SSOCredentials final_credentials = credentials;

        new Thread() {
            @Override
            public void run() {

                AuthenticateUserMethod auth_user_method = new AuthenticateUserMethod(Config.APP_ID, SSO_V2_WORKFLOWS_ENABLED, type, final_workflow, final_credentials);
                SSORestMethodResult<AuthTicketInfo> auth_user_result = auth_user_method.execute();
                callbackForSSOMethod(auth_user_method.getRequestType(), auth_user_result, listener, final_credentials);
            }
        }.start();

    }

    /**
     * Also used by the 403 recovery in callbackForSSOMethod: a verified ONESPORT or CLEENG account
     * continues into registerUser.
     */
    public static void verifyUserAccount(final AuthenticationType type, final SSOCredentials credentials, final AccountRequestListener listener) {


        if (!YC_ACCOUNT_ENABLED) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                VerifyAccountMethod account_verify_method = new VerifyAccountMethod(Config.APP_ID, type, credentials);
                SSORestMethodResult<VerifyResult> account_verify_result = account_verify_method.execute();

                callbackForSSOMethod(account_verify_method.getRequestType(), account_verify_result, listener, credentials);
            }
        }.start();
    }

    /**
     * Refreshes the server's list of linked accounts; skipped when the switch is off or nobody is
     * signed in. Even with a null listener, a non-empty result replaces authList.
     */
    public static void requestAuthedUserAccounts(final AccountRequestListener listener) {

        if (!YC_ACCOUNT_ENABLED || !authenticated) {
            return;
        }

        DLog.v("SSO", "Requesting account linkages***");
        new Thread() {
            @Override
            public void run() {
                GetLinkedAccountsMethod account_list_method = new GetLinkedAccountsMethod();
                SSORestMethodResult<LinkedAccounts> account_list_result = account_list_method.execute();
                callbackForSSOMethod(account_list_method.getRequestType(), account_list_result, listener, null);
            }
        }.start();
    }

    /**
     * Runs regardless of YC_ACCOUNT_ENABLED and sign-in state; the success branch stores the seat
     * info before calling the listener.
     */
    public static void requestSeatInfo(final AccountRequestListener listener) {

        DLog.v("SSO", "Updating current seat info***");
        new Thread() {
            @Override
            public void run() {
                GetSeatInfoMethod seat_info_method = new GetSeatInfoMethod(Config.APP_ID);
                SSORestMethodResult<SeatInfo> seat_info_result = seat_info_method.execute();
                callbackForSSOMethod(seat_info_method.getRequestType(), seat_info_result, listener, null);
            }
        }.start();
    }

    /**
     * The credentials are passed as data so the LINK_ACCOUNT branch can read accountType and, for
     * TICKETMASTER, the account id and pin.
     */
    public static void linkAccount(final AccountRequestListener listener, final AccountCredentials accountCredentials) {

        DLog.v("SSO", "Link API called for type: " + (accountCredentials != null ? accountCredentials.accountType : "who knows, credentials are null"));
        new Thread() {
            @Override
            public void run() {
                LinkAccountMethod account_link_method = new LinkAccountMethod(accountCredentials);
                SSORestMethodResult<SSOResource> account_link_result = account_link_method.execute();
                callbackForSSOMethod(account_link_method.getRequestType(), account_link_result, listener, accountCredentials);
            }
        }.start();
    }

    /**
     * The type itself is passed as data; the UNLINK_ACCOUNT branch casts it back to remove it from
     * authList.
     */
    public static void unlinkAccount(final AccountRequestListener listener, final AuthenticationType accountType) {


        DLog.v("SSO", "Unlink API called for type: " + accountType);
        new Thread() {
            @Override
            public void run() {
                UnlinkAccountMethod account_unlink_method = new UnlinkAccountMethod(accountType);

                SSORestMethodResult<SSOResource> account_unlink_result = account_unlink_method.execute();
                callbackForSSOMethod(account_unlink_method.getRequestType(), account_unlink_result, listener, accountType);
            }
        }.start();

    }

    /**
     * The server checks the identity; on 200 the AVAILABLE branch turns an unavailable result into
     * onFailure.
     */
    public static void checkIdentityAvailability(final AuthenticationType accountType, final AccountRequestListener listener, final String identity) {

        DLog.v("SSO|RestMethod", "Checking availability for id: " + identity);

        new Thread() {
            @Override
            public void run() {
                CheckAvailableMethod check_available_method = new CheckAvailableMethod(identity);

                SSORestMethodResult<AvailabilityCheck> check_available_result = check_available_method.execute();
                callbackForSSOMethod(check_available_method.getRequestType(), check_available_result, listener, accountType);
            }
        }.start();

    }

    /**
     * Returns without a callback when signed out. On success the fetched segment is merged into
     * the stored profile and the segmentation token is cleared.
     */
    public static void getProfileSegment(final String segment_path, final AccountRequestListener listener) {
        if (!authenticated) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                ProfileSegmentMethod profile_segment_method = new ProfileSegmentMethod(segment_path);
                SSORestMethodResult<ProfileData> profile_segment_result = profile_segment_method.execute();
                callbackForSSOMethod(profile_segment_method.getRequestType(), profile_segment_result, listener, null);
            }
        }.start();
    }

    /**
     * Sends the carrier string to the USER segment without a sign-in check and ignores the result.
     */
    public static void updateProfileCarrierString() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                ArrayList<KeyValuePair> arr = new ArrayList<KeyValuePair>();
                arr.add(new KeyValuePair("carrier", CarrierData.getCarrierString()));
                new ProfileSegmentMethod("USER", arr, true).execute();
            }
        });
        t.start();
    }

    /**
     * Same path as getProfileSegment but sends the pairs; the profile the server returns is merged
     * into the stored one.
     */
    public static void updateProfileSegment(final String segment_path, final ArrayList<KeyValuePair> pairs, final AccountRequestListener listener) {

        if (!authenticated) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                ProfileSegmentMethod profile_segment_method = new ProfileSegmentMethod(segment_path, pairs);
                SSORestMethodResult<ProfileData> profile_segment_result = profile_segment_method.execute();
                callbackForSSOMethod(profile_segment_method.getRequestType(), profile_segment_result, listener, null);
            }
        }.start();
    }

    /**
     * Passes a null field list on to the combined profile request.
     */
    public static void getBasicUserProfile(final AccountRequestListener listener) {
        if (!authenticated) {
            return;
        }

        getCombinedUserProfile(listener, null);
    }
    public static void getBasicUserProfile(final AccountRequestListener listener, ArrayList<String> paths_to_load) {
        if (!authenticated) {
            return;
        }

        getCombinedUserProfile(listener, paths_to_load);
    }

    /**
     * Both getBasicUserProfile overloads end here; the profile branch of callbackForSSOMethod
     * merges the result, updates the stored id and posts UserProfileLoadedEvent.
     */
    private static void getCombinedUserProfile(final AccountRequestListener listener, final ArrayList<String> requested_fields) {

        if (!authenticated) {
            return;
        }

        new Thread() {
            @Override
            public void run() {

                CombinedProfilePOSTMethod profile_segment_method = new CombinedProfilePOSTMethod(requested_fields);

                SSORestMethodResult<ProfileData> profile_segment_result = profile_segment_method.execute();
                callbackForSSOMethod(profile_segment_method.getRequestType(), profile_segment_result, listener, null);
            }
        }.start();
    }

    /**
     * Fetches one combined profile path with the GET request class instead of the POST one above;
     * the result goes through the same callback.
     */
    private static void fetchCombinedProfileSegment(final AccountRequestListener listener, final String segment_path) {
        if (!authenticated) {
            return;
        }

        new Thread() {
            @Override
            public void run() {

                CombinedProfileGETMethod profile_segment_method = new CombinedProfileGETMethod(segment_path);
                SSORestMethodResult<ProfileData> profile_segment_result = profile_segment_method.execute();
                callbackForSSOMethod(profile_segment_method.getRequestType(), profile_segment_result, listener, null);
            }
        }.start();
    }

    /**
     * Password reset is three requests, begin, validate and finish, each run on its own thread
     * without a sign-in or switch check; on 200 the callback only reports success.
     */
    public static void beginPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {
        new Thread() {
            @Override
            public void run() {
                BeginPasswordResetMethod reset_method = new BeginPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> reset_begin_method_result = reset_method.execute();
                callbackForSSOMethod(reset_method.getRequestType(), reset_begin_method_result, listener, null);
            }
        }.start();
    }

    public static void validatePasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {

        new Thread() {
            @Override
            public void run() {
                ValidatePasswordResetMethod validate_method = new ValidatePasswordResetMethod(data);
                SSORestMethodResult<SSOResource> validate_method_result = validate_method.execute();
                callbackForSSOMethod(validate_method.getRequestType(), validate_method_result, listener, null);
            }
        }.start();
    }

    public static void finishPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {

        new Thread() {
            @Override
            public void run() {
                FinishPasswordResetMethod end_method = new FinishPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> end_method_result = end_method.execute();
                callbackForSSOMethod(end_method.getRequestType(), end_method_result, listener, null);
            }
        }.start();
    }


    /*
    * @param listener Callback to the original requestor of this call.  Can be null.
    * @param data the credentials, registration data or account type the request was made with.  Can be null.
    * */
    private static void callbackForSSOMethod(AccountRequestType type, SSORestMethodResult result, AccountRequestListener listener, Object data) {

        // Runs on the request's worker thread. Handling is chosen first by HTTP status, then by
        // request type. data is whatever the caller passed and is cast per type, so REGISTER and
        // AUTHENTICATE need an SSOCredentials, LINK_ACCOUNT an AccountCredentials and
        // UNLINK_ACCOUNT an AuthenticationType.
        SSOResponse requestResult = result.getSSOResponse();
        Node response_node = requestResult.getResponseNode();
        int http_response = requestResult.getHttpResponseCode();
        switch (http_response) {
            case 200:
                //Post Handling
                switch (type) {
                    case REGISTER:
                    // New session: ticket stored, id recorded, account added, caller told, then
                    // user data reloaded.
                    case AUTHENTICATE: {
                        // The type is read from the credentials, not from the response, so it is
                        // the type the caller logged in or registered with.
                        AuthenticationType authtype = ((SSOCredentials)data).getAuthenticationType();

                        DLog.v("YCAuth", "Successfully retrieved YC Ticket, storing and returning to caller. For auth type: " + authtype);
                        DLog.v("YCAuth", "Yinz id: : " + response_node.getTextForChild("YinzId"));

                        AuthTicketInfo ticket_info = (AuthTicketInfo) result.getResource();

                        RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, ticket_info.accountCreated));

                        // setAuthInfo must run before requestAuthedUserAccounts and loadUserData
                        // below, because both return without doing anything unless authenticated
                        // is true.
                        setAuthInfo(context, ticket_info);
                        // The id comes from the YinzId element of the raw response node, not from
                        // the ticket resource.
                        String id = response_node.getTextForChild("YinzId");
                        setYinzId(context, id);
                        AnalyticsManager.setYinzId(BelravelAccountManager.context, id, ticket_info.ticket);


                        // Clears the deprecated single type so that from here on only authList
                        // records linked accounts.
                        setAuthType(context, AuthenticationType.NONE);
                        addAuthedUserAccount(context, authtype);
                        requestAuthedUserAccounts(null);

                        // Re-registers for push so the SSO tags follow the new signed-in state.
                        if (BetterC2DMManager.isRegistered()) {
                            setupPushforSSO();
                        }

                        // For TICKETMASTER, the login id and pin from the credentials go to
                        // TicketmasterManager together with the new ticket and its absolute
                        // expiry.
                        if (authtype == AuthenticationType.TICKETMASTER) {
                            AccountCredentials t_credentials = ((AccountCredentials) data);
                            TicketmasterManager.setUserName(context, t_credentials.accountId);
                            TicketmasterManager.setPin(t_credentials.accountPass);
                            TicketmasterManager.setAuthInfo(context, ticket_info.ticket, ticket_info.expiration_abs_string);
                        }

                        if (authtype == AuthenticationType.VERITIX) {
                            AccountCredentials t_credentials = ((AccountCredentials) data);
                        }


                        if (authtype == AuthenticationType.ONESPORT) {
                            if (data instanceof AccountCredentials) {
                                AccountCredentials op_credentials = (AccountCredentials) data;
                            }
                            else {
                                RegistrationData registration_data = (RegistrationData) data;
                            }
                        }


                        if (authtype == AuthenticationType.CLEENG) {

                            if (data instanceof AccountCredentials) {
                                AccountCredentials op_credentials = (AccountCredentials) data;
                            }
                            else {
                                RegistrationData registration_data = (RegistrationData) data;
                            }
                        }

                        if (authtype == AuthenticationType.FIVE_HUNDRED_FRIENDS) {
                            if (data instanceof AccountCredentials) {
                                AccountCredentials fhf_credentials = (AccountCredentials) data;
                            }
                        }


                        // The listener receives the AuthTicketInfo as its result.
                        if (listener != null) {
                            listener.onSuccess(type, ticket_info);
                        }

                        // Dropping the cached token makes the next segmentation request fetch one
                        // for the newly authenticated account.
                        if (token != null)
                            token = null; //force refresh seg token when new acct authed
                        loadUserData();


                        // Posted last, after state and stored data are updated.
                        RxBus.getInstance().post(new UserSSOEvent(true));

                    }
                    break;
                    // Status 200 here does not mean the identity is free: an unavailable result
                    // goes to onFailure with code 200 and a fixed Account Exists message.
                    case AVAILABLE: {
                        DLog.v("YCAuth", "200 Response from available check, now checking response");
                        boolean available = ((AvailabilityCheck) result.getResource()).isAvailable();
                        if (available) {
                            if (listener != null) {
                                listener.onSuccess(type, null);
                            }

                        } else {
                            if (listener != null) {
                                listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response, "Account Exists", "An account already exists under this identity.  Please log in with your existing account, or provide a different username."));
                            }

                        }
                    }
                    break;
                    // A verified ONESPORT or CLEENG account is registered automatically: Profile
                    // entries with keys first_name, last_name and birth_date fill the registration
                    // data, the credentials supply email and password, and registerUser's outcome
                    // reaches the same listener. Verified results for other types lead to no
                    // listener call.
                    case VERIFY: {
                        AuthenticationType authtype = ((SSOCredentials)data).getAuthenticationType();
                        boolean verified = ((VerifyResult) result.getResource()).isVerified();
                        if (verified) {
                            if(authtype == AuthenticationType.ONESPORT) {
                                //copy the returned profile entries into the registration data
                                RegistrationData new_registration_data = new RegistrationData(authtype);
                                Node children = response_node.getChildWithName("Profile");
                                ArrayList<Node> profile_entries = children.getChildrenWithName("Entry");
                                for (Node n : profile_entries) {
                                    String key = n.getTextForChild("Key");
                                    String value = n.getTextForChild("Value");
                                    // Entries with any other key are skipped.
                                    if (key.equals("first_name")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_FIRST_NAME, value);
                                    }
                                    else if (key.equals("last_name")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_LAST_NAME, value);
                                    }
                                    else if (key.equals("birth_date")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_DOB, value);
                                    }
                                }

                                new_registration_data.put(BelravelAccountManager.KEY_EMAIL, ((AccountCredentials)data).accountId);
                                new_registration_data.put(BelravelAccountManager.KEY_PASSWORD, ((AccountCredentials)data).accountPass);

                                //call register
                                registerUser(authtype, listener, new_registration_data);

                            }
                            else if (authtype == AuthenticationType.CLEENG) {

                                // Same mapping as the ONESPORT branch.
                                RegistrationData new_registration_data = new RegistrationData(authtype);
                                Node children = response_node.getChildWithName("Profile");
                                ArrayList<Node> profile_entries = children.getChildrenWithName("Entry");
                                for (Node n : profile_entries) {
                                    String key = n.getTextForChild("Key");
                                    String value = n.getTextForChild("Value");
                                    if (key.equals("first_name")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_FIRST_NAME, value);
                                    }
                                    else if (key.equals("last_name")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_LAST_NAME, value);
                                    }
                                    else if (key.equals("birth_date")) {
                                        new_registration_data.put(BelravelAccountManager.KEY_DOB, value);
                                    }
                                }

                                new_registration_data.put(BelravelAccountManager.KEY_EMAIL, ((AccountCredentials)data).accountId);
                                new_registration_data.put(BelravelAccountManager.KEY_PASSWORD, ((AccountCredentials)data).accountPass);

                                //call register
                                registerUser(authtype, listener, new_registration_data);

                            }
                        }
                        else {
                            // An unverified account reports the server's error with code 200.
                            if (listener != null) {
                                listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response));
                            }
                        }

                    }
                    break;
                    case GET_ACCOUNT_LINKAGES: {
                        // An empty or missing list leaves authList unchanged. Example: a local
                        // [FACEBOOK] with an empty server reply stays [FACEBOOK]; a reply of
                        // [TWITTER] replaces it with [TWITTER].
                        LinkedAccounts account_list = (LinkedAccounts) result.getResource();

                        if (account_list != null && account_list.size() > 0) {
                            setAuthedUserAccounts(context, account_list);
                        }


                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }
                    }
                    break;
                    case LINK_ACCOUNT: {
                        // accountType comes from the credentials passed to linkAccount.
                        AuthenticationType auth_type = ((AccountCredentials)data).accountType;

                        DLog.v("YCAuth", "Successfully linked account, returning to caller, storing auth type: " + auth_type);
                        // Added locally at once, then the full list is requested again so authList
                        // matches the server.
                        addAuthedUserAccount(context, auth_type);
                        requestAuthedUserAccounts(null);

                        if (auth_type == AuthenticationType.TICKETMASTER) {

                            AccountCredentials t_credentials = ((AccountCredentials) data);
                            TicketmasterManager.setUserName(context, t_credentials.accountId);
                            TicketmasterManager.setPin(t_credentials.accountPass);
                            // The linked Ticketmaster or Veritix manager gets the BelraVel ticket
                            // and expiry, not a ticket of its own.
                            TicketmasterManager.setAuthInfo(context, accessTicket, tokenExpiration);
                        }
                        else if (auth_type == AuthenticationType.VERITIX){
                            Log.v("YCAuth", "In block for Veritix");
                            VeritixManager.setAuthInfo(context, accessTicket, tokenExpiration);
                        }

                            // Drops the cached segmentation token so the next request after the
                            // link fetches a fresh one.
                            if (token != null)
                                token = null;

                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }
                    }
                    break;
                    case UNLINK_ACCOUNT: {
                        AuthenticationType authtype = (AuthenticationType) data;

                        DLog.v("YCAuth", "Successfully unlinked account, returning to caller, removing auth type: " + authtype);
                        // Removed locally only; unlike linking, no list refresh is requested.
                        removeAuthedUserAccount(context, authtype);

                            if (token != null)
                                token = null;
                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }
                    }
                    break;
                    // Cases fall through: a segment fetch or update also clears the segmentation
                    // token, and all three types then share the profile handling below;
                    // GET_COMBINED_PROFILE enters after the token reset.
                    case GET_PROFILE_SEGMENT:
                        DLog.v("YCAuth|Profile", "Successfully retrieved profile segment, returning to caller");
                    case UPDATE_PROFILE_SEGMENT:
                        DLog.v("YCAuth|Profile", "Successfully UPDATED profile segment, returning to caller");

                    if (token != null)
                        token = null;
                    case GET_COMBINED_PROFILE: {
                        DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");
                        ProfileData user_data = (ProfileData) result.getResource();
                        {
                            RxBus.getInstance().post(new AnalyticsProfileUpdatedEvent(user_data));
                        }

                        // Merged into the in-memory profile, which is then persisted whole.
                        updateStoredUserProfile(context, user_data);

                        // Only a non-empty id replaces the stored one, so a profile without an id
                        // keeps the id set at login.
                        String id = user_data.getYinzId();
                        if (id != null && id.length() > 0) {
                            setYinzId(context, id);
                            AnalyticsManager.setYinzId(BelravelAccountManager.context, id, accessTicket);
                        }



                        if (listener != null) {
                            listener.onSuccess(type, user_data);
                        }

                        // Posted after the listener call, once the merged profile is stored.
                        RxBus.getInstance().post(new UserProfileLoadedEvent());
                    }
                    break;
                    case GET_SEAT_INFO: {

                        SeatInfo seat_info = (SeatInfo) result.getResource();

                        // Stored and persisted before the listener sees it.
                        setLatestSeatInfo(context, seat_info);


                        if (listener != null) {
                            listener.onSuccess(type, seat_info);
                        }
                    }
                    break;
                    case PW_RESET_BEGIN:

                        DLog.v("YCAuth", "Successful Reset BEGIN, returning to caller");
                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }
                        break;
                    case PW_RESET_VALIDATE:

                        DLog.v("YCAuth", "Successful Reset VALIDATE, returning to caller");
                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }

                        break;
                    case PW_RESET_END:

                        DLog.v("YCAuth", "Successful Reset END, returning to caller");
                        if (listener != null) {
                            listener.onSuccess(type, null);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Any request type: the session is treated as expired. The user is logged out before
            // the listener runs, then a dialog prompting a new login is started.
            case 401: {
                DLog.v("YCAuth", "Received 401 from server for request type: " + type.name());

                RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(false, AuthenticationType.BELRAVEL, false));

                logoutSync(context);


                if (listener != null) {
                    listener.onFailure(type, AccountRequestListener.CODE_YC_TICKET_EXPIRED, new SSOErrorResponse(requestResult.getResponseNode(), http_response, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features."));
                }

                promptUserLogin("Session Expired", "Your account session has expired.  Please log in to continue using account-based features.");
            }
            break;
            // After the inner switch, every type except LINK_ACCOUNT continues into the shared 403
            // handling below, so AUTHENTICATE also reaches onFailure.
            case 403: {
                DLog.v("YCAuth", "Received 403 from server.  Request type is " + type);
                switch (type) {
                    // A 403 on login starts the verify-then-register chain for ONESPORT and CLEENG
                    // with the same listener, so that listener can see this 403 failure and later
                    // the chain's result.
                    case AUTHENTICATE:
                        RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, false));

                        SSOCredentials credentials = ((SSOCredentials)data);

                        AuthenticationType credentials_type = credentials.getAuthenticationType();
                        DLog.v("YCAuth", "Received 403 from server from Authentication.  Usually means no YC account exists.");

                        if (credentials_type == AuthenticationType.ONESPORT) {
                            verifyUserAccount(AuthenticationType.ONESPORT, credentials, listener);
                        }
                        else if (credentials_type == AuthenticationType.CLEENG) {
                            verifyUserAccount(AuthenticationType.CLEENG, credentials, listener);
                        }

                        RxBus.getInstance().post(new UserSSOEvent(false));


                        break;

                    // Link failures return early with the server's error, or with a generic
                    // message when there is no response node.
                    case LINK_ACCOUNT:

                        DLog.v("YCAuth", "Received 403 from server in Link Additional Account.  Usually means nvalid ticket plan or duplicate link request.");


                        if (response_node != null) {
                            if (listener != null) {
                                listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response));
                            }
                            return;
                        }
                        else {
                            DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                            if (listener != null) {
                                listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response, "Error", "There was a problem with this request.  Please try again later."));
                            }
                            return;
                        }
                    default:
                        break;
                }

                DLog.v("YCAuth", "Received 403 from server, default block");


                // Shared 403 handling: the server's error when a response node exists, otherwise a
                // generic message.
                if (response_node != null) {
                    if (listener != null) {
                        listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response));
                    }

                }
                else {
                    DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");
                    if (listener != null) {
                        listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response, "Error", "There was a problem with this request.  Please try again later."));
                    }

                }
            }
            break;
            // Every other status, such as 500, fails the request without touching stored state.
            default: {
                DLog.v("YCAuth", "Failed to retrieve YC Ticket in request(), returning to caller");
                if (response_node != null) {
                    if (listener != null) {
                        listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response));
                    }

                }
                else {
                    DLog.v("YCAuth", "Connection data null, returning generic hardcoded message");
                    if (listener != null) {
                        listener.onFailure(type, http_response, new SSOErrorResponse(response_node, http_response, "Error", "There was a problem with this request.  Please try again later."));
                    }

                }
                break;
            }
        }


    }


    /**
     * Clears in-memory and stored session state on the calling thread, then signs out each linked
     * provider, resets push tags and posts logout events. The T&C records key is not removed, so
     * acceptance survives logout.
     */
    public static void logoutSync(Context context) {

        DLog.v("YCAuth|SSO", "*****LOGGING OUT******** of YC Manager, setting auth type to NONE");

        accessTicket = null;
        tokenExpiration = null;
        authenticated = false;
        username = "";
        yinzId = null;
        token = null;

        // Fresh empty objects instead of null, so the getters and later merges keep working.
        userProfile = new ProfileData();
        latestSeatInfo = new SeatInfo();

        SharedPreferences app_prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();
        editor.remove(PREFERENCE_ACCESS_TOKEN);
        editor.remove(PREFERENCE_YINZ_ID);
        editor.remove(PREFERENCE_EXPIRATION);
        editor.remove(PREFERENCE_AUTHORIZED);
        editor.remove(PREFERENCE_USERNAME);
        editor.remove(PREFERENCE_USER_PROFILE);
        editor.remove(PREFERENCE_SEAT_INFO);
        editor.remove(PREFERENCE_AUTH_LIST);
        editor.remove(PREFERENCE_AUTH_TYPE);
        // commit writes synchronously, so the cleared values are on disk before the providers are
        // signed out.
        editor.commit();

        AnalyticsManager.clearYinzId(context);

        if (LoyaltyManager.YC_LOYALTY_ENABLED) {
            LoyaltyManager.logoutSync(context);
        }


        DLog.v("SSO", "Logging user out.  Auth list is null: " + (authList == null));
        if (authList != null) {
            for (AuthenticationType t : authList) {
                DLog.v("SSO", "Auth list entry: " + t);
            }
        }

        // These provider checks read authList and authType before they are reset at the end of
        // this method; resetting them earlier would skip every provider logout.
        if (isAccountLinked(AuthenticationType.FACEBOOK) || authType == AuthenticationType.FACEBOOK) {
            DLog.v("SSO|Facebook", "Logging out facebook from sso logout");
            FacebookManager.logoutLocal(context);
        }
        else {
            DLog.v("SSO|Facebook", "NOT Logging out facebook from sso logout");

        }

        if (isAccountLinked(AuthenticationType.TICKETMASTER) || authType == AuthenticationType.TICKETMASTER) {
            DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
            TicketmasterManager.logout(context);
        }
        else {
            DLog.v("SSO|Ticketmaster", "NOT Logging out ticketmaster from sso logout");

        }

        if (isAccountLinked(AuthenticationType.VERITIX) || authType == AuthenticationType.VERITIX) {
            DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
            VeritixManager.logout(context);
            IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
        }
        else {
            DLog.v("SSO|Veritix", "NOT Logging out veritix from sso logout");

        }


        // The ONESPORT and CLEENG checks read authList directly and guard against a null list
        // themselves.
        if ((authList != null && authList.contains(AuthenticationType.ONESPORT)) || authType == AuthenticationType.ONESPORT) {
            DLog.v("SSO|OneSport", "Logging out OneSport from sso logout");
            OneSportManager.logout(context);
        }
        else {
            DLog.v("SSO|OneSport", "NOT Logging out OneSport from sso logout");

        }

        if ((authList != null && authList.contains(AuthenticationType.CLEENG)) || authType == AuthenticationType.CLEENG) {
            DLog.v("SSO|Cleeng", "Logging out Cleeng from sso logout");
            CleengManager.logout(context);
        }
        else {
            DLog.v("SSO|Cleeng", "NOT Logging out Cleeng from sso logout");

        }


        // authenticated is already false here, so the push callback switches the SSO tags off.
        if (BetterC2DMManager.isRegistered()) {
            setupPushforSSO();
        }


        // Reset only after the provider logouts above have read them.
        authList = new AuthedUserAccounts();
        authType = AuthenticationType.NONE;


        RxBus.getInstance().post(new UserSSOEvent(false));
        RxBus.getInstance().post(new AnalyticsEventSSOLogout());


    }

    //To be used to allow implementing apps to provide their own unique SSO landing page
    public interface CustomLandingPage {
        /**
         * The two overloads match the two initLandingPage forms, one keyed by feature string and
         * one by feature type.
         */
        public Intent init(Context context, String feature_type, YCUrl ycurl, boolean start_now);
        public Intent init(Context context, SSOConfigData.SSOFeatureType feature_type, YCUrl ycurl, boolean start_now);
    }

    /**
     * Replaces the built-in landing activities for later initLandingPage calls, except the direct
     * overload; passing null restores the built-in ones.
     */
    public static void customizeLandingPage(CustomLandingPage handler) {
        customLandingPageHandler = handler;
    }

    /**
     * Chooses the landing screen: the custom handler when set, else the AFL activity when
     * Config.isAFLApp() is true, else SSOLandingActivity. The two activities read their feature id
     * and url under different extra names. The Intent is returned whether or not it was started.
     */
    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType type, YCUrl target_ycurl, boolean start_now) {

        if (customLandingPageHandler != null) {
            return customLandingPageHandler.init(context, type, target_ycurl, start_now);
        }
        else {

            if (Config.isAFLApp()) {
                    Intent i = new Intent(context, AflSSOLandingActivity.class);
                    i.putExtra("AflSSOLandingActivity Extra Feature Id", SSOConfigData.SSOFeatureType.toString(type));

                    if (target_ycurl != null) {
                        i.putExtra("AflSSOLandingActivity Extra YC Url", target_ycurl.toStringUrl());
                    }

                    if(start_now) {
                        context.startActivity(i);
                    }

                    return i;

            }
            else {

                Intent i = new Intent(context, SSOLandingActivity.class);
                i.putExtra("sso feature id", SSOConfigData.SSOFeatureType.toString(type));

                if (target_ycurl != null) {
                    i.putExtra("sso feature ycurl", target_ycurl.toStringUrl());
                }

                if(start_now) {
                    context.startActivity(i);
                }

                return i;

            }
        }
    }
    /**
     * String-keyed twin of the method above; the feature string is passed through unchanged.
     */
    public static Intent initLandingPage(Context context, String feature_type_string, YCUrl target_ycurl, boolean start_now) {

        if (customLandingPageHandler != null) {
            return customLandingPageHandler.init(context, feature_type_string, target_ycurl, start_now);
        }
        else {

            if (Config.isAFLApp()) {
                Intent i = new Intent(context, AflSSOLandingActivity.class);
                i.putExtra("AflSSOLandingActivity Extra Feature Id", feature_type_string);

                if (target_ycurl != null) {
                    i.putExtra("AflSSOLandingActivity Extra YC Url", target_ycurl.toStringUrl());
                }

                if(start_now) {
                    context.startActivity(i);
                }

                return i;

            }
            else {

                Intent i = new Intent(context, SSOLandingActivity.class);
                i.putExtra("sso feature id", feature_type_string);

                if (target_ycurl != null) {
                    i.putExtra("sso feature ycurl", target_ycurl.toStringUrl());
                }

                if(start_now) {
                    context.startActivity(i);
                }

                return i;

            }
        }
    }

    /**
     * With direct_to_landing_if_available, always opens SSOLandingActivity, bypassing both the
     * custom handler and the AFL activity.
     */
    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType type, YCUrl target_ycurl, boolean start_now, boolean direct_to_landing_if_available) {

        if (direct_to_landing_if_available) {
            Intent i = new Intent(context, SSOLandingActivity.class);
            i.putExtra("sso feature id", SSOConfigData.SSOFeatureType.toString(type));

            if (target_ycurl != null) {
                i.putExtra("sso feature ycurl", target_ycurl.toStringUrl());
            }

            if (start_now) {
                context.startActivity(i);
            }

            return i;
        }
        else {
            return initLandingPage(context, type, target_ycurl, start_now);
        }
    }


    /**
     * Uses the static context, which need not be an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
     * for startActivity. The dialog's action leads to the SSO landing page with the REFRESH_TICKET
     * type. initializeBelraVelAccount must have run first.
     */
    public static void promptUserLogin(String title, String message) {
        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra title", title);
        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", "yc://feature/SSO_LANDING?type=REFRESH_TICKET");
        context.startActivity(i);
    }

    /**
     * Variant whose dialog action targets the landing page for the given feature type's name.
     */
    private static void promptUserLogin(String title, String message, SSOConfigData.SSOFeatureType type) {
        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", "yc://feature/SSO_LANDING?type=" + type.name());
        context.startActivity(i);
    }


    /**
     * Re-registers for push, then sets the SSO tags from the sign-in state at the moment
     * registration succeeds, which may differ from the state when this was called.
     */
    private static void setupPushforSSO() {

        BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener() {
            @Override
            public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {

                DLog.v("SSO|C2DM", "Successfully re-registered user for push");
                if (BelravelAccountManager.isUserAuthenticated()) {
                    enableSSOTags();
                }
                else {
                    disableSSOTags();
                }

            }

            @Override
            public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
                DLog.v("SSO|C2DM", "Failed to re-register user for push");
            }

            @Override
            public void onSettingsUpdateError() {

            }

            @Override
            public void onSettingsUpdateSuccess() {

            }
        });
    }

    /**
     * Switches on the first tag in the stored list whose id is PENS_POINTS or SSO_EXCLUSIVES; the
     * break ends the loop there, so at most one tag changes.
     */
    private static void enableSSOTags() {

        ArrayList<NotificationTag> tag_data = BetterC2DMManager.getTagData();

        for (NotificationTag tag : tag_data) {
            if (tag.tag_id.equals("PENS_POINTS")) {

                BetterC2DMManager.updateSetting("PENS_POINTS", true, null);

                break;
            }
            else if (tag.tag_id.equals("SSO_EXCLUSIVES")) {

                BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", true, null);

                break;
            }
        }
    }

    /**
     * Mirror of enableSSOTags that switches the matching tag off.
     */
    private static void disableSSOTags() {


        ArrayList<NotificationTag> tag_data = BetterC2DMManager.getTagData();

        for (NotificationTag tag : tag_data) {
            if (tag.tag_id.equals("PENS_POINTS")) {

                BetterC2DMManager.updateSetting("PENS_POINTS", false, null);

                break;
            }
            else if (tag.tag_id.equals("SSO_EXCLUSIVES")) {

                BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", false, null);

                break;
            }
        }


    }

    /**
     * Stores the ticket, its absolute expiry and the signed-in flag in memory and in the
     * preferences file. The logging block prints only the last five characters of each ticket; the
     * catch keeps a short or null ticket from stopping the update.
     */
    public static void setAuthInfo(Context c, AuthTicketInfo info) {
        DLog.v("YCAuth", "Setting new YC token: ");
        try{
            DLog.v("YCAuth", "---------Token Refresh------------");
            String old_ticket = (accessTicket==null) ? "empty value" : accessTicket;
            DLog.v("YCAuth", "Old YC token: "+old_ticket.substring(old_ticket.length() - 5));
            DLog.v("YCAuth", "New YC token: "+info.ticket.substring(info.ticket.length() - 5));
            DLog.v("YCAuth", "----------------------------------");


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        accessTicket = info.ticket;
        tokenExpiration = info.expiration_abs_string;
        authenticated = true;

        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();
        editor.putString(PREFERENCE_ACCESS_TOKEN, accessTicket);
        editor.putString(PREFERENCE_EXPIRATION, tokenExpiration);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authenticated);
        // apply writes asynchronously, unlike the commit used by the other setters; the fields
        // above are already set, so readers in this process see the new ticket at once.
        editor.apply();
    }


    /**
     * Updates memory, then persists with a synchronous commit.
     */
    public static void setYinzId(Context c, String id) {
        DLog.v("YCAuth", "Setting yinz ID: " + id);

        yinzId = id;

        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();
        editor.putString(PREFERENCE_YINZ_ID, yinzId);
        editor.commit();
    }

    public static String getYinzId() {
        return yinzId != null ? yinzId : "";
    }

    /**
     * Needs userProfile to be non-null, which initialization and logout ensure; merges, then
     * persists the whole profile and the derived user name.
     */
    public static void updateStoredUserProfile(Context c, ProfileData data) {
        userProfile.merge(data);

        setUserProfile(c, userProfile);
    }

    private static void setUserProfile(Context c, ProfileData profile) {

        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String profile_string = gson.toJson(profile);

        DLog.v("YCAuth|SSO|Profile", "Storing updated user profile data: " + profile_string);
        editor.putString(PREFERENCE_USER_PROFILE, profile_string);
        editor.commit();


        // Keeps the deprecated username in step with the profile as first name, a space, then last
        // name.
        setUserName(c, profile.getFirst() +" "+profile.getLast());
    }

    /**
     * Gson returns null for an empty string, so a missing entry yields a new empty ProfileData.
     */
    private static ProfileData getStoredUserProfile(Context c) {

        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        Gson gson = new Gson();

        String profile_string = app_prefs.getString(PREFERENCE_USER_PROFILE, "");
        ProfileData profile = gson.fromJson(profile_string, ProfileData.class);

        if (profile == null) {
            DLog.v("SSO|YCAuth|Profile", "Stored Profile data null");
            profile = new ProfileData();
        }
        DLog.v("SSO|YCAuth|Profile", "Found Stored Profile data: " + profile_string);
        return profile;
    }

    /**
     * Records acceptance under the current user's id, creating a record if needed, then rewrites
     * the whole record map as JSON through the static context.
     */
    public static void storeUserTnC(SSOConfigData.SSOFeatureType type, boolean accepted, boolean forced_refresh) {

        UserStateRecord record = getUserRecord(getYinzId());

        if (record == null) {
            record = new UserStateRecord();
        }

        record.updateTnCs(type, accepted, forced_refresh);
        userStateRecords.put(BelravelAccountManager.getYinzId(), record);


        SharedPreferences app_prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String profile_string = gson.toJson(userStateRecords);

        editor.putString(PREFERENCE_USER_RECORDS, profile_string);
        editor.commit();
    }

    /**
     * Replaces the seat info rather than merging it, and persists it as JSON.
     */
    public static void setLatestSeatInfo(Context c, SeatInfo seat_info) {
        latestSeatInfo = seat_info;


        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String ticket_string = gson.toJson(latestSeatInfo);

        DLog.v("YCAuth|SSO", "Setting seat info: " + ticket_string);
        editor.putString(PREFERENCE_SEAT_INFO, ticket_string);
        editor.commit();
    }

    /**
     * Gson returns null for an empty string, so a missing entry yields a new empty SeatInfo.
     */
    private static SeatInfo getStoredSeatInfo(Context c) {
        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        Gson gson = new Gson();

        String ticket_string = app_prefs.getString(PREFERENCE_SEAT_INFO, "");
        SeatInfo seat_info = gson.fromJson(ticket_string, SeatInfo.class);
        if (seat_info == null) {
            DLog.v("SSO|YCAuth", "Stored Seat Info data null");
            seat_info = new SeatInfo();
        }

        DLog.v("SSO|YCAuth", "Stored Seat info data: " + ticket_string);
        return seat_info;
    }

    /**
     * Each of the authList setters below changes the list in memory and then rewrites the full
     * list as JSON with a synchronous commit.
     */
    public static void addAuthedUserAccount(Context c, AuthenticationType type) {
        authList.add(type);


        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String list_string = gson.toJson(authList);

        DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + list_string);
        editor.putString(PREFERENCE_AUTH_LIST, list_string);
        editor.commit();
    }


    /**
     * Adds several types, then persists once.
     */
    public static void addAuthedUserAccounts(Context c, ArrayList<AuthenticationType> types) {
        for (AuthenticationType type : types) {
            authList.add(type);
        }


        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String list_string = gson.toJson(authList);

        DLog.v("SSO|YCAuth", "adding authed accounts to list. Storing Authed Account list: " + list_string);
        editor.putString(PREFERENCE_AUTH_LIST, list_string);
        editor.commit();
    }


    /**
     * Replaces authList with exactly the given types.
     */
    public static void setAuthedUserAccounts(Context c, ArrayList<AuthenticationType> types) {
        authList = new AuthedUserAccounts();
        for (AuthenticationType type : types) {
            authList.add(type);
        }


        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String list_string = gson.toJson(authList);

        DLog.v("SSO|YCAuth", "setting authed account list. Storing: " + list_string);
        editor.putString(PREFERENCE_AUTH_LIST, list_string);
        editor.commit();
    }


    /**
     * Removes one type and persists the remaining list.
     */
    public static void removeAuthedUserAccount(Context c, AuthenticationType type) {

        authList.remove(type);


        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();

        Gson gson = new Gson();
        String list_string = gson.toJson(authList);

        DLog.v("SSO|YCAuth", "adding authed account to list:" + type.name() + "  Storing Authed Account list: " + list_string);

        editor.putString(PREFERENCE_AUTH_LIST, list_string);
        editor.commit();
    }

    /**
     * Loads the persisted list, or an empty one when nothing is stored. Every load drops ONESPORT
     * and calls OneSportManager.logout, whether or not a ONESPORT entry was present.
     */
    public static AuthedUserAccounts getStoredAuthedUserAccounts(Context c) {
        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        Gson gson = new Gson();

        String list_string = app_prefs.getString(PREFERENCE_AUTH_LIST, "");
        AuthedUserAccounts list = gson.fromJson(list_string, AuthedUserAccounts.class);
        if (list == null) {
            DLog.v("SSO|YCAuth", "Enrolled User List null");
            list = new AuthedUserAccounts();
        }

        //Drop any deprecated ONESPORT login
        list.remove(AuthenticationType.ONESPORT);
        OneSportManager.logout(c);

        DLog.v("SSO|YCAuth", "Stored Authed Account list: " + list_string);
        return list;
    }


    @Deprecated
    public static void setUserName(Context c, String user) {

        username = user;
        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();
        editor.putString(PREFERENCE_USERNAME, user);
        editor.commit();
    }

    /**
     * Stored by enum name and read back with valueOf in initializeBelraVelAccount.
     */
    @Deprecated
    public static void setAuthType(Context c, AuthenticationType type) {

        authType = type;
        SharedPreferences app_prefs = c.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        SharedPreferences.Editor editor = app_prefs.edit();
        editor.putString(PREFERENCE_AUTH_TYPE, type.name());
        editor.commit();
    }

    /**
     * Reads through the static context, so initializeBelraVelAccount must have set it; returns an
     * empty map when nothing is stored.
     */
    private static UserStateRecords getStoredUserRecords() {
        SharedPreferences app_prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        Gson gson = new Gson();

        String list_string = app_prefs.getString(PREFERENCE_USER_RECORDS, "");

        if (BelravelAccountManager.DEBUG) {
            DLog.v("SSO|Loyalty", "TnCs retreived from storage: " + list_string);
        }

        UserStateRecords list = gson.fromJson(list_string, UserStateRecords.class);
        if (list == null) {
            DLog.v("SSO|Loyalty", "TnC Records null, creating new map");
            list = new UserStateRecords();
        }


        return list;
    }

    /**
     * Returns false for every app id and feature.
     */
    private static boolean requiresTnCs(String app_id, SSOConfigData.SSOFeatureType feature) {
        return false;
    }



}
