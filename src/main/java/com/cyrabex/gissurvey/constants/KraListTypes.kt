/*
 * Holds three human-readable list-type labels as string constants.
 */
package com.cyrabex.gissurvey.constants

object KraListTypes {
    const val TYPE_ALL = "All"
    const val TYPE_BY_ME = "By Me"
    const val TYPE_FOR_ME = "For Me"
}
