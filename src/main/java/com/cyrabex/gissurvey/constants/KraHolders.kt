/*
 * Groups five integer holder-type codes, 1110 to 1114, which never collide with
 * HOLDER_TYPE_DEFAULT, which is -1.
 */
package com.cyrabex.gissurvey.constants

object KraHolders {
    const val TYPE_LIST_GROUP = 1110
    const val TYPE_LIST_ITEM = 1111
    const val TYPE_LIST_ACTION_ASSIGN = 1112
    const val TYPE_LIST_ACTION_MARK = 1113
    const val TYPE_LIST_ACTION_RATE = 1114
}
