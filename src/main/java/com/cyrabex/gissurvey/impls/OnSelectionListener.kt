/*
 * Callback that receives a single selected value of type T.
 */
package com.cyrabex.gissurvey.impls

interface OnSelectionListener <T> {
    fun onSelected(data: T)
}
