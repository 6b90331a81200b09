package com.belravel.nba.mobile.accounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity responsible for launching a Belravel page if the user is 21+
 */

public class SSOAgeCheckActivity extends LoadingActivity {

    // Key for YCUrl extra
    public static final String TAG_FEATURE_YCURL = "SSO aged gated feature ycurl";

    // This is YCUrl of the YinzPage for the feature gated by age
    // This url will be launched if user passes age check
    private YCUrl gatedFeatureYCUrl;

    @BindView(R.id.sso_age_gate_enter_birthdate_layout)
    LinearLayout birthdayLayout;
    @BindView(R.id.sso_age_gate_date_picker)
    DatePicker datepicker;

    @Override
    protected void populate() {
        // do nothing
    }

    @Override
    protected String getLoadingUrl() {
        return "";
    }

    @Override
    protected int getLoadingPath() {
        return 0;
    }

    @Override
    protected boolean loadRequired() {
        return false;
    }

    @BindView(R.id.button_text)
    TextView submit;
    @BindView(R.id.sso_age_gate_description)
    TextView description;

    private boolean requestAge = true;
    private ProfileData profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Capture feature url
        if(getIntent().hasExtra(TAG_FEATURE_YCURL)) {
            // Only the presence of the extra is checked; the string is passed to YCUrl as given,
            // so an extra holding null still reaches the constructor.
            gatedFeatureYCUrl = new YCUrl(getIntent().getStringExtra(TAG_FEATURE_YCURL));
        }

        // If there is no feature to launch then we can't proceed
        if(gatedFeatureYCUrl == null) {
            Log.e("SSOAgeCheck","No feature to age check");
            // finish() does not stop onCreate, so requestAge is still set below; onResume may
            // still run its profile request with a null feature URL.
            finish();
        }

        // Set flag to request the user's age
        requestAge = true;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the user's age if required
        if(requestAge) {
            // The spinner stays up until one of launchFeature, denyAccess or showDOBEntryFields
            // runs on the main thread.
            showLoadingSpinner();

            // If user has a linked FB account then try to get age from profile segment
            if(BelravelAccountManager.isAccountLinked(AuthenticationType.FACEBOOK)) {
                BelravelAccountManager.getProfileSegment("FACEBOOK", new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType request, Object data) {
                        // A Facebook minimum age under 21 denies access outright with no date
                        // entry offered, unlike the DOB path below, which lets the user correct
                        // the date.
                        if( ((ProfileData) data).getFacebookAgeRangeMin() < 21 ) {
                            denyAccess();
                        }
                        else {
                            launchFeature();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType request, int error, SSOErrorResponse errorResponse) {
                        // If the request fails then let the user enter the date of birth
                        showDOBEntryFields();
                    }
                });
            }
            // No linked FB account, so try and get date of birth from the profile DOB field
            else {
                // Used when no Facebook account is linked; the stored DOB decides, and any
                // missing, unparsable or under-21 value falls back to manual entry.
                BelravelAccountManager.getBasicUserProfile(new BelravelAccountManager.AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType request, Object data) {
                        profile = (ProfileData) data;

                        // If user has DOB on profile then check age
                        String profileDob = profile.getDob();
                        if(!TextUtils.isEmpty(profileDob)) {

                            // Check if user is 21+
                            // Parse date
                            Date date = null;
                            try {
                                // A parse failure leaves date null, which goes to manual entry
                                // instead of denial.
                                date = DateFormatter.DATE_FORMATTER_ISO_8601.parse(profileDob);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if(date != null && isUser21(date)) {
                                launchFeature();
                            }
                            // User is not 21+ (or DOB unreadable), let user correct DOB in case the value was input incorrectly
                            else {
                                showDOBEntryFields();
                            }
                        }
                        else {
                            showDOBEntryFields();
                        }
                    }

                    @Override
                    public void onFailure(AccountRequestType request, int error, SSOErrorResponse errorResponse) {
                        // If the request fails then let the user manually enter the age gate
                        showDOBEntryFields();
                    }
                });
            }
        }
    }

    /**
     * Callbacks can arrive off the main thread, so view and navigation work is posted to
     * mainHandler.
     */
    private void launchFeature() {
        // Post to the main thread since this is called from request callbacks
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                // REPLACE_TOP takes this gate's place, so Back from the feature does not return to
                // the age check.
                YCUrlResolver.get().resolveUrl(gatedFeatureYCUrl,SSOAgeCheckActivity.this, URLResolver.LaunchType.REPLACE_TOP);
            }
        });
    }

    private void denyAccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hiding the picker and button leaves only the denial text, so the user cannot
                // retry from this screen.
                datepicker.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                description.setText(R.string.sso_age_gate_denied);
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    /**
     * Manual entry: the layout holds the date picker and submit button.
     */
    private void showDOBEntryFields() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Let user assert +21 manually
                birthdayLayout.setVisibility(View.VISIBLE);
                hideSpinner();
            }
        });
    }

    @Override
    public void populateViews() {
        setContentView(R.layout.sso_age_gate_activity);
        ButterKnife.bind(this);

        Calendar now = Calendar.getInstance();

        // The picker starts at today; submitting without changing it gives a 21st birthday in the
        // future, which is denied.
        datepicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);

        submit.setText(R.string.sso_age_gate_submit_btn_txt);
    }

    /**
     * Adds 21 years to the date of birth and compares with now. Example: a DOB of 2000-06-15 gives
     * 2021-06-15, so the check passes from that day on.
     */
    private boolean isUser21(Date dob) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dob);
        cal.add(Calendar.YEAR, 21);
        // HOUR is the 12-hour field, so this clears the hour only within AM or PM; a PM time keeps
        // 12 hours. The milliseconds are never cleared.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        Date date21 = cal.getTime();

        // Check if the 21st birthday is before the present time
        return date21.getTime() < System.currentTimeMillis();
    }

    @OnClick(R.id.button_text)
    public void submitClick() {
        // Starts from the current time of day, so only the date parts come from the picker.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, datepicker.getYear());
        cal.set(Calendar.MONTH, datepicker.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, datepicker.getDayOfMonth());

        Date date = cal.getTime();

        if(isUser21(date)) {
            // Launch feature if user is 21+
            launchFeature();
        } else {
            denyAccess();
        }
    }
}
