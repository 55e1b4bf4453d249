/*
 * Extends a survey schedule with a string state, pending by default, and checks for mapping,
 * paused and completed; it reuses the same state strings as CircuitRequest.
 */
package com.cyrabex.gissurvey.apis.requests.survey

import com.cyrabex.gissurvey.models.survey.SurveySchedule

class ScheduleRequest(var state: String = STATE_PENDING) : SurveySchedule() {
    companion object {
        const val STATE_PENDING = "STATE_PENDING"
        const val STATE_MAPPING = "STATE_MAPPING"
        const val STATE_PAUSED = "STATE_PAUSED"
        const val STATE_COMPLETED = "STATE_COMPLETED"
    }

    fun isMapping(): Boolean = state == STATE_MAPPING
    fun isPaused(): Boolean = state == STATE_PAUSED
    fun isCompleted(): Boolean = state == STATE_COMPLETED
}
