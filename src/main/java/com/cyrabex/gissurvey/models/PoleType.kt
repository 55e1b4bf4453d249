/*
 * Adds a mutable poles count to the code, display and weightage that EnumModel already carries.
 */
package com.cyrabex.gissurvey.models

class PoleType(code: String, display: String, weightage: Int, var poles: Int)
    : EnumModel(code, display, weightage) {
}
