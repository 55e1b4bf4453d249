/*
 * Holds a status together with either data or an error. Each companion builder fills only the
 * field that matches its status, and loading leaves both fields null.
 */
package com.cyrabex.gissurvey.apis

class LocalResult<out T>(
    val status: Status,
    val data: T?,
    val error: Throwable?
) {

    companion object {
        fun <T> loading(): LocalResult<T> {
            return LocalResult(Status.LOADING, null, null)
        }

        fun <T> success(data: T): LocalResult<T> {
            return LocalResult(Status.SUCCESS, data, null)
        }

        fun <T> error(error: Throwable): LocalResult<T> {
            return LocalResult(Status.ERROR, null, error)
        }
    }
}
