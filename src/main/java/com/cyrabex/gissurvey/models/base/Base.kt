/*
 * Root model type: subclasses override fromJson to read org.json input and toJson to build Gson
 * output, and all of them share a helper that turns a UTC timestamp into a local calendar day.
 */
package com.cyrabex.gissurvey.models.base

import android.util.Log
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

open class Base {
    open var TAG = Base::class.java.simpleName

    @Throws(JSONException::class)
    open fun fromJson(rootJson: JSONObject?) {}
    open fun toJson(isBase: Boolean): JsonObject {
        return JsonObject()
    }

    fun getLocaleDate(dateString: String): String {
        if (dateString.isEmpty()) return ""
        Log.i(TAG, "getLocaleDate: pre $dateString")

        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        // The UTC instant is re-rendered in the device's default zone, so a time near midnight UTC
        // can show as the previous or next day.
        val date = sdf.parse(dateString)
        val localDateStr = if (date != null) {
            val sdf2 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf2.format(date)
        } else dateString.substring(0, 10)
        Log.i(TAG, "getLocaleDate: post $localDateStr")
        return localDateStr
    }
}
