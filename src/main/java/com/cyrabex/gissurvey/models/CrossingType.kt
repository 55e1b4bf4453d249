/*
 * EnumModel subtype for crossing types that adds no fields beyond code, display and weightage.
 */
package com.cyrabex.gissurvey.models

class CrossingType(code: String, display: String, weightage: Int)
    : EnumModel(code, display, weightage) {
}
