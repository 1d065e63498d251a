/*
 * Binds one metric line: the root LinearLayout also serves as dynamicMainLayout, and title is
 * looked up inside it.
 */
package com.solvilin.client.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilin.client.R

/** View binding of layout daily_progress_row_dynamic_view. */
class DailyProgressRowDynamicViewBinding private constructor(
    val root: LinearLayout,
    val dynamicMainLayout: LinearLayout,
    val title: TextView
) {
    companion object {
        /** Inflates the layout, attaching it to [parent] when [attachToParent] is set. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DailyProgressRowDynamicViewBinding {
            // Inflated with false, so the call returns the inflated root rather than parent, and
            // the cast is to the row's own view.
            val root = inflater.inflate(R.layout.daily_progress_row_dynamic_view, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // The !! throws at inflate time if the layout lacks R.id.title.
            return DailyProgressRowDynamicViewBinding(root, root, root.findViewById<TextView>(R.id.title)!!)
        }
    }
}
