/*
 * Checks ChallengeUtils under Robolectric against real preferences and BSON documents: building a
 * challenge record from a purchase in a site timezone, building a client, reading stored documents
 * back, and turning a query map into a Document. Each test that builds records signs in first,
 * because the expected dates and client_id depend on the stored timezone and clientID. Expected
 * times are worked out with java.time, so they cross-check the helper's own date code.
 */
package com.solvilin.client.challenges.helpers

import com.solvilin.client.OFSApplication
import com.solvilin.client.challenges.data.network.ChArticle
import com.solvilin.client.challenges.data.network.ChDailyAssessment
import com.solvilin.client.challenges.data.network.ChDailyGoals
import com.solvilin.client.challenges.data.network.ChGoal
import com.solvilin.client.challenges.data.network.ChStatus
import com.solvilin.client.challenges.data.network.ChType
import com.solvilin.client.challenges.data.network.ClientInfo
import com.solvilin.client.data.response.BuyChallengesInfo
import com.solvilin.client.helpers.PreferenceHelper
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.bson.Document
import org.bson.types.ObjectId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChallengeUtilsTest {
    /**
     * Same pattern as DateFormat33, the minute-precision text the records hold.
     */
    private val minutes = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val newYork = "America/New_York"
    /**
     * Three goals, one of them selected, so a maxGoals of 5.0 can be seen capped at the goal count
     * of 3.
     */
    private val goals = arrayListOf(ChGoal("g1", "Walk", true), ChGoal("g2", "Run", false), ChGoal("g3", "Swim", false))

    /**
     * Stores only the two keys these tests rely on: timezone, and clientID as "c1".
     */
    private fun signIn(timezone: String) {
        PreferenceHelper.defaultPrefs(OFSApplication.getContext()).edit()
            .putString("timezone", timezone).putString("clientID", "c1").commit()
    }

    /**
     * endDate is start plus 9 days and duration is 10, so the two rules can be told apart: a fixed
     * challenge keeps the given end, while any other type adds the duration.
     */
    private fun purchase(startType: String, start: LocalDate, maxGoals: Double = 5.0) = BuyChallengesInfo(
        entryID = "ch-1", title = "Outdoors", description = "Go out", startType = startType,
        startDate = start.toString(), endDate = start.plusDays(9).toString(),
        duration = 10.0, maxGoals = maxGoals, attendanceGoal = 4.0, goals = goals
    )

    /**
     * Midnight of day in zone, written as UTC DateFormat33 text; for example 2026-01-01 in New
     * York, at UTC-5, gives "2026-01-01 05:00".
     */
    private fun midnightInUtc(day: LocalDate, zone: String) =
        day.atStartOfDay(ZoneId.of(zone)).withZoneSameInstant(ZoneOffset.UTC).format(minutes)

    @Test
    fun fixedChallengeTurnsActiveOnItsStartDayInTheSiteZoneAndKeepsItsDates() {
        signIn(newYork)
        // Today is taken in the site zone, because the status is expected to follow the site's day
        // rather than the device's.
        val today = LocalDate.now(ZoneId.of(newYork))
        val record = ChallengeUtils.createChallenge(purchase(ChType.Fixed.value, today))
        assertEquals(ChStatus.Active.value, record.challenge_status)
        assertEquals(midnightInUtc(today, newYork), record.challenge_start_date)
        assertEquals(midnightInUtc(today.plusDays(9), newYork), record.challenge_end_date)
        // A fixed start one day ahead must stay pending.
        val tomorrow = ChallengeUtils.createChallenge(purchase(ChType.Fixed.value, today.plusDays(1)))
        assertEquals(ChStatus.Pending.value, tomorrow.challenge_status)
    }

    @Test
    fun otherChallengeStartsTodayRunsItsDurationCapsGoalsAndEmptiesNullLists() {
        signIn("Asia/Kolkata")
        // The 2020 start date is expected to be ignored for a non-fixed type; the start is today's
        // midnight in Kolkata.
        val record = ChallengeUtils.createChallenge(purchase("rolling", LocalDate.of(2020, 1, 1)))
        val start = midnightInUtc(LocalDate.now(), "Asia/Kolkata")
        assertEquals(start, record.challenge_start_date)
        // The end is the start plus duration, 10 days, not the purchase's endDate.
        assertEquals(LocalDateTime.parse(start, minutes).plusDays(10).format(minutes), record.challenge_end_date)
        assertEquals(ChStatus.Active.value, record.challenge_status)
        assertEquals("c1", record.client_id)
        assertEquals(3, record.max_goals)
        assertEquals(2, ChallengeUtils.createChallenge(purchase("rolling", LocalDate.now(), 2.0)).max_goals)
        // These lists were null in the purchase and are expected back as empty lists.
        assertTrue(record.assessment.isEmpty() && record.articles.isEmpty() && record.assessment_days.isEmpty())
        assertTrue(record.challenge_benefits.isEmpty() && record.package_names.isEmpty())
    }

    @Test
    fun createClientStampsOneTimeAndAndroid() {
        signIn(newYork)
        val client = ChallengeUtils.createClient(ClientInfo("c1", "Ada", "Lovelace", "ada@example.com", "555"))
        assertEquals("Ada", client.client_fname)
        // Equal stamps show that one time is used for both fields.
        assertEquals(client.createdAt, client.updatedAt)
        assertEquals("android", client.platform)
    }

    @Test
    fun getClientKeepsTheIdAndGivesNullTextForMissingFields() {
        val id = ObjectId()
        val client = ChallengeUtils.getClient(Document("_id", id).append("client_id", "c1"))
        assertEquals(id, client._id)
        assertEquals("c1", client.client_id)
        // A missing key is expected back as the text "null", not a Kotlin null.
        assertEquals("null", client.client_email)
    }

    @Test
    fun getChallengeRebuildsNestedEntries() {
        val stored = Document("challenge_id", "ch-1").append("max_goals", 2)
            .append("goals", arrayListOf(Document("id", "g1").append("name", "Walk").append("isSelected", true)))
            .append("articles", arrayListOf(Document("id", "a1").append("name", "Why").append("isRead", false)))
            .append("dailyGoals", arrayListOf(Document("day", 2).append("goals", Document("g1", true))))
            .append("dailyAssessment", arrayListOf(Document("assessments", Document("weight", "70"))))
        val record = ChallengeUtils.getChallenge(arrayListOf(stored)).single()
        assertEquals("ch-1", record.challenge_id)
        assertEquals(2, record.max_goals)
        assertEquals(listOf(ChGoal("g1", "Walk", true)), record.goals)
        assertEquals(listOf(ChArticle("a1", "Why", false)), record.articles)
        assertEquals(listOf(ChDailyGoals(2, hashMapOf("g1" to true))), record.dailyGoals)
        // An entry with no day is expected to get -1.
        assertEquals(listOf(ChDailyAssessment(-1, hashMapOf("weight" to "70"))), record.dailyAssessment)
        assertEquals("null", record.challenge_title)
    }

    @Test
    fun getChallengeThrowsOnAGoalWhoseSelectionIsNotABoolean() {
        val stored = Document("goals", arrayListOf(Document("id", "g1").append("isSelected", "yes")))
        // A "yes" for isSelected is expected to throw ClassCastException rather than be converted.
        assertThrows(ClassCastException::class.java) { ChallengeUtils.getChallenge(arrayListOf(stored)) }
    }

    @Test
    fun convertQueryKeepsStringIntAndBooleanAndDropsLong() {
        val query = ChallengeUtils.convertQuery(hashMapOf("site_id" to "s1", "day" to 3, "done" to true, "big" to 5L))
        // The Long 5L is expected to be dropped; only the String, Int and Boolean values reach the
        // Document.
        assertEquals(Document("site_id", "s1").append("day", 3).append("done", true), query)
    }
}
