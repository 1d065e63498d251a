/*
 * Binds rows of PerformanceMatrixAdapter by hand in a Robolectric activity and checks what a bound
 * row shows: the pair's title, an image tinted with the stored secondary colour, and one line per
 * metric. A true flag is expected to show R.drawable.booked in green, and a false flag
 * R.drawable.ic_cross_groo in red. Binding the same holder to another position must replace the
 * lines, not add to them.
 */
package com.solvilin.client.challenges.view.adapters

import android.app.Activity
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilin.client.R
import com.solvilin.client.extensions.ColorHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PerformanceMatrixAdapterTest {
    @Test
    fun rowShowsItsMetricsMarkedAndRebindingReplacesThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = LinearLayout(activity)
        val adapter = PerformanceMatrixAdapter(
            activity,
            arrayListOf(
                "Week 1" to arrayListOf(Triple(true, "5000", "Steps"), Triple(false, "3", "Workouts")),
                "Week 2" to arrayListOf(Triple(true, "8 h", "Sleep"))
            )
        )
        val holder = adapter.createViewHolder(parent, 0)
        adapter.bindViewHolder(holder, 0)
        val row = holder.itemView
        val lines = row.findViewById<LinearLayout>(R.id.performanceMatrixDynamicView)!!
        assertEquals("Week 1", row.findViewById<TextView>(R.id.performanceTitle)!!.text.toString())
        assertEquals(
            Color.parseColor(ColorHelper.getSecondaryColor()),
            row.findViewById<ImageView>(R.id.imageView)!!.imageTintList!!.defaultColor
        )
        assertEquals(2, lines.childCount)
        // Each line is expected as "name • value", which is the Triple's third element, then its
        // second.
        val marks = listOf(
            Triple("Steps • 5000", R.drawable.booked, R.color.green),
            Triple("Workouts • 3", R.drawable.ic_cross_groo, R.color.red)
        )
        marks.forEachIndexed { i, (text, drawable, colour) ->
            val title = lines.getChildAt(i).findViewById<TextView>(R.id.title)!!
            assertEquals(text, title.text.toString())
            // compoundDrawables[0] is the left drawable.
            val icon = title.compoundDrawables[0]
            assertEquals(drawable, shadowOf(icon).createdFromResId)
            // The tint is read from the drawable's private mBlendModeFilter field, so this check
            // depends on the platform's Drawable internals.
            val tint = ReflectionHelpers.getField<BlendModeColorFilter>(icon, "mBlendModeFilter")
            assertEquals(activity.getColor(colour), tint.color)
        }

        // Rebinding to "Week 2" leaves 1 line, so the old lines are cleared before the new ones
        // are added.
        adapter.bindViewHolder(holder, 1)
        assertEquals(1, lines.childCount)
    }
}
