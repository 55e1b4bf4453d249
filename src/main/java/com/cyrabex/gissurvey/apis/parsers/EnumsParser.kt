/*
 * Converts keyed JSON objects into lists of VoltageLevel, PoleType, DTType, SubstationType,
 * CrossingType and MaterialType values. Each parser walks the keys of the outer object and reads
 * the nested object under each key. It builds one value from that object's code, display and
 * weightage fields, and pole types also read poles. The outer keys are not stored, so each nested
 * object must carry its own code. A null input gives an empty list, and entries that are not
 * objects are skipped.
 */
package com.cyrabex.gissurvey.apis.parsers

import com.cyrabex.gissurvey.models.CrossingType
import com.cyrabex.gissurvey.models.DTType
import com.cyrabex.gissurvey.models.MaterialType
import com.cyrabex.gissurvey.models.PoleType
import com.cyrabex.gissurvey.models.SubstationType
import com.cyrabex.gissurvey.models.VoltageLevel

import org.json.JSONObject

object EnumsParser {
    /**
     * Example: {"k1":{"code":"C","display":"D","weightage":2},"k2":5} yields one
     * VoltageLevel("C","D",2). "k2" is dropped because optJSONObject returns null for a number.
     */
    fun parseVoltageLevels(voltagesJson: JSONObject?): ArrayList<VoltageLevel> {
        val list: ArrayList<VoltageLevel> = ArrayList()
        if (voltagesJson == null) return list

        // List order is the order of the keys() iterator, and no sorting happens here.
        val voltageKeys = voltagesJson.keys()
        if (voltageKeys != null) {
            while (voltageKeys.hasNext()) {
                val key = voltageKeys.next()
                val voltageObj = voltagesJson.optJSONObject(key)
                // continue skips only this entry, so one non-object value does not stop the rest
                // of the table.
                if (voltageObj == null) continue

                // Missing fields do not fail. optString gives an empty string, and optInt gives 0
                // when the value is missing or is not a number, so a partial entry still yields an
                // object.
                val code: String = voltageObj.optString("code")
                val display: String = voltageObj.optString("display")
                val weightage: Int = voltageObj.optInt("weightage")
                list.add(VoltageLevel(code, display, weightage))
            }
        }
        return list
    }

    fun parsePoleTypes(polesJson: JSONObject?): ArrayList<PoleType> {
        val list: ArrayList<PoleType> = ArrayList()
        if (polesJson == null) return list

        val poleKeys = polesJson.keys()
        if (poleKeys != null) {
            while (poleKeys.hasNext()) {
                val key = poleKeys.next()
                val poleObj = polesJson.optJSONObject(key)
                if (poleObj == null) continue

                val code: String = poleObj.optString("code")
                val display: String = poleObj.optString("display")
                val weightage: Int = poleObj.optInt("weightage")
                // Only pole types read the extra poles count, and a missing poles field becomes 0.
                val pole: Int = poleObj.optInt("poles")
                list.add(PoleType(code, display, weightage, pole))
            }
        }
        return list
    }

    /**
     * Same key walk, skipping and defaults as parseVoltageLevels, yielding DTType values.
     */
    fun parseDTTypes(dtTypesJson: JSONObject?): ArrayList<DTType> {
        val list: ArrayList<DTType> = ArrayList()
        if (dtTypesJson == null) return list

        val keys = dtTypesJson.keys()
        if (keys != null) {
            while (keys.hasNext()) {
                val key = keys.next()
                val obj = dtTypesJson.optJSONObject(key)
                if (obj == null) continue

                val code: String = obj.optString("code")
                val display: String = obj.optString("display")
                val weightage: Int = obj.optInt("weightage")
                list.add(DTType(code, display, weightage))
            }
        }
        return list
    }

    /**
     * Same key walk and defaults as parseVoltageLevels, yielding SubstationType values.
     */
    fun parseSubstationTypes(substationsJson: JSONObject?): ArrayList<SubstationType> {
        val list: ArrayList<SubstationType> = ArrayList()
        if (substationsJson == null) return list

        val keys = substationsJson.keys()
        if (keys != null) {
            while (keys.hasNext()) {
                val key = keys.next()
                val obj = substationsJson.optJSONObject(key)
                if (obj == null) continue

                val code: String = obj.optString("code")
                val display: String = obj.optString("display")
                val weightage: Int = obj.optInt("weightage")
                list.add(SubstationType(code, display, weightage))
            }
        }
        return list
    }

    /**
     * Same key walk and defaults as parseVoltageLevels, yielding CrossingType values.
     */
    fun parseCrossingTypes(crossingsJson: JSONObject?): ArrayList<CrossingType> {
        val list: ArrayList<CrossingType> = ArrayList()
        if (crossingsJson == null) return list

        val keys = crossingsJson.keys()
        if (keys != null) {
            while (keys.hasNext()) {
                val key = keys.next()
                val obj = crossingsJson.optJSONObject(key)
                if (obj == null) continue

                val code: String = obj.optString("code")
                val display: String = obj.optString("display")
                val weightage: Int = obj.optInt("weightage")
                list.add(CrossingType(code, display, weightage))
            }
        }
        return list
    }

    /**
     * Same key walk and defaults as parseVoltageLevels, yielding MaterialType values.
     */
    fun parseMaterialTypes(materialsJson: JSONObject?): ArrayList<MaterialType> {
        val list: ArrayList<MaterialType> = ArrayList()
        if (materialsJson == null) return list

        val keys = materialsJson.keys()
        if (keys != null) {
            while (keys.hasNext()) {
                val key = keys.next()
                val obj = materialsJson.optJSONObject(key)
                if (obj == null) continue

                val code: String = obj.optString("code")
                val display: String = obj.optString("display")
                val weightage: Int = obj.optInt("weightage")
                list.add(MaterialType(code, display, weightage))
            }
        }
        return list
    }
}
