/*
 * Gives every caller the same default SharedPreferences, where the sign-in values and the colour
 * are read.
 */
package com.solvilin.client.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {
    /** The app's default shared preferences. */
    fun defaultPrefs(context: Context?): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
