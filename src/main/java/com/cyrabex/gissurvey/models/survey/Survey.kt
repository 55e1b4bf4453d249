/*
 * Holds a survey's status, dates, pole range, linked work, circuits, poles, remarks and
 * assignment. It is parsed from org.json objects and written back out as a Gson object. The
 * companion from functions hand raw JSON to CommonParser. fromJson fills each field and passes
 * nested objects and arrays to the from functions of Work, Circuit, Pole, Remark and Assignment.
 * hasDraft reflects what the Draft store holds for surveyCode at the moment of parsing.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.cyrabex.gissurvey.utils.Draft
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

open class Survey(
    var status: String = "",
    var surveyCode: String = "",
    var surveyType: String = "",
    var work: Work? = null,
    var referredSurvey: String = "",
    var isAdditional: Boolean = false,
    var isResurvey: Boolean = false,
    var startDate: String = "",
    var dueDate: String = "",
    var startPole: Int = 1,
    var circuits: ArrayList<Circuit> = arrayListOf(),
    var poles: ArrayList<Pole> = arrayListOf(),
    var endPole: Int = 1,
    var remarks: ArrayList<Remark> = arrayListOf(),
    var assignments: Assignment? = null,
    var hasDraft: Boolean = false,
    var draftJson: JsonObject? = null
) : BaseResponse() {

    override var TAG: String = "Survey"

    companion object {
        /**
         * Delegates the whole array to CommonParser, typed as Survey.
         */
        fun from(rootArray: JSONArray?): ArrayList<Survey> {
            return CommonParser.parseTArray(rootArray, Survey::class.java)
        }

        /**
         * A null object returns null before CommonParser is called.
         */
        fun from(rootJson: JSONObject?): Survey? {
            rootJson ?: return null
            return CommonParser.parseTObject(rootJson, Survey::class.java)
        }
    }

    /**
     * Uses the assignment's due date when it is non-null, otherwise the survey's own dueDate, then
     * formats it with getLocaleDate.
     */
    val dueBy get() = getLocaleDate(assignments?.dueDate ?: dueDate)

    /**
     * Writes the scalar fields plus work, remarks and assignments; circuits, poles, hasDraft and
     * draftJson are not included. A null work or assignment goes in as JSON null.
     */
    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)
        json.addProperty("status", status)
        json.addProperty("surveyCode", surveyCode)
        json.addProperty("surveyType", surveyType)
        json.add("work", work?.toJson(isBase))
        json.addProperty("referredSurvey", referredSurvey)
        json.addProperty("isAdditional", isAdditional)
        json.addProperty("isResurvey", isResurvey)
        json.addProperty("startDate", startDate)
        json.addProperty("dueDate", dueDate)
        json.addProperty("startPole", startPole)
        json.addProperty("endPole", endPole)
        json.add("remarks", JsonArray().apply {
            remarks.forEach { add(it.toJson(isBase)) }
        })
        json.add("assignments", assignments?.toJson(isBase))
        return json
    }

    /**
     * Leaves this class's fields untouched when rootJson is null. Otherwise each key is read with
     * an opt getter, so a missing string becomes empty and a missing boolean becomes false.
     */
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson ?: return
        status = rootJson.optString("status")
        surveyCode = rootJson.optString("surveyCode")
        surveyType = rootJson.optString("surveyType")
        work = Work.from(rootJson.optJSONObject("work"))
        referredSurvey = rootJson.optString("referredSurvey")
        isAdditional = rootJson.optBoolean("isAdditional")
        isResurvey = rootJson.optBoolean("isResurvey")
        startDate = rootJson.optString("startDate")
        dueDate = rootJson.optString("dueDate")
        // optInt gives 0 when the key is absent, so a payload without startPole yields 0 rather
        // than the constructor default of 1; endPole behaves the same.
        startPole = rootJson.optInt("startPole")
        circuits = Circuit.from(rootJson.optJSONArray("circuits"))
        poles = Pole.from(rootJson.optJSONArray("poles"))
        endPole = rootJson.optInt("endPole")
        remarks = Remark.from(rootJson.optJSONArray("remarks"))
        assignments = Assignment.from(rootJson.optJSONObject("assignments"))
        // hasDraft is never read from the payload; it is recomputed each time from the survey code,
        // which drafts are saved under.
        hasDraft = Draft.has(surveyCode)
    }

    override fun toString(): String {
        return "Survey(status='$status', surveyCode='$surveyCode', surveyType='$surveyType', work=$work, referredSurvey='$referredSurvey', isAdditional=$isAdditional, isResurvey=$isResurvey, startDate='$startDate', dueDate='$dueDate', startPole=$startPole, circuits=$circuits, poles=$poles, endPole=$endPole, remarks=$remarks, assignments=$assignments, hasDraft=$hasDraft, draftJson=$draftJson, TAG='$TAG')"
    }

}
