/*
 * The three states a result can report, as LocalResult sets them.
 */
package com.cyrabex.gissurvey.apis

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
