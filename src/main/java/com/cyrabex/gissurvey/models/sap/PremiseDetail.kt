/*
 * PremiseDetail holds a premise code and its text, read from the JSON keys Vbsart and Vbsarttext.
 * Its companion functions parse single objects or arrays through CommonParser.
 */
package com.cyrabex.gissurvey.models.sap

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.Base
import org.json.JSONArray
import org.json.JSONObject

data class PremiseDetail(
    var code: String = "",
    var details: String = "",
):Base() {
    /**
     * Missing keys become empty strings.
     */
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let {
            code = it.optString("Vbsart")
            details = it.optString("Vbsarttext")
        }
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<PremiseDetail> {
            return CommonParser.parseTArray(rootArray, PremiseDetail::class.java)
        }
        /**
         * Returns null for null input without calling the parser.
         */
        fun from(rootJson: JSONObject?): PremiseDetail? {
            rootJson ?: return null
            return CommonParser.parseTObject(rootJson, PremiseDetail::class.java)
        }
    }
}
