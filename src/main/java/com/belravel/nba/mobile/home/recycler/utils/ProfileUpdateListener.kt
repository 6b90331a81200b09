/*
 * Lets the form's owner hear of every edit, receiving the full map of changed values each time.
 */
package com.belravel.nba.mobile.home.recycler.utils

/**
 * Told each time the user changes a value of the profile form: the map holds every edited value,
 * keyed by profile key.
 */
interface ProfileUpdateListener {
    fun onProfileUpdated(profileMap: Map<String, String>)
}
