/*
 * Callback through which each recovery screen reports the state it has just finished to whatever
 * drives the workflow.
 */
package com.belravel.nba.mobile.accounts;

/**
 * Told by the password recovery screens when the user has finished a step; data is the
 * ForgotPasswordData of the step, or null.
 */
public interface PasswordRecoveryWorkflowListener {

    void onStepCompleted(YCForgotPasswordActivity.RecoveryState completedState, Object data);
}
