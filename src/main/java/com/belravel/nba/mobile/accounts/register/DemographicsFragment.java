/*
 * Shows a date picker, a gender choice and a phone field. On the button press it builds a data
 * object holding only the fields the user actually set, then completes the DEMOGRAPHICS step of
 * the attached registration activity. The date counts as set only after the picker reports a
 * change, tracked in a flag that the picker's listener sets.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba2kleague.R;

import java.util.Locale;

/**
 * Optional registration step for the date of birth, gender and phone number. Fields the user
 * leaves alone stay null in the step's data.
 */
public class DemographicsFragment extends Fragment {

    private RegistrationWorkflowListener listener;

    private DatePicker dobPicker;
    private RadioGroup genderGroup;
    private EditText phoneEdit;
    /**
     * Starts false and turns true on any picker change, even a change back to the starting date;
     * nothing resets it while the fragment lives.
     */
    private boolean dobChanged;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof RegistrationWorkflowListener)) {
            throw new ClassCastException(activity.toString() + " must implement RegistrationWorkflowListener");
        }
        listener = (RegistrationWorkflowListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.yc_demographics_fragment, container, false);

        dobPicker = (DatePicker) root.findViewById(R.id.register_input_date_picker);
        // Months are zero-based here, so the picker starts on 1 January 1990. Left untouched, that
        // date is not sent.
        dobPicker.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dobChanged = true;
            }
        });
        genderGroup = (RadioGroup) root.findViewById(R.id.register_input_gender);
        phoneEdit = (EditText) root.findViewById(R.id.register_input_phone);

        View nextButton = root.findViewById(R.id.next_button);
        ((TextView) nextButton.findViewById(R.id.button_text)).setText("CREATE ACCOUNT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        return root;
    }

    private void onNextClicked() {
        RegistrationData data = new RegistrationData();
        if (dobChanged) {
            // getMonth is zero-based, hence the +1. For example, 5 March 1992 gives month 2 and
            // the string 1992-03-05. Locale.US keeps the digits ASCII.
            data.setDob(String.format(Locale.US, "%04d-%02d-%02d", dobPicker.getYear(), dobPicker.getMonth() + 1, dobPicker.getDayOfMonth()));
        }
        // With no button checked the id is -1, which matches neither branch, so the gender stays
        // unset.
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.register_gender_male) {
            data.setGender("M");
        } else if (checked == R.id.register_gender_female) {
            data.setGender("F");
        }
        // A phone of only spaces trims to empty and is left out.
        String phone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            data.setPhoneNo(phone);
        }
        listener.onStepCompleted(YCRegisterAccountActivity.RegistrationState.DEMOGRAPHICS, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
