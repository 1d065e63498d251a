package com.solvilin.client.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Gives the view an oval background filled with [color]. */
fun View.setCircleContainedDrawable(color: Int) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }
}
