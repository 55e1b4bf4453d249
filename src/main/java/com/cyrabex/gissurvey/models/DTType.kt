/*
 * EnumModel subtype for DT types that adds nothing to code, display and weightage.
 */
package com.cyrabex.gissurvey.models

class DTType(code: String, display: String, weightage: Int)
    : EnumModel(code, display, weightage) {
}
