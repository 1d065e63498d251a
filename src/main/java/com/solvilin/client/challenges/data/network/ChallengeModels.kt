/*
 * Plain records for challenge data: ChStatus and ChType pair each case with the text a record
 * stores for it, ClientInfo carries a client's contact fields, and MyClientInfo and
 * MyChallengeInfo are the full records, whose _id stays null until one is given.
 */
package com.solvilin.client.challenges.data.network

import org.bson.types.ObjectId

/**
 * value is the text a record holds in challenge_status, such as "active" or "pending".
 */
enum class ChStatus(val value: String) {
    Active("active"),
    Pending("pending")
}

enum class ChType(val value: String) {
    Fixed("fixed")
}

data class ChGoal(val id: String, val name: String, val isSelected: Boolean)

data class ChAssessment(val id: String, val name: String, val type: String, val unit: String)

data class ChArticle(val id: String, val name: String, val isRead: Boolean)

/**
 * goals maps a goal id, such as "g1", to a flag for that day.
 */
data class ChDailyGoals(val day: Int, val goals: HashMap<String, Boolean>)

/**
 * assessments maps an assessment key, such as "weight", to its text value for that day.
 */
data class ChDailyAssessment(val day: Int, val assessments: HashMap<String, String>)

data class ClientInfo(
    val client_id: String,
    val client_fname: String,
    val client_lname: String,
    val client_email: String,
    val client_phone: String
)

/**
 * _id defaults to null, so a record can be built before it has an ObjectId; createdAt and
 * updatedAt are text.
 */
data class MyClientInfo(
    val _id: ObjectId? = null,
    val client_id: String,
    val client_fname: String,
    val client_lname: String,
    val client_email: String,
    val client_phone: String,
    val createdAt: String,
    val updatedAt: String,
    val platform: String
)

/**
 * Counts such as max_goals and attendance_goal are Int here, while BuyChallengesInfo gives them as
 * Double.
 */
data class MyChallengeInfo(
    val _id: ObjectId? = null,
    val client_id: String,
    val corporate_id: String,
    val site_id: String,
    val corporate_name: String,
    val challenge_id: String,
    val challenge_title: String,
    val challenge_type: String,
    val challenge_start_date: String,
    val challenge_duration: Int,
    val challenge_end_date: String,
    val challenge_status: String,
    val attendance_goal: Int,
    val max_goals: Int,
    val challenge_desc: String,
    val challenge_benefits: ArrayList<String>,
    val challenge_join_date: String,
    val package_names: ArrayList<String>,
    val goals: ArrayList<ChGoal>,
    val assessment: ArrayList<ChAssessment>,
    val attendence_achieved: Int,
    val articles: ArrayList<ChArticle>,
    val dailyGoals: ArrayList<ChDailyGoals>,
    val dailyAssessment: ArrayList<ChDailyAssessment>,
    val assessment_days: ArrayList<Int>,
    val site_timezone: String,
    val createdAt: String,
    val updatedAt: String,
    val platform: String,
    val site_name: String,
    val country_name: String,
    val source_type: String,
    val app_version: String
)
