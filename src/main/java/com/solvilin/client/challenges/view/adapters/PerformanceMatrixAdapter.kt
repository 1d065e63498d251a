/*
 * Shows a scrolling list of titled groups, each holding entries that carry a flag and two text
 * parts. Each group is one RecyclerView row with a circular icon tinted in the secondary color,
 * and its entries are inflated as child views into a container inside that row. Data passes from
 * the constructor list through onBindViewHolder to ChildViewHolder.bind, which rebuilds the row's
 * children on every bind.
 */
package com.solvilin.client.challenges.view.adapters

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.solvilin.client.R
import com.solvilin.client.databinding.DailyProgressRowDynamicViewBinding
import com.solvilin.client.databinding.PerformanceMatrixRowBinding
import com.solvilin.client.extensions.ColorHelper
import com.solvilin.client.extensions.setCircleContainedDrawable

/**
 * An Activity is required because bind inflates entry views with its layoutInflater; each Pair is
 * one row, with the heading first and the entries second.
 */
class PerformanceMatrixAdapter(
    private val mContext: Activity,
    private var performanceMetricTextDataArray: ArrayList<Pair<String,
            ArrayList<Triple<Boolean, String, String>>>>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = PerformanceMatrixRowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChildViewHolder(itemBinding)
    }

    /**
     * Counts groups, not entries, so a group with an empty entry list still takes a row.
     */
    override fun getItemCount(): Int = performanceMetricTextDataArray.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder returns a ChildViewHolder for every view type.
        val currentItem = performanceMetricTextDataArray[position]
        (holder as ChildViewHolder).bind(currentItem)
    }

    inner class ChildViewHolder(
        private val performanceMatrixRowBinding: PerformanceMatrixRowBinding
    ) :
        RecyclerView.ViewHolder(performanceMatrixRowBinding.root) {
        fun bind(
            matrixRow: Pair<String,
                    ArrayList<Triple<Boolean, String, String>>>
        ) {
            performanceMatrixRowBinding.performanceTitle.text = matrixRow.first
            // Color.parseColor throws IllegalArgumentException if the secondary color string
            // cannot be parsed.
            performanceMatrixRowBinding.imageView.imageTintList = ColorStateList.valueOf(
                Color.parseColor(ColorHelper.getSecondaryColor())
            )
            // Alpha 40 out of 255 gives the circle behind the icon about 16% opacity of the same
            // hue.
            performanceMatrixRowBinding.performanceImageLayout.setCircleContainedDrawable(
                ColorUtils.setAlphaComponent(
                    Color.parseColor(ColorHelper.getSecondaryColor()),
                    40
                )
            )
            val dataList = matrixRow.second
            val inflater: LayoutInflater = mContext.layoutInflater
            // Recycled holders keep the children of the last row they showed, so without this
            // clear the entries would pile up.
            performanceMatrixRowBinding.performanceMatrixDynamicView.removeAllViews()
            // One row per metric; the icon shows whether it was achieved (green tick) or not (red cross)
            for (item in dataList) {
                // Inflated with attachToRoot false, because the view is added to the container
                // explicitly below.
                val performanceItemBinding =
                    DailyProgressRowDynamicViewBinding.inflate(
                        inflater,
                        performanceMatrixRowBinding.performanceMatrixDynamicView,
                        false
                    )
                // For example, Triple(true, "5 km", "Run") shows "Run • 5 km".
                performanceItemBinding.title.text = item.third + " • " + item.second
                if (item.first) {
                    performanceItemBinding.title.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.booked,
                        0,
                        0,
                        0
                    )
                    // Index 0 is the left drawable that was just set, so this tint applies to that
                    // icon.
                    performanceItemBinding.title.compoundDrawables[0].setTint(
                        ContextCompat.getColor(mContext, R.color.green)
                    )
                } else {
                    performanceItemBinding.title.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_cross_groo,
                        0,
                        0,
                        0
                    )
                    performanceItemBinding.title.compoundDrawables[0].setTint(
                        ContextCompat.getColor(mContext, R.color.red)
                    )
                }
                performanceMatrixRowBinding.performanceMatrixDynamicView.addView(
                    performanceItemBinding.dynamicMainLayout
                )
            }
        }
    }
}
