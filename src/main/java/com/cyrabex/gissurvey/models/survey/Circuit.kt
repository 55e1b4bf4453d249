/*
 * Describes a circuit line on the survey map. fromJson has MapLine read the shared fields, then
 * fills the circuit's own values, parsing the conductor as a Material and each bend as a Bend.
 * toJson writes the same keys back, but the conductor's form depends on isBase: it is either
 * embedded or sent as its id only.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.models.survey.map.MapLine
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class Circuit(
    var voltageLevel: String = "",
    var circuitNo: Int = 0,
    var name: String = "",
    var poles: ArrayList<Int> = ArrayList(),
    var conductor: Material? = null,
    var bends: ArrayList<Bend> = ArrayList(),
    var isExistingCircuit: Boolean = false,
    var isUnderground: Boolean = false
) : MapLine() {

    override var TAG: String? = "Circuit"

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        if (rootJson != null) {
            // Missing keys fall back to org.json defaults ("", 0 or false), and a conductor that
            // is missing or not an object reaches Material.from as null.
            voltageLevel = rootJson.optString("voltageLevel")
            circuitNo = rootJson.optInt("circuitNo")
            name = rootJson.optString("name")
            poles = CommonParser.parseIntArray(rootJson.optJSONArray("poles"))
            conductor = Material.from(rootJson.optJSONObject("conductor"))
            bends = Bend.from(rootJson.optJSONArray("bends"))
            isExistingCircuit = rootJson.optBoolean("isExistingCircuit")
            isUnderground = rootJson.optBoolean("isUnderground")
        }
    }

    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)
        json.addProperty("voltageLevel", voltageLevel)
        json.addProperty("circuitNo", circuitNo)
        json.addProperty("name", name)

        // With isBase the whole conductor is embedded; otherwise only its _id is written. A
        // missing conductor produces a JSON null in either mode.
        if (isBase)
            json.add("conductor", conductor?.toJson(true))
        else json.addProperty("conductor", conductor?._id)

        JsonArray().apply {
            poles.forEach {
                add(it)
            }
            json.add("poles", this)
        }

        // Bends are always serialized as nested objects with isBase passed through, unlike the
        // conductor, which becomes a bare id when isBase is false.
        JsonArray().apply {
            bends.forEach {
                add(it.toJson(isBase))
            }
            json.add("bends", this)
        }

        json.addProperty("isExistingCircuit", isExistingCircuit)
        json.addProperty("isUnderground", isUnderground)

        return json
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Circuit> {
            return CommonParser.parseTArray(rootArray, Circuit::class.java)
        }

        fun from(rootJson: JSONObject?): Circuit? {
            return if (rootJson == null) {
                null
            } else CommonParser.parseTObject(rootJson, Circuit::class.java)
        }
    }
}
