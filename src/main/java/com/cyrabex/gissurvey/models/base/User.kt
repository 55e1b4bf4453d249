/*
 * User profile model built on BaseResponse. The companion from creates a blank User and fills it
 * through fromJson, which reads the base fields and then the user fields, nested files and
 * assigned areas. toJson mirrors most of those keys, and mySelectedArea gives callers an area that
 * is never null.
 */
package com.cyrabex.gissurvey.models.base

import android.util.Log
import com.cyrabex.gissurvey.models.common.Area
import com.cyrabex.gissurvey.models.common.S3File
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class User(
    userType: String = "",
    empCode: String = "",
    designation: String = "",
    fullName: String = "",
    phone: String = "",
    email: String = "",
    dob: String = "",
    age: Int = 0,
    gender: String = "",
    country: String = "",
    language: String = "",
    isVerified: Boolean = true,
    profile: S3File? = null,
    thumbnail: S3File? = null,
    devices: Array<String>? = null,
    sessionId: String = "",
    assignedAreas: ArrayList<Area> = ArrayList(),
    selectedArea: Area? = null
) : BaseResponse() {
    var userType: String = userType
    var empCode: String = empCode
    var designation: String = designation
    var fullName: String = fullName
    var phone: String = phone
    var email: String = email
    var dob: String = dob
    var age: Int = age

    var gender: String = gender
    var country: String = country
    var language: String = language

    var isVerified: Boolean = isVerified
    var profile: S3File? = profile
    var thumbnail: S3File? = thumbnail
    var devices: Array<String>? = devices
    var sessionId: String = sessionId

    /**
     * fromJson clears and refills this list in place, so a list handed to the constructor is
     * changed along with the user.
     */
    var assignedAreas = assignedAreas
    var selectedArea: Area? = selectedArea

    companion object {  //similar to java static method
        @Throws(JSONException::class)
        fun from(rootJson: JSONObject?): User {
            val user = User()
            user.fromJson(rootJson)
            return user
        }
    }

    init {
        TAG = User::class.java.simpleName
    }


    /**
     * When nothing is selected, a fixed head-office Area is built on each access; it is not stored
     * in selectedArea.
     */
    val mySelectedArea: Area get() {
        // falls back to the head office when no area is selected
        return selectedArea ?: (Area("Head Office", "-1", "DIVISION", "516000"))
    }

    override fun toJson(isBase: Boolean): JsonObject {
        val jsonObject = super.toJson(isBase)
        // sessionId and the user fields are written whatever isBase is; only the BaseResponse
        // fields depend on it.
        jsonObject.addProperty("sessionId", sessionId)

        jsonObject.addProperty("userType", userType)
        jsonObject.addProperty("empCode", empCode)
        jsonObject.addProperty("designation", designation)
        jsonObject.addProperty("fullName", fullName)
        jsonObject.addProperty("phone", phone)
        // A null profile or thumbnail is stored as a JSON null under its key. devices is never
        // written by toJson.
        jsonObject.add("profile", profile?.toJson(isBase))
        jsonObject.add("thumbnail", thumbnail?.toJson(isBase))
        jsonObject.addProperty("email", email)
        jsonObject.addProperty("dob", dob)
        jsonObject.addProperty("age", age)
        jsonObject.addProperty("gender", gender)
        jsonObject.addProperty("country", country)
        jsonObject.addProperty("language", language)
        jsonObject.addProperty("isVerified", isVerified)

        val assignedAreasJson = JsonArray()
        assignedAreas.forEach { assignedAreasJson.add(it.toJson(isBase)) }
        jsonObject.add("assignedAreas", assignedAreasJson)
        jsonObject.add("selectedArea", selectedArea?.toJson(isBase))

        return jsonObject
    }

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)

        if (rootJson != null) {
            sessionId = rootJson.optString("sessionId")

            userType = rootJson.optString("userType")
            empCode = rootJson.optString("empCode")
            designation = rootJson.optString("designation")
            fullName = rootJson.optString("fullName");
            phone = rootJson.optString("phone")
            // devices is replaced only when the key holds an array; otherwise the earlier value
            // stays.
            rootJson.optJSONArray("devices")?.let {
                devices = Array(it.length()) { i -> it.getString(i) }
            }
            profile = S3File.from(rootJson.optJSONObject("profile"))
            thumbnail = S3File.from(rootJson.optJSONObject("thumbnail"))
            email = rootJson.optString("email")
            dob = rootJson.optString("dob")
            age = rootJson.optInt("age")
            gender = rootJson.optString("gender")
            country = rootJson.optString("country")
            language = rootJson.optString("language")
            isVerified = rootJson.optBoolean("isVerified")
            val assignedAreasJson: JSONArray? = rootJson.optJSONArray("assignedAreas")
            if (assignedAreasJson != null) {
                // The list is reset only when assignedAreas is an array; without that key, the
                // areas from an earlier call remain.
                assignedAreas.clear()
                val size = assignedAreasJson.length()
                for (i in 0 until size) {
                    val area = Area.from(assignedAreasJson.optJSONObject(i))
                    assignedAreas.add(area)
                }
            }

            // The presence of the key decides: a selectedArea key whose value is not an object
            // still passes null to Area.from. Without the key, the first assigned area is chosen;
            // if there are none either, the earlier selection is kept.
            if (rootJson.has("selectedArea")) {
                selectedArea =  Area.from(rootJson.optJSONObject("selectedArea"))
            }else{
                if(assignedAreas.isNotEmpty())selectedArea = assignedAreas[0]
            }
        }

        // Logs on every call, including a null root, through the toString below.
        Log.i(TAG, "fromJson.initAuthData: $this")
    }

    override fun toString(): String {
        return ("User(" +
                super.toString() +
                ",empCode='" + empCode +
                "', name='" + fullName + "')")
    }
}
