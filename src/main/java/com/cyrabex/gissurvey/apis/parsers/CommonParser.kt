/*
 * Turns org.json arrays into ArrayLists of strings, ints or Base models, and builds one Base model
 * from a JSON object. A null array gives an empty list. Each model is made through its no-argument
 * constructor and then filled by its own fromJson.
 */
package com.cyrabex.gissurvey.apis.parsers

import com.cyrabex.gissurvey.models.base.Base

import org.json.JSONArray
import org.json.JSONObject

object CommonParser {
    fun parseStringArray(stringsJson: JSONArray?): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        if (stringsJson == null) return list

        val len: Int = stringsJson.length()
        for (i in 0 until len) {
            val v = stringsJson.optString(i)
            list.add(v)
        }
        return list
    }

    fun parseIntArray(intsJson: JSONArray?): ArrayList<Int> {
        val list: ArrayList<Int> = ArrayList()
        if (intsJson == null) return list

        val len: Int = intsJson.length()
        for (i in 0 until len) {
            val v = intsJson.optInt(i)
            list.add(v)
        }
        return list
    }

    /**
     * Element order is kept, and an element that is not a JSON object reaches parseTObject as
     * null.
     */
    fun <T: Base> parseTArray(rootArray: JSONArray?, clazz: Class<T>): ArrayList<T> {
        val list: ArrayList<T> = ArrayList()
        if (rootArray == null) return list

        val len: Int = rootArray.length()
        for (i in 0 until len) {
            val obj: T = parseTObject(rootArray.optJSONObject(i), clazz)
            list.add(obj)
        }
        return list
    }

    fun <T: Base> parseTObject(rootJson: JSONObject?, clazz: Class<T>): T {
        // Reflection needs a no-argument constructor on clazz, or getDeclaredConstructor throws
        // NoSuchMethodException.
        val obj = clazz.getDeclaredConstructor().newInstance()
        obj.fromJson(rootJson)
        return obj
    }
}
