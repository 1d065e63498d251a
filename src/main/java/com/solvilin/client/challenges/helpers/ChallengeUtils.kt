/*
 * Turns a purchased challenge or client profile into MyChallengeInfo and MyClientInfo records,
 * reads those records back from BSON Documents, and turns a flat filter map into a Document.
 * createChallenge and createClient combine the incoming object with values read fresh from default
 * preferences on each call; a missing preference key becomes an empty string. Dates are moved
 * between the site timezone and UTC with the date extension helpers. getClient and getChallenge
 * read each field by key with safe casts, so a missing or mistyped field becomes a default instead
 * of failing. The object keeps no state of its own, so the functions can be called in any order.
 */
package com.solvilin.client.challenges.helpers

import android.util.Log
import com.solvilin.client.OFSApplication
import com.solvilin.client.R
import com.solvilin.client.challenges.data.network.ChArticle
import com.solvilin.client.challenges.data.network.ChAssessment
import com.solvilin.client.challenges.data.network.ChDailyAssessment
import com.solvilin.client.challenges.data.network.ChDailyGoals
import com.solvilin.client.challenges.data.network.ChGoal
import com.solvilin.client.challenges.data.network.ChStatus
import com.solvilin.client.challenges.data.network.ChType
import com.solvilin.client.challenges.data.network.ClientInfo
import com.solvilin.client.challenges.data.network.MyChallengeInfo
import com.solvilin.client.challenges.data.network.MyClientInfo
import com.solvilin.client.data.response.BuyChallengesInfo
import com.solvilin.client.extensions.DateFormat
import com.solvilin.client.extensions.challengesGetNextDateFromADate
import com.solvilin.client.extensions.convertMobileTimeToTimezoneTime
import com.solvilin.client.extensions.convertTimeZoneToUTC
import com.solvilin.client.extensions.getCurrentDate
import com.solvilin.client.extensions.getDate
import com.solvilin.client.extensions.getDateInLocalFormatFromUTC
import com.solvilin.client.extensions.getDateString
import com.solvilin.client.extensions.getTimeZoneDateInUTC
import com.solvilin.client.helpers.PreferenceHelper
import java.util.Date
import org.bson.Document

