/*
 * Holds the server record fields shared by the models (id, active flag, timestamps, creator,
 * selection) and maps them to and from JSON. Subclasses call super in toJson and fromJson first
 * and then add their own keys on the same object.
 */
package com.cyrabex.gissurvey.models.base

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

open class BaseResponse(
    _id: String? = null,
    isActive: Boolean = true,
    createdAt: String = "",
    updatedAt: String = "",
    createdBy: String = "",
    isSelected: Boolean = false
) : Base() {
    @SerializedName("_id")
    var _id: String? = _id

    @SerializedName("isActive")
    var isActive: Boolean = isActive

    @SerializedName("createdAt")
    var createdAt: String = createdAt

    @SerializedName("updatedAt")
    var updatedAt: String = updatedAt

    @SerializedName("createdBy")
    var createdBy: String = createdBy

    @SerializedName("isSelected")
    var isSelected: Boolean = isSelected

    init {
        TAG = BaseResponse::class.java.simpleName
    }

    override fun toJson(isBase: Boolean): JsonObject {
        val jsonObject = super.toJson(isBase)
        // The shared fields are written only when isBase is true; empty strings are sent as
        // explicit JSON nulls rather than as "" or an omitted key.
        if (isBase) {
            jsonObject.addProperty("_id", if (_id.isNullOrEmpty()) null else _id)
            jsonObject.addProperty("isActive", isActive)
            jsonObject.addProperty("createdAt", if (createdAt.isEmpty()) null else createdAt)
            jsonObject.addProperty("updatedAt", if (updatedAt.isEmpty()) null else updatedAt)
            jsonObject.addProperty("createdBy", if (createdBy.isEmpty()) null else createdBy)
            jsonObject.addProperty("isSelected", isSelected)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)

        // A null root leaves every field as it was. With a non-null root, missing keys still
        // overwrite: strings become "" and flags become false, so an absent isActive turns a
        // default-true record inactive.
        if (rootJson != null) {
            _id = rootJson.optString("_id")
            isActive = rootJson.optBoolean("isActive")
            createdAt = rootJson.optString("createdAt")
            updatedAt = rootJson.optString("updatedAt")
            createdBy = rootJson.optString("createdBy")
            isSelected = rootJson.optBoolean("isSelected")
        }
    }

    override fun toString(): String {
        return "BaseResponse(_id=$_id, updatedAt='$updatedAt')"
    }
}
