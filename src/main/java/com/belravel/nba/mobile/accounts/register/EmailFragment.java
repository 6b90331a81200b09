/*
 * The arguments carry the earlier registration data and the step's field configuration, and
 * onCreate reads them. onCreateView binds the views, shows only the field groups the configuration
 * names, applies the configured hints and prefills from the earlier data. Every text change hides
 * the tooltip and enables Next only while the email is non-empty. Next runs validationError, which
 * returns the first message found in a fixed order. On success, a new data object with the earlier
 * authentication type and the filled fields of the visible groups completes the EMAIL step.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba2kleague.R;

import java.util.Locale;

/**
 * First registration step: the email (typed twice) and the profile fields the workflow's
 * "register" step configures (name, phone, date of birth, address). Groups for fields the step
 * does not list stay hidden; with no fields configured only the email is asked. A field marked
 * required must be filled before Next continues; what is wrong is shown in a tooltip.
 */
public class EmailFragment extends Fragment {

    /**
     * Argument keys used by newInstance. Both values travel as Serializable, so the data and
     * config types must stay serializable.
     */
    public static final String ARGUMENT_REGISTRATION_DATA = "EmailFragment registration data";
    public static final String ARGUMENT_STEP_CONFIG = "EmailFragment step config";

    private static final String EMAIL_PATTERN = "[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}";

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView; outside that span they
     * are null.
     */
    @BindView(R.id.next_button) View buttonNext;
    @BindView(R.id.register_input_email) EditText emailEdit;
    @BindView(R.id.register_input_confirm_email) EditText confirmEmailEdit;
    @BindView(R.id.register_input_phone) EditText phoneEdit;
    @BindView(R.id.register_input_fName) EditText fName;
    @BindView(R.id.register_input_LName) EditText lName;
    @BindView(R.id.register_input_street) EditText street;
    @BindView(R.id.register_input_unit) EditText address2;
    @BindView(R.id.register_input_city) EditText city;
    @BindView(R.id.register_input_state) EditText state;
    @BindView(R.id.register_input_postal) EditText zip;
    @BindView(R.id.register_input_date_picker) DatePicker dob;
    @BindView(R.id.input_fullname_group) View nameGroup;
    @BindView(R.id.input_phone_group) View phoneGroup;
    @BindView(R.id.register_input_dob_group) View dobGroup;
    @BindView(R.id.register_input_address_group) View addressGroup;

    /**
     * Found by id rather than bound, so it is null until onCreateView; the tooltip methods check
     * for that.
     */
    private TextView tooltip;
    private Unbinder unbinder;
    private RegistrationWorkflowListener listener;
    /**
     * Never null after onCreate, because missing arguments give an empty object. That object
     * supplies the prefills and the authentication type.
     */
    private RegistrationData registrationData;
    /**
     * May be null. Every lookup goes through hasField or field, which treat a null config or a
     * null field map as no fields at all.
     */
    private SSOConfigData.WorkflowStepConfig stepConfig;

