/*
 * Keeps survey drafts as one JSON object, keyed by draft id, serialised into a single preference
 * string under PREF_SURVEY_DRAFT. Every method reads and parses that whole string first. Save and
 * remove then write it back, and remove clears the preference once no drafts remain. Parse or type
 * failures are printed and become false, an empty array or null.
 */
package com.cyrabex.gissurvey.utils

import android.util.Log
import com.cyrabex.gissurvey.constants.PREF_SURVEY_DRAFT
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pixplicity.easyprefs.library.Prefs
import org.json.JSONObject

object Draft {

    private const val TAG = "Draft"
    val gson = Gson()

    fun save(id : String, survey : JsonObject) : Boolean {
        return try {
            var drafts = Prefs.getString(PREF_SURVEY_DRAFT, null)?.run {
                JsonParser.parseString(this).asJsonObject
            } ?: JsonObject()

            // Removing first moves a re-saved id to the end of Gson's insertion-ordered map, so
            // getJsonArray lists it last.
            if (drafts.has(id))
                drafts.remove(id)

            drafts.add(id, survey)
            Log.i(TAG, "save: $drafts")

            Prefs.putString(PREF_SURVEY_DRAFT, gson.toJson(drafts))
            true
        } catch (ex : Exception) {
            ex.printStackTrace()
            false
        }
    }

    fun getJsonArray() : JsonArray {
        val array = JsonArray()
        try {
            Prefs.getString(PREF_SURVEY_DRAFT, null)?.run {
                JsonParser.parseString(this).asJsonObject
            }?.let { drafts ->
                Log.i(TAG, "getJsonArray: $drafts")
                // Drops the ids and keeps only the values, in stored order; a value that is not an
                // object throws here and leaves the array holding only the drafts before it.
                drafts.keySet().forEach {
                    array.add(drafts.getAsJsonObject(it))
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
        return array
    }

    fun getJsonObject(id : String) : JSONObject? {
        try {
            Prefs.getString(PREF_SURVEY_DRAFT, null)?.run {
                JSONObject(this)
            }?.let { drafts ->
                Log.i(TAG, "getJsonObject: $drafts")
                // This return exits getJsonObject itself; optJSONObject gives null for a missing
                // id.
                return drafts.optJSONObject(id)
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun has(id : String) : Boolean {
        try {
            Prefs.getString(PREF_SURVEY_DRAFT, null)?.run {
                JsonParser.parseString(this).asJsonObject
            }?.let { drafts ->
                return drafts.has(id)
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun remove(id : String) {
        try {
            Prefs.getString(PREF_SURVEY_DRAFT, null)?.run {
                JsonParser.parseString(this).asJsonObject
            }?.let { drafts ->
                drafts.remove(id)
                Log.i(TAG, "remove: remaining.has ${drafts.size()}")
                // Deleting the key instead of writing {} means has and getJsonObject find no
                // preference at all.
                if (drafts.size() == 0)
                    Prefs.remove(PREF_SURVEY_DRAFT)
                else
                    Prefs.putString(PREF_SURVEY_DRAFT, gson.toJson(drafts))
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

}
