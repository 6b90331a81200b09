/*
 * Keeps the fields of a registration in the map itself under the KEY_* names, with typed getters
 * and setters over them. Through SSOCredentials it also serves as the credentials of a
 * registration request. The kind of account is held in a separate field, so it is never one of the
 * map's entries.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.util.HashMap;

/**
 * The fields of a new account, keyed by the BelravelAccountManager.KEY_* names (which are also
 * the names sent to the server), and the kind of account registered.
 */
public class RegistrationData extends HashMap<String, String> implements SSOCredentials {

    private static final long serialVersionUID = 5820377021190917447L;

    private AuthenticationType authenticationType;

    public RegistrationData() {
        // Without a type the registration is for a BELRAVEL account.
        this(AuthenticationType.BELRAVEL);
    }

    public RegistrationData(AuthenticationType type) {
        // A null type is kept as given, and getAuthenticationType then returns null.
        authenticationType = type;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(AuthenticationType type) {
        authenticationType = type;
    }

    /**
     * Setting null removes the key instead of storing a null value, so a cleared field leaves no
     * entry in the map; a direct put of null from outside bypasses this.
     */
    private void set(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
    }

    public String getEmail() {
        return get(BelravelAccountManager.KEY_EMAIL);
    }

    public void setEmail(String email) {
        set(BelravelAccountManager.KEY_EMAIL, email);
    }

    public String getPassword() {
        return get(BelravelAccountManager.KEY_PASSWORD);
    }

    public void setPassword(String password) {
        set(BelravelAccountManager.KEY_PASSWORD, password);
    }

    public String getFirstName() {
        return get(BelravelAccountManager.KEY_FIRST_NAME);
    }

    public void setFirstName(String name) {
        set(BelravelAccountManager.KEY_FIRST_NAME, name);
    }

    public String getLastName() {
        return get(BelravelAccountManager.KEY_LAST_NAME);
    }

    public void setLastName(String name) {
        set(BelravelAccountManager.KEY_LAST_NAME, name);
    }

    public String getDob() {
        return get(BelravelAccountManager.KEY_DOB);
    }

    public void setDob(String dob) {
        set(BelravelAccountManager.KEY_DOB, dob);
    }

    public String getGender() {
        return get(BelravelAccountManager.KEY_GENDER);
    }

    public void setGender(String gender) {
        set(BelravelAccountManager.KEY_GENDER, gender);
    }

    public String getPhoneNo() {
        return get(BelravelAccountManager.KEY_PHONE);
    }

    public void setPhoneNo(String phone) {
        set(BelravelAccountManager.KEY_PHONE, phone);
    }
}
