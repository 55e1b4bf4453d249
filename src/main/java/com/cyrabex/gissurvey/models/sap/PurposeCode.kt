/*
 * PurposeCode holds a purpose code and its description, read from the JSON keys Anlart and
 * Tcatdes. Its companion functions parse single objects or arrays through CommonParser.
 */
package com.cyrabex.gissurvey.models.sap

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.Base
import org.json.JSONArray
import org.json.JSONObject

data class PurposeCode(
    var code: String = "",
    var details: String = "",
):Base() {
    /**
     * Missing keys become empty strings.
     */
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let {
            code = it.optString("Anlart")
            details = it.optString("Tcatdes")
        }
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<PurposeCode> {
            return CommonParser.parseTArray(rootArray, PurposeCode::class.java)
        }
        /**
         * Returns null for null input without calling the parser.
         */
        fun from(rootJson: JSONObject?): PurposeCode? {
            rootJson ?: return null
            return CommonParser.parseTObject(rootJson, PurposeCode::class.java)
        }
    }
}
