/*
 * Base for records with a code, display and weightage, which Gson maps by those same serialized
 * names. The code property is open, so subclasses may override it. toString returns display, so
 * anything that prints one of these objects shows that text.
 */
package com.cyrabex.gissurvey.models

import com.google.gson.annotations.SerializedName

open class EnumModel(code: String, display: String, weightage: Int) {
    @SerializedName("code")
    open var code: String = code

    @SerializedName("display")
    var display: String

    @SerializedName("weightage")
    var weightage: Int

    init {
        this.display = display
        this.weightage = weightage
    }

    override fun toString(): String {
        return display;
    }

}
