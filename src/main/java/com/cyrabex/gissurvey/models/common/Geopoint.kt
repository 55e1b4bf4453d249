/*
 * Models a located point whose coordinates list is read as latitude, then longitude. The point is
 * written to JSON on top of the base fields and parsed back from org.json objects. The companion's
 * from methods hand single objects and arrays to CommonParser.
 */
package com.cyrabex.gissurvey.models.common

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.Base
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject

data class Geopoint(
    var type: String = "Point",
    val coordinates: ArrayList<Double> = ArrayList(),
    var accuracy: Float = 0.0f,
    var altitude: Float = 0.0f
) : Base() {

    override var TAG = "Geopoint"

    /**
     * Needs at least two coordinates, otherwise the index lookup throws.
     */
    val latLng get() = LatLng(coordinates[0], coordinates[1])

    override fun toJson(isBase: Boolean): JsonObject {
        val rootJson = super.toJson(isBase)

        val coordinatesArray = JsonArray()
        // Only the first two coordinates are written, so any further values are dropped and a
        // shorter list throws.
        coordinatesArray.add(coordinates[0])
        coordinatesArray.add(coordinates[1])

        rootJson.add("coordinates", coordinatesArray)
        rootJson.addProperty("type", type)
        rootJson.addProperty("altitude", altitude)
        rootJson.addProperty("accuracy", accuracy)

        return rootJson
    }

    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)

        rootJson?.let {
            val coordinatesArray = rootJson.optJSONArray("coordinates")
            coordinatesArray?.let { array ->
                for (i in 0 until array.length()) {
                    // Elements are appended in array order, and a non-numeric element becomes NaN.
                    coordinates.add(array.optDouble(i))
                }
            }
            type = rootJson.optString("type")
            // A missing accuracy or altitude becomes NaN, and a missing type becomes an empty
            // string rather than "Point".
            accuracy = rootJson.optDouble("accuracy").toFloat()
            altitude = rootJson.optDouble("altitude").toFloat()
        }
    }

    companion object {
        fun from(rootJson: JSONObject?): Geopoint? {
            // A null object returns null without reaching the parser.
            return rootJson?.let { CommonParser.parseTObject(it, Geopoint::class.java) }
        }

        fun from(rootJson: JSONArray?): ArrayList<Geopoint> {
            return CommonParser.parseTArray(rootJson, Geopoint::class.java)
        }
    }
}