object ChallengeUtils {
    /**
     * Builds a new challenge record in four steps: copy the purchase lists, read site settings
     * from preferences, work out start, end and join dates and the status, then cap the goal
     * count.
     */
    fun createChallenge(challenge: BuyChallengesInfo): MyChallengeInfo {
        val goalsList = arrayListOf<ChGoal>()
        val assessments = arrayListOf<ChAssessment>()
        val articles = arrayListOf<ChArticle>()
        val dailyGoalsList = arrayListOf<ChDailyGoals>()
        val dailyAssessmentsList = arrayListOf<ChDailyAssessment>()
        val assessmentDaysList = arrayListOf<Int>()
        val benefitsList = arrayListOf<String>()
        val packageList = arrayListOf<String>()

        // A null list in the purchase info leaves the matching copy empty rather than failing, so
        // the record always holds non-null lists.
        challenge.assessment?.also { assessmentsArray ->
            if (assessmentsArray.isNotEmpty()) {
                assessments.addAll(assessmentsArray)
            }
        }
        challenge.goals?.also { goalArray ->
            if (goalArray.isNotEmpty()) {
                goalsList.addAll(goalArray)
            }
        }

        // Articles, assessment days, benefits and package names are copied without an emptiness
        // check; adding an empty list adds nothing, so the result is the same.
        challenge.articles?.also { articlesArray ->
            articles.addAll(articlesArray)
        }

        challenge.assessmentDays?.also { assessmentDays ->
            assessmentDaysList.addAll(assessmentDays)
        }
        challenge.benefits?.also { benefitArray ->
            benefitsList.addAll(benefitArray)
        }
        challenge.packageName?.also { packageArray ->
            packageList.addAll(packageArray)
        }

        // siteTimeZone is passed to every date conversion below, so an unset "timezone" key sends
        // an empty string into those helpers.
        val prefs = PreferenceHelper.defaultPrefs(OFSApplication.getContext())
        val siteId = prefs.getString("recentSiteID", null) ?: ""
        val siteName = prefs.getString("siteName", null) ?: ""
        val userId = prefs.getString("clientID", null) ?: ""
        val siteTimeZone = prefs.getString("timezone", null) ?: ""
        val countryName = prefs.getString("countryName", null) ?: ""
        val chSourceType = prefs.getString("chSourceType", null) ?: ""

        // Falls back to an empty name when there is no application context.
        val corpName = OFSApplication.getContext()?.resources?.getString(R.string.app_name) ?: ""

        // The purchase dates are read as DateFormat2 in the site timezone and kept as UTC
        // DateFormat33 text. They are var because the non-fixed branch below replaces both of
        // them.
        var challengeStartDate =
            challenge.startDate.convertTimeZoneToUTC(
                currentformat = DateFormat.DateFormat2.value,
                outputformat = DateFormat.DateFormat33.value,
                timeZone = siteTimeZone
            )
        var challengeEndDate =
            challenge.endDate.convertTimeZoneToUTC(
                currentformat = DateFormat.DateFormat2.value,
                outputformat = DateFormat.DateFormat33.value,
                timeZone = siteTimeZone
            )

        // The current moment is formatted as DateFormat33, passed through convertTimeZoneToUTC
        // with the site timezone, and output as DateFormat13. The same value is used for the join
        // date, createdAt and updatedAt, so all three match on a new record.
        val todayDate =
            Date().getDateString(DateFormat.DateFormat33.value)
                .convertTimeZoneToUTC(
                    currentformat = DateFormat.DateFormat33.value,
                    outputformat = DateFormat.DateFormat13.value,
                    timeZone = siteTimeZone
                )

        // Active is the default; only the Fixed branch can leave a challenge Pending.
        var newStatus = ChStatus.Active.value

        if (challenge.startType == ChType.Fixed.value) {
            // A fixed challenge stays pending until its start day has been reached in the site's timezone
            newStatus = ChStatus.Pending.value
            // Converts the stored UTC start back to site-local DateFormat33 text, so it can be
            // compared with today's local midnight on the same basis.
            val challengeStartLocalTime =
                challengeStartDate.getDateInLocalFormatFromUTC(
                    currentFormat = DateFormat.DateFormat33.value,
                    timezone = siteTimeZone
                )
            // The device's current date and time are converted into the site timezone and reduced
            // to a DateFormat2 date. A null result falls back to the device's own date on the next
            // line.
            val todayDateTimeZone =
                Date().getDateString(format = DateFormat.DateFormat13.value)
                    .convertMobileTimeToTimezoneTime(
                        currentFormat = DateFormat.DateFormat13.value,
                        outputformat = DateFormat.DateFormat2.value,
                        timezone = siteTimeZone
                    )

            // Today's date in the site's zone is already local, so its midnight is compared as it is.
            val todayDateLocalTime =
                (todayDateTimeZone ?: Date().getCurrentDate(DateFormat.DateFormat2.value)).plus(" 00:00")
            // The challenge becomes Active when its local start is at or before today's local
            // midnight. A start at 00:00 on day 10, checked on day 10, compares equal and is
            // Active. A start at 09:00 on day 10 is later than that day's midnight, so it stays
            // Pending until day 11.
            if (challengeStartLocalTime.getDate(currentformat = DateFormat.DateFormat33.value) <=
                todayDateLocalTime.getDate(currentformat = DateFormat.DateFormat33.value)
            ) {
                newStatus = ChStatus.Active.value
            }
        } else {
            // Other challenges start today and run for their duration
            val localStartDate = Date().getDateString(DateFormat.DateFormat2.value).plus(" 00:00")
            // That local midnight is read as site-zone time and stored as UTC, replacing the date
            // from the purchase info.
            challengeStartDate = localStartDate.getTimeZoneDateInUTC(
                outputFormat = DateFormat.DateFormat33.value,
                timezone = siteTimeZone
            )
            // The end date is derived from the new start and the duration, so non-fixed challenges
            // ignore the purchase's end date.
            challengeEndDate = challengeStartDate.challengesGetNextDateFromADate(
                daysFromDate = challenge.duration.toInt()
            )
        }
        // Caps max_goals at the number of goals actually copied. With maxGoals 5 and 3 goals the
        // result is 3; with maxGoals 2 and 3 goals it is 2.
        val maxGoals = if (challenge.maxGoals > goalsList.size) {
            goalsList.size
        } else {
            challenge.maxGoals.toInt()
        }
        // Daily goals, daily assessments and attendance achieved always start empty or at zero
        // here, while platform and app_version are fixed text.
        return MyChallengeInfo(
            client_id = userId,
            corporate_id = "YOUR_CORPORATE_ID",
            site_id = siteId,
            corporate_name = corpName,
            challenge_id = challenge.entryID,
            challenge_title = challenge.title,
            challenge_type = challenge.startType,
            challenge_start_date = challengeStartDate,
            challenge_duration = challenge.duration.toInt(),
            challenge_end_date = challengeEndDate,
            challenge_status = newStatus,
            attendance_goal = challenge.attendanceGoal.toInt(),
            max_goals = maxGoals,
            challenge_desc = challenge.description,
            challenge_benefits = benefitsList,
            challenge_join_date = todayDate,
            package_names = packageList,
            goals = goalsList,
            assessment = assessments,
            attendence_achieved = 0,
            articles = articles,
            dailyGoals = dailyGoalsList,
            dailyAssessment = dailyAssessmentsList,
            assessment_days = assessmentDaysList,
            site_timezone = siteTimeZone,
            createdAt = todayDate,
            updatedAt = todayDate,
            platform = "android",
            site_name = siteName,
            country_name = countryName,
            source_type = chSourceType,
            app_version = "11.0"
        )
    }

