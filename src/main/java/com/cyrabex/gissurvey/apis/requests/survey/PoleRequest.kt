/*
 * Extends Pole with JSON factories that delegate to CommonParser; a null object gives null before
 * any parsing. CircuitRequest refers to these poles by pointNo. It also adds a mutable showRemove
 * flag, false by default.
 */
package com.cyrabex.gissurvey.apis.requests.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.survey.Pole

import org.json.JSONArray
import org.json.JSONObject

class PoleRequest: Pole() {
    companion object {
        fun from(rootArray: JSONArray?): ArrayList<PoleRequest> =
            CommonParser.parseTArray(rootArray, PoleRequest::class.java)

        fun from(rootJson: JSONObject?): PoleRequest? {
            if (rootJson == null) return null
            return CommonParser.parseTObject(rootJson, PoleRequest::class.java)
        }
    }

    override var TAG: String? = "PoleRequest"

    var showRemove: Boolean = false
}
