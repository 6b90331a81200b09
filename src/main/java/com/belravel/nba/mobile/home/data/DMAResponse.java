/*
 * Gives Gson a target for one entry of the DMA endpoint's JSON array. Its getters never return
 * null, so callers need no null checks.
 */
package com.belravel.nba.mobile.home.data;

/**
 * The DMA (designated market area) answer for one game: the game id and the authorizations the
 * user's area has for it. Filled by Gson from the DMA endpoint's JSON array.
 */
public class DMAResponse {

    private String currentGameId;
    private DMAAuthorization[] authorizations;

    /**
     * Returns "" when the JSON had no currentGameId.
     */
    public String getCurrentGameId() {
        return currentGameId != null ? currentGameId : "";
    }

    /**
     * Returns a new empty array when the JSON had no authorizations, so callers can loop over the
     * result without a check.
     */
    public DMAAuthorization[] getAuthorizations() {
        return authorizations != null ? authorizations : new DMAAuthorization[0];
    }
}
