package com.solvilin.client.extensions

import com.solvilin.client.OFSApplication
import com.solvilin.client.helpers.PreferenceHelper

object ColorHelper {
    private const val DEFAULT_SECONDARY_COLOR = "#1565C0"

    /** The site's secondary colour as colour text, or the app's default when none is stored. */
    fun getSecondaryColor(): String =
        PreferenceHelper.defaultPrefs(OFSApplication.getContext()).getString("secondaryColor", null)
            ?: DEFAULT_SECONDARY_COLOR
}
