/*
 * Collects a Ticketmaster account ID and PIN and links the account through
 * BelravelAccountManager.linkAccount. The link button is enabled only while both fields are
 * non-empty. Once the activity exists, a config XML is fetched on a background thread, and its
 * Title and Header text are applied on the main thread. The host must implement
 * OnNextFromTmLinklistener, which onAttach enforces, and be a YinzMenuActivity, because the
 * spinner calls cast to it. Success reports onNextFromTmLink(true). Failure re-enables the inputs,
 * clears the PIN and shows the server's error popup. Skip is passed straight to the host.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

public class TicketmasterAccountLinkFragment extends Fragment {

    private TextView headerText, accountFieldLabel;
    private View loginButton, forgotPassword, img_enterId_tip, skipNextButton;
    private EditText accountField, pinField;

    private Node configNode;

    private OnNextFromTmLinklistener listener;
    public static final boolean DEBUG = false;


    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static TicketmasterAccountLinkFragment newInstance() {
        TicketmasterAccountLinkFragment f = new TicketmasterAccountLinkFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }


    public TicketmasterAccountLinkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.amex_ticketmaster_link_login_fragment, container, false);

        headerText = (TextView) v.findViewById(R.id.link_account_header_text);

        accountFieldLabel = (TextView) v.findViewById(R.id.account_field_label);
        // The label depends on the app ID, as getAccountName shows.
        accountFieldLabel.setText(getAccountName());

        forgotPassword = v.findViewById(R.id.login_tm_forgot_passwd);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForgotPasswd();
            }
        });

        loginButton = v.findViewById(R.id.btn_link_TMId);
        // The button starts disabled, and the field watchers enable it through validate once both
        // fields have text.
        loginButton.setEnabled(false);

        TextView tv_btn_text = (TextView) loginButton.findViewById(R.id.button_text);
        // Each button contains its own child with id button_text, so findViewById on the button
        // finds that button's label.
        tv_btn_text.setText("LINK ACCOUNT");

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                onClickLoginBtn();
            }});

        skipNextButton = v.findViewById(R.id.btn_skip);
        skipNextButton.setEnabled(true);

        tv_btn_text = (TextView) skipNextButton.findViewById(R.id.button_text);
        tv_btn_text.setText("SKIP FOR NOW");

        skipNextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The listener is null until onAttach runs, so a tap before attachment is ignored.
                if (listener != null) {
                    listener.onSkipFromTmLink();
                }
            }});

        accountField = (EditText) v.findViewById(R.id.input_tm_email);
        accountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // This is re-evaluated after every edit of either field, so clearing one field
                // disables the button again.
                setNextButtonEnabled(validate());
            }
        });

        pinField = (EditText) v.findViewById(R.id.input_tm_passwd);
        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                setNextButtonEnabled(validate());
            }
        });

        img_enterId_tip = v.findViewById(R.id.img_tool_tip);
        img_enterId_tip.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v)
            {
            }});

        return v;
    }

    private String getAccountName() {
        // Only the "NBA_BKN" app gets the alternate label.
        if (Config.APP_ID.equals("NBA_BKN"))
            return "Chant Account ID";

        return "Account ID";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs in onActivityCreated, so getActivity is set when loadConfig casts it to show
        // the spinner.
        loadConfig(getResources().getString(R.string.ticketmaster_link_account_config_url));
    }

    private void loadConfig(final String url) {
        // A null or empty URL skips both the spinner and the fetch, and the header keeps its
        // layout text.
        if (url == null || url.length() == 0)
            return;

        ((YinzMenuActivity) getActivity()).showSpinner();

        // The network call runs off the main thread. Results come back through runOnUiThread and
        // the posted spinner hide.
        Thread thread = new Thread() {
            @Override
            public void run() {
                loadConfigSync(url);
            }
        };

        thread.start();
    }

    private void loadConfigSync(final String url){
        Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,true, true, false);

        if(c.dataValid){
            DLog.v("Data is valid");
            // configNode is assigned on the background thread and read later in populate on the
            // main thread.
            configNode = NodeFactory.nodeFromBytes(c.data);
            Activity activity = getActivity();
            // If the fragment has been detached by the time the response arrives, the views are
            // left alone.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populate();
                    }
                });
            }
        } else {
            DLog.v("Data NOT valid: response code: " + c.code);
        }
        // The spinner is hidden whether or not the data was valid.
        Activity host = getActivity();
        if (host != null) {
            ((YinzMenuActivity) host).postHideSpinner();
        }
    }

    private void populate() {
        Activity activity = getActivity();
        // The title is set only when the host is TMAccountLinkActivity, but the header is set for
        // any host.
        if (activity instanceof TMAccountLinkActivity) {
            ((TMAccountLinkActivity) activity).setTitlebarText(configNode.getTextForChild("Title"));
        }
        headerText.setText(configNode.getTextForChild("Header"));
    }

    private void startForgotPasswd() {
        Intent i = new Intent(getActivity(), WebActivity.class);
        // The URL resource is looked up by name at runtime through ResourceCache, not by a
        // compiled id.
        i.putExtra("Web activity extra url", getString(ResourceCache.retrieveStringResourceId(getActivity(), "ticketmaster_forgot_password_url")));
        i.putExtra("Web activity extra title","FORGOT PASSWORD");
        startActivity(i);
    }

    private void setNextButtonEnabled(boolean en){
        loginButton.setEnabled(en);
        // The inner label is toggled too, so its enabled-state look follows the button.
        loginButton.findViewById(R.id.button_text).setEnabled(en);
    }

    private void onClickLoginBtn() {

        String pin = pinField.getText().toString();
        String username = accountField.getText().toString();

        // The account ID is checked first, so with both fields empty only the account ID message
        // appears.
        if (username.length() == 0)
            Popup.popup(getActivity(), "Account ID Missing", "Please enter your account ID or email address.");
        else if (pin.length() == 0)
            Popup.popup(getActivity(), "PIN Missing", "Please enter your account PIN.");
        else {
            ((YinzMenuActivity) getActivity()).postShowSpinner();
            // The inputs and button stay disabled while the request is pending. Only the failure
            // path re-enables them.
            accountField.setEnabled(false);
            pinField.setEnabled(false);
            loginButton.setEnabled(false);

            AccountCredentials credentials = new AccountCredentials(AuthenticationType.TICKETMASTER, username, pin);

            BelravelAccountManager.linkAccount(new TicketmasterLoginRequestListener(), credentials);
        }
    }

    //make sure this fragment's activity implements the callback
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast happens at attach time, so a host that does not implement the interface
            // fails at once with a named message.
            listener = (OnNextFromTmLinklistener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TmAccountLink.OnNextFromTmLinklistener");
        }
    }

    public interface OnNextFromTmLinklistener {
        void onNextFromTmLink(boolean success);

        void onSkipFromTmLink();
    }

    private boolean validate(){
        // Length checks only, with no trimming, so spaces alone count as input.
        return accountField.getText().toString().length() != 0
                && pinField.getText().toString().length() != 0;
    }



    private class TicketmasterLoginRequestListener implements BelravelAccountManager.AccountRequestListener {

        @Override
        public void onSuccess(AccountRequestType method, Object response) {
            DLog.v("Ticketmaster", "Authentication success!");
            // The spinner hide is skipped if the fragment is detached, but the host is still
            // notified through the listener saved in onAttach.
            YinzMenuActivity activity = (YinzMenuActivity) getActivity();
            if (activity != null)
                activity.postHideSpinner();
            listener.onNextFromTmLink(true);
        }

        @Override
        public void onFailure(AccountRequestType method, int statusCode, SSOErrorResponse errorResponse) {
            // errorResponse is read here and again for the popup below.
            DLog.v("Ticketmaster", "Authentication error -- code: " + statusCode + ", message: " + errorResponse.errorMessage);
            
            // The view changes go through runOnUiThread, so they happen on the main thread
            // whichever thread delivers the callback. Only the PIN is cleared; the account ID is
            // kept for a retry. A fragment already detached has nothing to update.
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accountField.setEnabled(true);
                    pinField.setEnabled(true);
                    loginButton.setEnabled(true);
                    pinField.setText("");
                }
            });
            
            ((YinzMenuActivity) getActivity()).postHideSpinner();
            // The popup shows the title and message from the SSO error response.
            Popup.popup(getActivity(), errorResponse.errorTitle, errorResponse.errorMessage);
        }
    }
}
