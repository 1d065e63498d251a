package com.solvilin.client.data.response

import com.solvilin.client.challenges.data.network.ChArticle
import com.solvilin.client.challenges.data.network.ChAssessment
import com.solvilin.client.challenges.data.network.ChGoal

/** A purchased challenge as the server returns it; dates are DateFormat2 text. */
data class BuyChallengesInfo(
    val entryID: String,
    val title: String,
    val description: String,
    val startType: String,
    val startDate: String,
    val endDate: String,
    val duration: Double,
    val maxGoals: Double,
    val attendanceGoal: Double,
    val goals: ArrayList<ChGoal>? = null,
    val assessment: ArrayList<ChAssessment>? = null,
    val articles: ArrayList<ChArticle>? = null,
    val assessmentDays: ArrayList<Int>? = null,
    val benefits: ArrayList<String>? = null,
    val packageName: ArrayList<String>? = null
)
