/*
 * Binds one row of the performance matrix: a title, an image inside a FrameLayout, and a
 * LinearLayout that holds the row's metric lines, which the tests read through the title of each
 * child.
 */
package com.solvilin.client.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilin.client.R

/** View binding of layout performance_matrix_row. */
class PerformanceMatrixRowBinding private constructor(
    val root: LinearLayout,
    val performanceImageLayout: FrameLayout,
    val imageView: ImageView,
    val performanceTitle: TextView,
    val performanceMatrixDynamicView: LinearLayout
) {
    companion object {
        /** Inflates the layout, attaching it to [parent] when [attachToParent] is set. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PerformanceMatrixRowBinding {
            // Inflated detached, so the cast applies to the row's own root while parent still
            // supplies layout params.
            val root = inflater.inflate(R.layout.performance_matrix_row, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            // Each !! throws NullPointerException here if the layout lacks that id, rather than
            // failing later where the view is used.
            return PerformanceMatrixRowBinding(
                root,
                root.findViewById<FrameLayout>(R.id.performanceImageLayout)!!,
                root.findViewById<ImageView>(R.id.imageView)!!,
                root.findViewById<TextView>(R.id.performanceTitle)!!,
                root.findViewById<LinearLayout>(R.id.performanceMatrixDynamicView)!!
            )
        }
    }
}
