/*
 * Schedule model holding an id, name, scheme, list of pole numbers and an applicable length.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.models.base.BaseResponse
import java.util.ArrayList

open class SurveySchedule(
    var scheduleId: String = "",
    var name: String = "",
    var scheme: String = "",
    var poles: ArrayList<Int> = arrayListOf(),
    var applicableLength: Int = 0
) : BaseResponse()
