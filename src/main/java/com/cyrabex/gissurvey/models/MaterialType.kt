/*
 * EnumModel subtype for material types that keeps only the inherited three fields.
 */
package com.cyrabex.gissurvey.models

class MaterialType(code: String, display: String, weightage: Int)
    : EnumModel(code, display, weightage) {
}
