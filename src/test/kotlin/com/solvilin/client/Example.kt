/*
 * Runs the challenge helpers and the performance-matrix adapter under Robolectric and prints what
 * they produce. It first seeds the preferences a sign-in leaves, then builds a client and a
 * challenge record from sample data, then lays out adapter rows in a real activity and prints each
 * row's title and metric lines. The preferences must be written first, because the colour lookup
 * reads secondaryColor and the tests show createChallenge taking its timezone and client_id from
 * them.
 */
package com.solvilin.client

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilin.client.challenges.data.network.ChGoal
import com.solvilin.client.challenges.data.network.ClientInfo
import com.solvilin.client.challenges.helpers.ChallengeUtils
import com.solvilin.client.challenges.view.adapters.PerformanceMatrixAdapter
import com.solvilin.client.data.response.BuyChallengesInfo
import com.solvilin.client.helpers.PreferenceHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: the app under Robolectric, run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // What the app's sign-in stores.
        PreferenceHelper.defaultPrefs(OFSApplication.getContext()).edit()
            .putString("recentSiteID", "site-7").putString("siteName", "Harbour Gym")
            .putString("clientID", "client-42").putString("timezone", "America/New_York")
            .putString("countryName", "United States").putString("chSourceType", "app")
            .putString("secondaryColor", "#6A1B9A").apply()

        println(ChallengeUtils.createClient(ClientInfo("client-42", "Ada", "Lovelace", "ada@example.com", "555-0100")))
        // startType "rolling" is not ChType.Fixed, so by the tests the record starts today in the
        // site zone rather than on startDate.
        val purchase = BuyChallengesInfo(
            entryID = "ch-1", title = "30 days outdoors", description = "Get outside every day",
            startType = "rolling", startDate = "2026-01-01", endDate = "2026-01-31",
            duration = 30.0, maxGoals = 5.0, attendanceGoal = 12.0,
            goals = arrayListOf(ChGoal("g1", "Walk", true), ChGoal("g2", "Run", false)),
            benefits = arrayListOf("Fresh air")
        )
        println(ChallengeUtils.createChallenge(purchase))

        // setup() takes the activity through create, start and resume, so it can host views.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(content)
        val adapter = PerformanceMatrixAdapter(
            activity,
            arrayListOf(
                "Week 1" to arrayListOf(Triple(true, "5000", "Steps"), Triple(false, "3", "Workouts")),
                "Week 2" to arrayListOf(Triple(true, "8 h", "Sleep"))
            )
        )
        // Drives the adapter as a RecyclerView would: createViewHolder, then bindViewHolder, for
        // each position; here that gives 2 rows for the 2 pairs.
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.createViewHolder(content, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            content.addView(holder.itemView)
        }
        // Prints "Week 1" and its two lines, then "Week 2" and its one line; the adapter test
        // expects line text such as "Steps • 5000".
        for (i in 0 until content.childCount) {
            val row = content.getChildAt(i)
            println((row.findViewById<TextView>(R.id.performanceTitle)!!).text)
            val lines = row.findViewById<LinearLayout>(R.id.performanceMatrixDynamicView)!!
            for (j in 0 until lines.childCount) {
                println("  " + (lines.getChildAt(j).findViewById<TextView>(R.id.title)!!).text)
            }
        }
    }
}
