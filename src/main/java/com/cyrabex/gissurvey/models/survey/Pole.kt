/*
 * Holds a surveyed pole as a map point, with its pole and transformer materials, substation and
 * crossing details, and counts of extra poles, studs and stays. fromJson has MapPoint read the
 * shared fields first, then reads each pole key, and toJson writes the same keys onto MapPoint's
 * output. Both Material fields depend on isBase: they are embedded objects when it is true and
 * bare ids when it is false.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.models.survey.map.MapPoint
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class Pole(
    var voltageLevel: String = "",
    var poleType: String = "",
    var pole: Material? = null,
    var isExistingPole: Boolean = false,
    var transformerType: String = "",
    var transformer: Material? = null,
    var substationType: String = "NONE",
    var isExistingSubstation: Boolean = false,
    var crossingType: String = "",
    var isMidPole: Boolean = true,
    var isTappingPole: Boolean = false,
    var extraPoles: Int = 0,
    var remarks: String = "",
    var studs: Int = 0,
    var stays: Int = 0,
) : MapPoint() {

    override var TAG: String? = "Pole"

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        if (rootJson != null) {
            voltageLevel = rootJson.optString("voltageLevel")
            poleType = rootJson.optString("poleType")
            // Material.from receives null when the key is absent or its value is not an object.
            pole = Material.from(rootJson.optJSONObject("pole"))
            isExistingPole = rootJson.optBoolean("isExistingPole")
            transformerType = rootJson.optString("transformerType")
            transformer = Material.from(rootJson.optJSONObject("transformer"))
            // The constructor defaults, "NONE" for substationType and true for isMidPole, only
            // apply to objects built in code; when parsing, a missing key sets them to "" and
            // false.
            substationType = rootJson.optString("substationType")
            isExistingSubstation = rootJson.optBoolean("isExistingSubstation")
            crossingType = rootJson.optString("crossingType")
            isMidPole = rootJson.optBoolean("isMidPole")
            isTappingPole = rootJson.optBoolean("isTappingPole")
            // Counts are read with optInt, so a missing or non-numeric value becomes 0, and no
            // range is checked.
            extraPoles = rootJson.optInt("extraPoles")
            remarks = rootJson.optString("remarks")
            studs = rootJson.optInt("studs")
            stays = rootJson.optInt("stays")
        }
    }

    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)

        json.addProperty("voltageLevel", voltageLevel)
        json.addProperty("poleType", poleType)

        // With isBase the material is embedded via toJson(true); otherwise only its _id is sent. A
        // null material writes a JSON null.
        if (isBase) json.add("pole", pole?.toJson(true))
        else json.addProperty("pole", pole?._id)

        json.addProperty("isExistingPole", isExistingPole)

        json.addProperty("transformerType", transformerType)
        if (isBase) json.add("transformer", transformer?.toJson(true))
        else json.addProperty("transformer", transformer?._id)

        json.addProperty("substationType", substationType)
        json.addProperty("isExistingSubstation", isExistingSubstation)

        json.addProperty("crossingType", crossingType)

        json.addProperty("isMidPole", isMidPole)
        json.addProperty("isTappingPole", isTappingPole)
        json.addProperty("extraPoles", extraPoles)
        json.addProperty("remarks", remarks)
        json.addProperty("studs", studs)
        json.addProperty("stays", stays)

        return json
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Pole> {
            return CommonParser.parseTArray(rootArray, Pole::class.java)
        }

        fun from(rootJson: JSONObject?): Pole? {
            return if (rootJson == null) {
                null
            } else CommonParser.parseTObject(rootJson, Pole::class.java)
        }

    }

}
