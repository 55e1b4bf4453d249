/*
 * Wraps one free-text remark on top of BaseResponse: fromJson has the parent read the shared
 * fields, then takes the "remark" string, which is empty when the key is missing.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class Remark(
    var remark: String = ""
) : BaseResponse() {

    override var TAG: String? = "Remark"

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        if (rootJson != null) {
            remark = rootJson.optString("remark")
        }
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Remark> {
            return CommonParser.parseTArray(rootArray, Remark::class.java)
        }

        /**
         * A null object returns null without calling the parser, while the array overload passes
         * its input straight to CommonParser.
         */
        fun from(rootJson: JSONObject?): Remark? {
            return if (rootJson == null) {
                null
            } else CommonParser.parseTObject(rootJson, Remark::class.java)
        }

    }

}
