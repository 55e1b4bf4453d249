/*
 * Material converts a material record between JSON and seven string fields, using the same key
 * names in both directions. toJson writes the fields on top of whatever the base class emits.
 * fromJson reads them back from an org.json object. The companion functions turn raw JSON objects
 * or arrays into instances through CommonParser.
 */
package com.cyrabex.gissurvey.models.material

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class Material(
    var voltageLevel: String = "",
    var materialType: String = "",
    var binCode: String = "",
    var itemName: String = "",
    var itemDesc: String = "",
    var fieldType: String = "",
    var valueUnit: String = ""
) :
    BaseResponse() {
    override var TAG: String = "Material"

    /**
     * The seven keys are added after the base object is built, and they match the names fromJson
     * reads, so a written object can be read back.
     */
    override fun toJson(isBase: Boolean): JsonObject {
        val json = super.toJson(isBase)
        json.addProperty("voltageLevel", this.voltageLevel)
        json.addProperty("materialType", this.materialType)
        json.addProperty("binCode", this.binCode)
        json.addProperty("itemName", this.itemName)
        json.addProperty("itemDesc", this.itemDesc)
        json.addProperty("fieldType", this.fieldType)
        json.addProperty("valueUnit", this.valueUnit)
        return json
    }

    /**
     * A null rootJson leaves every field unchanged. A missing key sets its field to an empty
     * string, because optString returns "" in that case.
     */
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let {
            this.voltageLevel = rootJson.optString("voltageLevel")
            this.materialType = rootJson.optString("materialType")
            this.binCode = rootJson.optString("binCode")
            this.itemName = rootJson.optString("itemName")
            this.itemDesc = rootJson.optString("itemDesc")
            this.fieldType = rootJson.optString("fieldType")
            this.valueUnit = rootJson.optString("valueUnit")
        }
    }

    override fun toString(): String {
        return "Material(root='${super.toString()}', voltageLevel='$voltageLevel', binCode='$binCode')"
    }

    companion object {

        /**
         * Hands the whole array to CommonParser with Material as the target class.
         */
        fun from(rootArray: JSONArray?): ArrayList<Material> {
            return CommonParser.parseTArray(rootArray, Material::class.java)
        }

        fun from(rootJson: JSONObject?): Material? {
            rootJson ?: return null
            return CommonParser.parseTObject(rootJson, Material::class.java)
        }
    }
}
