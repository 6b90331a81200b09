/*
 * Hosts the Ticketmaster link fragment and acts as its callback target. On a successful link it
 * reports a LINK_ACCOUNT action with account type TICKETMASTER to LoyaltyManager and closes. An
 * unsuccessful result leaves it open. Skipping shows the spinner, waits two seconds on a
 * background thread, then hides the spinner and finishes on the main thread. The fragment can also
 * set the title bar text through setTitlebarText once its config is loaded.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba2kleague.R;

public class TMAccountLinkActivity extends YinzMenuActivity implements View.OnClickListener,
        TicketmasterAccountLinkFragment.OnNextFromTmLinklistener {

    private EditText usernameField;
    private EditText passwordField;
    private View forgotPassword;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            TicketmasterAccountLinkFragment tmLinkFragment = TicketmasterAccountLinkFragment.newInstance();
            // The link form is added to content_frame under the tag "TmLinkFrag" when onCreate
            // runs without saved state.
            getFragmentManager().beginTransaction().add(R.id.content_frame, tmLinkFragment, "TmLinkFrag").commit();
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.ticketmaster_link_activity);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
    }

    /**
     * Public so the fragment can put the config's "Title" text into the title bar.
     */
    public void setTitlebarText(String title) {
        setTitle(title);
    }

    @Override
    public void onNextFromTmLink(boolean success) {
        // A false result does nothing here, so the form stays open for another try.
        if (success) {
            LoyaltyManager.UserAction userAction = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LINK_ACCOUNT);
            userAction.account_type = AuthenticationType.TICKETMASTER;
            LoyaltyManager.reportAction(this, userAction);
            this.finish();
        }
    }

    @Override
    public void onSkipFromTmLink() {
        // The wait runs on its own thread so the two-second sleep does not block the main thread.
        new Thread() {
            @Override
            public void run() {
                //Start spinner on main thread
                postShowSpinner();

                try {
                    // If the thread is interrupted the wait ends early, and the spinner is still
                    // hidden and the activity still closes.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //Hide spinner and close the activity on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSpinner();
                        finish();
                    }
                });
            }
        }.start();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tm_link;
    }
}
