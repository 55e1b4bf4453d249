/*
 * Maps an assignment between org.json input and Gson output. fromJson has the parent read the base
 * fields first, then reads the two users and the due date; toJson starts from the parent's object
 * and appends the same three values. The due date uses the key "dueBy" in both directions, so
 * renaming the property leaves the wire format unchanged.
 */
package com.cyrabex.gissurvey.models.survey

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.cyrabex.gissurvey.models.base.User
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Assignment(
    var assignedBy: User? = null,
    var assignedTo: User? = null,
    var dueDate: String = ""
) : BaseResponse() {
    override var TAG: String? = "Assignment"

    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)
        // A null user is written as a JSON null entry, and isBase is passed down so the nested
        // user uses the same output mode.
        json.add("assignedBy", assignedBy?.toJson(isBase))
        json.add("assignedTo", assignedTo?.toJson(isBase))
        json.addProperty("dueBy", dueDate)
        return json
    }

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        if (rootJson != null) {
            assignedBy = User.from(rootJson.optJSONObject("assignedBy"))
            assignedTo = User.from(rootJson.optJSONObject("assignedTo"))
            dueDate = rootJson.optString("dueBy")
        }
    }

    companion object {
        fun from(rootArray: JSONArray?): ArrayList<Assignment> {
            return CommonParser.parseTArray(rootArray, Assignment::class.java)
        }

        fun from(rootJson: JSONObject?): Assignment? {
            return if (rootJson == null) {
                null
            } else CommonParser.parseTObject(rootJson, Assignment::class.java)
        }
    }
}
