/*
 * Implemented by the registration activity. Each step fragment casts its activity to this type in
 * onAttach and reports through it.
 */
package com.belravel.nba.mobile.accounts.register;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Told by the registration screens when the user has finished a step, with the fields the step
 * collected (or null).
 */
public interface RegistrationWorkflowListener {

    void onStepCompleted(YCRegisterAccountActivity.RegistrationState state, RegistrationData data);
}
