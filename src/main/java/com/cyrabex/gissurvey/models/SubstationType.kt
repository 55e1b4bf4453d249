/*
 * EnumModel subtype for substation types with no fields of its own.
 */
package com.cyrabex.gissurvey.models

class SubstationType(code: String, display: String, weightage: Int)
    : EnumModel(code, display, weightage) {
}