    /**
     * Copies the identity fields from ClientInfo and stamps createdAt and updatedAt with one
     * value. That value is the current time in DateFormat13, converted to UTC using the site
     * timezone from preferences.
     */
    fun createClient(client: ClientInfo): MyClientInfo {
        val prefs = PreferenceHelper.defaultPrefs(OFSApplication.getContext())
        val siteTimeZone = prefs.getString("timezone", null) ?: ""
        val mobileTimeWithDate =
            Date().getCurrentDate(DateFormat.DateFormat13.value).convertTimeZoneToUTC(
                currentformat = DateFormat.DateFormat13.value,
                outputformat = DateFormat.DateFormat13.value,
                timeZone = siteTimeZone
            )
        return MyClientInfo(
            client_id = client.client_id,
            client_fname = client.client_fname,
            client_lname = client.client_lname,
            client_email = client.client_email,
            client_phone = client.client_phone,
            createdAt = mobileTimeWithDate,
            updatedAt = mobileTimeWithDate,
            platform = "android"
        )
    }

    /**
     * Maps a stored Document to MyClientInfo. Each as? cast yields null for a missing or
     * non-string field, and calling toString on that null gives the text "null" rather than an
     * empty string.
     */
    fun getClient(item: Document): MyClientInfo {
        // _id stays null when the Document has no ObjectId under "_id".
        val _id = item.get("_id") as? org.bson.types.ObjectId
        val client_id = item.get("client_id") as? String
        val client_fname = item.get("client_fname") as? String
        val client_lname = item.get("client_lname") as? String
        val client_email = item.get("client_email") as? String
        val client_phone = item.get("client_phone") as? String
        val createdAt = item.get("createdAt") as? String
        val updatedAt = item.get("updatedAt") as? String
        val platform = item.get("platform") as? String

        return MyClientInfo(
            _id = _id,
            client_id = client_id.toString(),
            client_fname = client_fname.toString(),
            client_lname = client_lname.toString(),
            client_email = client_email.toString(),
            client_phone = client_phone.toString(),
            createdAt = createdAt.toString(),
            updatedAt = updatedAt.toString(),
            platform = platform.toString()
        )
    }