    public static EmailFragment newInstance(RegistrationData data, SSOConfigData.WorkflowStepConfig stepConfig) {
        EmailFragment fragment = new EmailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_REGISTRATION_DATA, data);
        args.putSerializable(ARGUMENT_STEP_CONFIG, stepConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof RegistrationWorkflowListener)) {
            throw new ClassCastException(activity.toString() + " must implement RegistrationWorkflowListener");
        }
        listener = (RegistrationWorkflowListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            registrationData = (RegistrationData) args.getSerializable(ARGUMENT_REGISTRATION_DATA);
            stepConfig = (SSOConfigData.WorkflowStepConfig) args.getSerializable(ARGUMENT_STEP_CONFIG);
        }
        if (registrationData == null) {
            registrationData = new RegistrationData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.yc_register_email_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        tooltip = (TextView) root.findViewById(R.id.register_tooltip);
        tooltip.setVisibility(View.GONE);
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip();
            }
        });

        TextView description = (TextView) root.findViewById(R.id.description);
        // A configured description replaces the default text; an empty one counts as absent.
        if (stepConfig != null && !TextUtils.isEmpty(stepConfig.description)) {
            description.setText(stepConfig.description);
        } else {
            description.setText("Enter your email address to create an account.");
        }
        ((TextView) buttonNext.findViewById(R.id.button_text)).setText("NEXT");

        // A group shows when any of its keys is listed, since only containsKey is checked, even
        // when that key maps to null.
        nameGroup.setVisibility(hasField(SSOConfigData.FormField.FIELD_KEY_FIRST_NAME) || hasField(SSOConfigData.FormField.FIELD_KEY_LAST_NAME) ? View.VISIBLE : View.GONE);
        phoneGroup.setVisibility(hasField(SSOConfigData.FormField.FIELD_KEY_PHONE) ? View.VISIBLE : View.GONE);
        dobGroup.setVisibility(hasField(SSOConfigData.FormField.FIELD_KEY_DOB) ? View.VISIBLE : View.GONE);
        // The address group looks at four keys and not ADDRESS2, so a step listing only ADDRESS2
        // keeps the group hidden.
        addressGroup.setVisibility(hasField(SSOConfigData.FormField.FIELD_KEY_ADDRESS1) || hasField(SSOConfigData.FormField.FIELD_KEY_CITY)
                || hasField(SSOConfigData.FormField.FIELD_KEY_STATE) || hasField(SSOConfigData.FormField.FIELD_KEY_ZIP) ? View.VISIBLE : View.GONE);
        applyHint(emailEdit, SSOConfigData.FormField.FIELD_KEY_EMAIL);
        applyHint(confirmEmailEdit, SSOConfigData.FormField.FIELD_KEY_CONFIRM_EMAIL);
        applyHint(fName, SSOConfigData.FormField.FIELD_KEY_FIRST_NAME);
        applyHint(lName, SSOConfigData.FormField.FIELD_KEY_LAST_NAME);
        applyHint(phoneEdit, SSOConfigData.FormField.FIELD_KEY_PHONE);
        applyHint(street, SSOConfigData.FormField.FIELD_KEY_ADDRESS1);
        applyHint(address2, SSOConfigData.FormField.FIELD_KEY_ADDRESS2);
        applyHint(city, SSOConfigData.FormField.FIELD_KEY_CITY);
        applyHint(state, SSOConfigData.FormField.FIELD_KEY_STATE);
        applyHint(zip, SSOConfigData.FormField.FIELD_KEY_ZIP);

        // Prefilled values, e.g. the email of third party credentials.
        setText(emailEdit, registrationData.getEmail());
        // Both email fields get the same prefill, so a prefilled address already passes the match
        // check.
        setText(confirmEmailEdit, registrationData.getEmail());
        setText(fName, registrationData.getFirstName());
        setText(lName, registrationData.getLastName());
        setText(phoneEdit, registrationData.getPhoneNo());
        // Needed when nothing was prefilled: no text change fires then, and the button would keep
        // whatever state the layout gives it.
        updateNextButton();
        return root;
    }

    /**
     * Presence of the key is enough, so hasField can be true while field returns null for a key
     * mapped to null.
     */
    private boolean hasField(String key) {
        return stepConfig != null && stepConfig.fields != null && stepConfig.fields.containsKey(key);
    }

    private SSOConfigData.FormField field(String key) {
        return stepConfig != null && stepConfig.fields != null ? stepConfig.fields.get(key) : null;
    }

    /**
     * Prefers the configured hint, then the label. With neither, or with no field, the layout's
     * own hint stays.
     */
    private void applyHint(EditText edit, String key) {
        SSOConfigData.FormField f = field(key);
        if (f != null) {
            if (!TextUtils.isEmpty(f.hint)) {
                edit.setHint(f.hint);
            } else if (!TextUtils.isEmpty(f.label)) {
                edit.setHint(f.label);
            }
        }
    }

    /**
     * Leaves a field alone when it already has text or when the value is null or empty; prefilling
     * a null first name changes nothing.
     */
    private static void setText(EditText edit, String value) {
        if (!TextUtils.isEmpty(value) && edit.getText().length() == 0) {
            edit.setText(value);
        }
    }

    /**
     * All reads are trimmed, so input of only spaces counts as empty everywhere: for enabling
     * Next, for the required checks and for what is sent.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * One handler for all ten inputs. It also fires for the prefills, since binding happens before
     * them in onCreateView.
     */
    @OnTextChanged(value = {R.id.register_input_email, R.id.register_input_confirm_email, R.id.register_input_phone,
            R.id.register_input_fName, R.id.register_input_LName, R.id.register_input_street, R.id.register_input_unit,
            R.id.register_input_city, R.id.register_input_state, R.id.register_input_postal},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onInputChanged(Editable editable) {
        hideTooltip();
        updateNextButton();
    }

    private void updateNextButton() {
        // Only the email decides the button state; the other required fields are checked on tap.
        boolean enabled = text(emailEdit).length() > 0;
        buttonNext.setEnabled(enabled);
        View label = buttonNext.findViewById(R.id.button_text);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    /**
     * What is wrong with the input, or null when it may be sent.
     */
    private String validationError() {
        // Checks run in order and the first failure wins: email format, then the confirmation,
        // then required fields in the array's order. For example, empty first and last names
        // report only the first name.
        String email = text(emailEdit);
        if (!email.matches(EMAIL_PATTERN)) {
            return messageFor(SSOConfigData.FormField.FIELD_KEY_EMAIL, "Enter a valid email address.");
        }
        if (!email.equalsIgnoreCase(text(confirmEmailEdit))) {
            return messageFor(SSOConfigData.FormField.FIELD_KEY_CONFIRM_EMAIL, "The email addresses do not match.");
        }
        // The date of birth has no entry because the picker always holds a date.
        String[][] required = {
                {SSOConfigData.FormField.FIELD_KEY_FIRST_NAME, text(fName)},
                {SSOConfigData.FormField.FIELD_KEY_LAST_NAME, text(lName)},
                {SSOConfigData.FormField.FIELD_KEY_PHONE, text(phoneEdit)},
                {SSOConfigData.FormField.FIELD_KEY_ADDRESS1, text(street)},
                {SSOConfigData.FormField.FIELD_KEY_ADDRESS2, text(address2)},
                {SSOConfigData.FormField.FIELD_KEY_CITY, text(city)},
                {SSOConfigData.FormField.FIELD_KEY_STATE, text(state)},
                {SSOConfigData.FormField.FIELD_KEY_ZIP, text(zip)},
        };
        for (String[] pair : required) {
            SSOConfigData.FormField f = field(pair[0]);
            if (f != null && f.isRequired && pair[1].length() == 0) {
                // The message names the configured label, or else the raw key, unless the field's
                // own validation message replaces it.
                String name = !TextUtils.isEmpty(f.label) ? f.label : pair[0];
                return messageFor(pair[0], name + " is required.");
            }
        }
        return null;
    }

    /**
     * A field's non-empty validation message overrides the built-in text for every check on that
     * key.
     */
    private String messageFor(String key, String fallback) {
        SSOConfigData.FormField f = field(key);
        return f != null && !TextUtils.isEmpty(f.validationMessage) ? f.validationMessage : fallback;
    }

    @OnClick(R.id.next_button)
    void onNextClicked() {
        String error = validationError();
        if (error != null) {
            showTooltip(error);
            return;
        }
        // The new object keeps only the authentication type of the earlier data. Other earlier
        // values go through only as the user left them in the inputs.
        RegistrationData data = new RegistrationData(registrationData.getAuthenticationType());
        data.setEmail(text(emailEdit));
        data.put(BelravelAccountManager.KEY_CONFIRM_EMAIL, text(confirmEmailEdit));
        // Only visible groups are sent, and within them only non-empty values. The date of birth
        // is always sent when its group shows, because the picker holds a date even when
        // untouched.
        if (nameGroup.getVisibility() == View.VISIBLE) {
            putIfSet(data, BelravelAccountManager.KEY_FIRST_NAME, text(fName));
            putIfSet(data, BelravelAccountManager.KEY_LAST_NAME, text(lName));
        }
        if (phoneGroup.getVisibility() == View.VISIBLE) {
            putIfSet(data, BelravelAccountManager.KEY_PHONE, text(phoneEdit));
        }
        if (dobGroup.getVisibility() == View.VISIBLE) {
            // The month is zero-based plus one; for example, year 2001, month 11, day 9 gives
            // 2001-12-09.
            data.setDob(String.format(Locale.US, "%04d-%02d-%02d", dob.getYear(), dob.getMonth() + 1, dob.getDayOfMonth()));
        }
        if (addressGroup.getVisibility() == View.VISIBLE) {
            putIfSet(data, BelravelAccountManager.KEY_ADDRESS1, text(street));
            putIfSet(data, BelravelAccountManager.KEY_ADDRESS2, text(address2));
            putIfSet(data, BelravelAccountManager.KEY_CITY, text(city));
            putIfSet(data, BelravelAccountManager.KEY_STATE, text(state));
            putIfSet(data, BelravelAccountManager.KEY_ZIP, text(zip));
        }
        listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.EMAIL, data);
    }

    private static void putIfSet(RegistrationData data, String key, String value) {
        if (value.length() > 0) {
            data.put(key, value);
        }
    }

    private void showTooltip(String message) {
        if (tooltip != null) {
            tooltip.setText(message);
            tooltip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both methods handle a missing tooltip: before onCreateView it reads as hidden, and hiding
     * does nothing.
     */
    public boolean isTooltipShowing() {
        return tooltip != null && tooltip.getVisibility() == View.VISIBLE;
    }

    public void hideTooltip() {
        if (tooltip != null) {
            tooltip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the tooltip is not bound, so it keeps its reference.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
