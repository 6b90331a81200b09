/*
 * Labels each account request; every request method sets one in its constructor, and both
 * combined-profile methods share GET_COMBINED_PROFILE.
 */
package com.belravel.nba.mobile.accounts.api;

/**
 * The kinds of account server request; listeners are told which one a result belongs to.
 */
public enum AccountRequestType {
    REGISTER,
    AUTHENTICATE,
    AVAILABLE,
    VERIFY,
    CARRIER_CHECK,
    GET_ACCOUNT_LINKAGES,
    LINK_ACCOUNT,
    UNLINK_ACCOUNT,
    GET_PROFILE_SEGMENT,
    UPDATE_PROFILE_SEGMENT,
    GET_COMBINED_PROFILE,
    GET_SEAT_INFO,
    PW_RESET_BEGIN,
    PW_RESET_VALIDATE,
    PW_RESET_END,
    SEGMENTATION_TICKET,
    SEGMENTATION_TOKEN,
}