    /**
     * Converts each Document into a MyChallengeInfo, keeping the input order. An empty input list
     * gives an empty result.
     */
    fun getChallenge(documentArray: ArrayList<Document>): ArrayList<MyChallengeInfo> {
        val array = arrayListOf<MyChallengeInfo>()

        for (item in documentArray) {

            val _id = item.get("_id") as? org.bson.types.ObjectId
            val site_id = item.get("site_id") as? String
            val corporate_id = item.get("corporate_id") as? String
            val corporate_name = item.get("corporate_name") as? String
            val client_id = item.get("client_id") as? String
            val challenge_id = item.get("challenge_id") as? String
            val challenge_title = item.get("challenge_title") as? String
            val challenge_type = item.get("challenge_type") as? String
            val challenge_start_date = item.get("challenge_start_date") as? String
            val challenge_end_date = item.get("challenge_end_date") as? String
            // as? Int succeeds only for a boxed Int. A number stored as a Long or Double becomes
            // null here and falls back to 0 in the record below.
            val challenge_duration = item.get("challenge_duration") as? Int
            // The keys are read exactly as attendence_goal and attendence_achieved. A document
            // that uses another spelling gets 0 for both fields.
            val attendance_goal = item.get("attendence_goal") as? Int
            val attendance_achieved = item.get("attendence_achieved") as? Int
            val challenge_desc = item.get("challenge_desc") as? String
            val challenge_status = item.get("challenge_status") as? String
            // These generic casts check only that the value is an ArrayList; the element types are
            // not checked here because of type erasure. Any other List type gives null and is
            // replaced by an empty list.
            val challenge_benefits = item.get("challenge_benefits") as? ArrayList<String>
            val package_names = item.get("package_names") as? ArrayList<String>
            val max_goals = item.get("max_goals") as? Int
            val goals = item.get("goals") as? ArrayList<Document>
            val assessment = item.get("assessment") as? ArrayList<Document>
            val articles = item.get("articles") as? ArrayList<Document>
            val dailyGoals = item.get("dailyGoals") as? ArrayList<Document>
            val dailyAssessment = item.get("dailyAssessment") as? ArrayList<Document>
            val createdAt = item.get("createdAt") as? String
            val updatedAt = item.get("updatedAt") as? String
            val platform = item.get("platform") as? String
            val assessment_days = item.get("assessment_days") as? ArrayList<Int>
            val site_timezone = item.get("site_timezone") as? String
            val joinDate = item.get("challenge_join_date") as? String
            val site_name = item.get("site_name") as? String
            val country_name = item.get("country_name") as? String
            val source_type = item.get("source_type") as? String
            val app_version = item.get("app_version") as? String


            val goalsList = arrayListOf<ChGoal>()
            val assessmentList = arrayListOf<ChAssessment>()
            val articlesList = arrayListOf<ChArticle>()
            val dailyGoalsList = arrayListOf<ChDailyGoals>()
            val dailyAssessmentList = arrayListOf<ChDailyAssessment>()
            val assessmentDaysArray = arrayListOf<Int>()

            // Unlike id and name, isSelected uses a hard cast. A goal without a Boolean isSelected
            // throws and aborts the whole getChallenge call, not just this challenge.
            goals?.also { goalsArray ->
                if (goalsArray.isNotEmpty()) {
                    for (i in 0 until goalsArray.size) {
                        // This item shadows the outer challenge Document inside the loop.
                        val item = goalsArray[i]
                        val id = item.get("id") as? String
                        val name = item.get("name") as? String
                        val isSelected = item.get("isSelected") as Boolean
                        goalsList.add(
                            ChGoal(
                                id = id.toString(),
                                name = name.toString(),
                                isSelected = isSelected
                            )
                        )
                    }
                }
            }
            // Assessment fields all go through toString, so missing values become "null" text and
            // never throw.
            assessment?.also { assessmentArray ->
                if (assessmentArray.isNotEmpty()) {
                    for (i in 0 until assessmentArray.size) {
                        val item = assessmentArray[i]
                        val id = item.get("id") as? String
                        val name = item.get("name") as? String
                        val type = item.get("type") as? String
                        val unit = item.get("unit") as? String
                        assessmentList.add(
                            ChAssessment(
                                id = id.toString(),
                                name = name.toString(),
                                type = type.toString(),
                                unit = unit.toString()
                            )
                        )
                    }
                }
            }
            articles?.also { articlesArray ->
                if (articlesArray.isNotEmpty()) {
                    for (i in 0 until articlesArray.size) {
                        val item = articlesArray[i]
                        val id = item.get("id") as? String
                        val name = item.get("name") as? String
                        // isRead is hard-cast like isSelected, so a missing or non-Boolean value
                        // throws.
                        val isRead = item.get("isRead") as Boolean

                        articlesList.add(
                            ChArticle(
                                id = id.toString(), name = name.toString(), isRead = isRead
                            )
                        )
                    }
                }
            }
            // Each daily entry becomes a ChDailyGoals object. A missing or non-Int day becomes -1.
            dailyGoals?.also { dailyGoalsArray ->
                for (i in 0 until dailyGoalsArray.size) {
                    val item = dailyGoalsArray[i]
                    val day = item.get("day") as? Int
                    val goals = item.get("goals") as? Document
                    val dGoals = hashMapOf<String, Boolean>()
                    // Copies the nested goals Document key by key and skips null values. For
                    // example, {g1: true, g2: null} becomes {g1=true}. A non-null value that is
                    // not a Boolean throws.
                    goals?.also {
                        goals.keys.forEach { key ->
                            val value = goals.get(key)
                            value?.also {
                                dGoals[key] = value as Boolean
                            }
                        }
                    }
                    dailyGoalsList.add(
                        ChDailyGoals(
                            day = day ?: -1, goals = dGoals
                        )
                    )
                }
            }
            // Mirrors the daily goals parsing, but the values must be Strings. A missing day again
            // becomes -1.
            dailyAssessment?.also { assessmentsArray ->
                for (i in 0 until assessmentsArray.size) {
                    val item = assessmentsArray[i]
                    val day = item.get("day") as? Int
                    val assessments = item.get("assessments") as? Document
                    val dAssessments = hashMapOf<String, String>()
                    assessments?.also {
                        assessments.keys.forEach { key ->
                            val value = assessments.get(key)
                            value?.also {
                                dAssessments[key] = value as String
                            }
                        }
                    }
                    dailyAssessmentList.add(
                        ChDailyAssessment(
                            day = day ?: -1, assessments = dAssessments
                        )
                    )
                }
            }
            // A null or non-ArrayList assessment_days leaves the list empty.
            assessment_days?.also { assessmentDays ->
                assessmentDaysArray.addAll(assessmentDays)
            }
            // Missing strings become "null" text, missing numbers become 0, and missing lists
            // become empty, so every field of the record is filled.
            array.add(
                MyChallengeInfo(
                    _id = _id,
                    client_id = client_id.toString(),
                    site_id = site_id.toString(),
                    corporate_id = corporate_id.toString(),
                    corporate_name = corporate_name.toString(),
                    challenge_id = challenge_id.toString(),
                    challenge_title = challenge_title.toString(),
                    challenge_type = challenge_type.toString(),
                    challenge_start_date = challenge_start_date.toString(),
                    challenge_duration = challenge_duration ?: 0,
                    challenge_end_date = challenge_end_date.toString(),
                    challenge_status = challenge_status.toString(),
                    attendance_goal = attendance_goal ?: 0,
                    attendence_achieved = attendance_achieved ?: 0,
                    challenge_desc = challenge_desc.toString(),
                    challenge_benefits = challenge_benefits ?: arrayListOf(),
                    challenge_join_date = joinDate.toString(),
                    package_names = package_names ?: arrayListOf(),
                    max_goals = max_goals ?: 0,
                    goals = goalsList,
                    assessment = assessmentList,
                    assessment_days = assessmentDaysArray,
                    articles = articlesList,
                    dailyGoals = dailyGoalsList,
                    dailyAssessment = dailyAssessmentList,
                    site_timezone = site_timezone.toString(),
                    createdAt = createdAt.toString(),
                    updatedAt = updatedAt.toString(),
                    platform = platform.toString(),
                    site_name = site_name.toString(),
                    country_name = country_name.toString(),
                    source_type = source_type.toString(),
                    app_version = app_version.toString()
                )
            )
        }
        return array
    }

    /**
     * Builds a flat Document from the filter map. Only String, Int and Boolean values are copied.
     * A Long, Double, list or nested map is dropped, so the query matches on fewer fields than the
     * map holds. For example, {client_id="a", day=3L} gives a Document with client_id only.
     */
    fun convertQuery(queryFilter: HashMap<String, Any>): Document {
        val document = Document()
        queryFilter.keys.forEach { key ->
            val value = queryFilter[key]
            when (value) {
                is String -> {
                    document.put(key, value)
                }
                is Int -> {
                    document.put(key, value)
                }
                is Boolean -> {
                    document.put(key, value)
                }
                else -> {
                    // Only a fixed debug message is logged; the key that was dropped is not
                    // included.
                    Log.d("Query", "Query not matched")
                }
            }
        }
        // An empty map gives an empty Document. Keys are added in the HashMap's own iteration
        // order.
        return document
    }
}
