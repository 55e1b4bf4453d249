/*
 * Callback for a clicked adapter position; data is null when the caller omits it.
 */
package com.cyrabex.gissurvey.impls

interface OnAdapterItemClickListener<T> {
    fun onAdapterItemClicked(position: Int, data: T? = null)
}
