/*
 * EnumModel subtype for voltage levels that adds nothing to the inherited properties.
 */
package com.cyrabex.gissurvey.models

class VoltageLevel(code: String, display: String, weightage: Int)
    : EnumModel(code, display, weightage) {
}
