/*
 * Describes a stored file by its owner, location, etag and api strings. These are added to the
 * base response's JSON on write and read back on parse, and from passes object parsing to
 * CommonParser.
 */
package com.cyrabex.gissurvey.models.common

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.google.gson.JsonObject
import org.json.JSONObject

data class S3File(
    var ownedBy: String = "",
    var location: String = "",
    var etag: String = "",
    var api: String = ""
) : BaseResponse() {

    override var TAG = "S3File"

    override fun toJson(isBase: Boolean): JsonObject {
        val rootJson = super.toJson(isBase)

        rootJson.addProperty("ownedBy", ownedBy)
        rootJson.addProperty("location", location)
        rootJson.addProperty("etag", etag)
        rootJson.addProperty("api", api)

        return rootJson
    }

    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        // With a null object the fields keep their current values, and each missing key becomes an
        // empty string.
        rootJson?.let {
            ownedBy = it.optString("ownedBy")
            location = it.optString("location")
            etag = it.optString("etag")
            api = it.optString("api")
        }
    }

    companion object {
        fun from(rootJson: JSONObject?): S3File? {
            // Returns null for null input without calling the parser.
            return rootJson?.let { CommonParser.parseTObject(it, S3File::class.java) }
        }
    }
}
