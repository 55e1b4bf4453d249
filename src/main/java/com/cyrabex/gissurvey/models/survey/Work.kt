/*
 * Describes the job a survey belongs to: its contact details, location, address, application date
 * and a free-form additional config object. fromJson reads each field from org.json, parsing the
 * location through Geopoint.from. toJson writes the fields to a Gson object after the base fields.
 * The installation type is looked up in the additional config on demand and is not stored as a
 * field of its own.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.cyrabex.gissurvey.models.common.Geopoint
import com.google.gson.JsonObject
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class Work(
    var workType: String = "",
    var isForConsumer: Boolean = false,
    var workCode: String = "",
    var workName: String = "",
    var workDesc: String = "",
    var workPhone: String = "",
    var workEmail: String = "",
    var workLocation: Geopoint? = null,
    var workAddress: String = "",
    var applicationDate: String = "",
    var additionalConfig: JSONObject? = null
) : BaseResponse() {

    override var TAG: String = "Work"

    /**
     * False when there is no additional config. Otherwise it is true whenever the
     * Installation_type key is present, whatever its value.
     */
    fun hasInstallationType() = additionalConfig?.has("Installation_type") ?: false

    /**
     * Empty when there is no config or the key is missing, since optString defaults to an empty
     * string.
     */
    val installationType get() = additionalConfig?.optString("Installation_type") ?: ""

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Work> {
            return CommonParser.parseTArray(rootArray, Work::class.java)
        }

        /**
         * A null object short-circuits to null before CommonParser is involved.
         */
        fun from(rootJson: JSONObject?): Work? {
            rootJson ?: return null
            return CommonParser.parseTObject(rootJson, Work::class.java)
        }
    }

    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)
        json.addProperty("workType", workType)
        json.addProperty("isForConsumer", isForConsumer)
        json.addProperty("workCode", workCode)
        json.addProperty("workName", workName)
        json.addProperty("workDesc", workDesc)
        json.addProperty("workPhone", workPhone)
        json.addProperty("workEmail", workEmail)
        json.add("workLocation", workLocation?.toJson(isBase))
        json.addProperty("workAddress", workAddress)
        json.addProperty("applicationDate", applicationDate)
        // The config is written as its JSON text rather than as a nested object, under the same
        // "additional" key that fromJson reads. A null config becomes the text "null" through
        // Kotlin's nullable toString.
        json.addProperty("additional", additionalConfig.toString())
        return json
    }

    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson ?: return
        workType = rootJson.optString("workType")
        isForConsumer = rootJson.optBoolean("isForConsumer")
        workCode = rootJson.optString("workCode")
        workName = rootJson.optString("workName")
        workDesc = rootJson.optString("workDesc")
        workPhone = rootJson.optString("workPhone")
        workEmail = rootJson.optString("workEmail")
        workLocation = Geopoint.from(rootJson.optJSONObject("workLocation"))
        workAddress = rootJson.optString("workAddress")
        applicationDate = rootJson.optString("applicationDate")
        // optJSONObject yields null when "additional" is absent or is not an object. The
        // installation type accessors then report false and an empty string.
        additionalConfig = rootJson.optJSONObject("additional")
    }

}
