/*
 * Holds an area record and converts it to and from JSON. Its four string fields are layered onto
 * the JSON that the base response writes and reads. from builds a default instance and fills it
 * through fromJson.
 */
package com.cyrabex.gissurvey.models.common

import com.cyrabex.gissurvey.models.base.BaseResponse
import com.google.gson.JsonObject
import org.json.JSONObject

open class Area(var areaName: String = "", var areaCode: String = "", var areaType: String = "", var ccCode: String = "") :
    BaseResponse() {

    override var TAG = "Area"

    /**
     * For areaName "North" and ccCode "12" this yields "North (12)".
     */
    val displayString get() = "$areaName ($ccCode)"

    override fun toJson(isBase: Boolean): JsonObject {
        val rootJson = super.toJson(isBase)
        rootJson.addProperty("areaName", areaName)
        rootJson.addProperty("areaCode", areaCode)
        rootJson.addProperty("areaType", areaType)
        rootJson.addProperty("ccCode", ccCode)
        return rootJson
    }

    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let {
            areaName = it.optString("areaName")
            areaCode = it.optString("areaCode")
            // A missing areaType falls back to "DC" and the other missing keys become empty
            // strings. A null object leaves every field unchanged.
            areaType = it.optString("areaType","DC")
            ccCode = it.optString("ccCode")
        }
    }

    override fun toString(): String {
        return "Area(${super.toString()}, areaName='$areaName', ccCode='$ccCode')"
    }

    companion object {
        fun from(rootJson: JSONObject?): Area {
            val from = Area()
            from.fromJson(rootJson)
            return from
        }
    }
}
