/*
 * Holds an authorization name and its form factors; both getters turn a missing field into an
 * empty value, so callers never receive null.
 */
package com.belravel.nba.mobile.home.data;

/**
 * One authorization of a DMA (designated market area) response: its name, such as "NO_AUTH", and
 * the device form factors it applies to. Filled by Gson from the DMA endpoint's JSON.
 */
public class DMAAuthorization {

    private String name;
    private String[] formFactors;

    public String getName() {
        return name != null ? name : "";
    }

    public String[] getFormFactors() {
        return formFactors != null ? formFactors : new String[0];
    }
}
