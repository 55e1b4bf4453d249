/*
 * Wraps a request's state as loading, success carrying JSON data, or error carrying a throwable,
 * and each factory leaves the fields it does not use null.
 */
package com.cyrabex.gissurvey.apis.core

import com.cyrabex.gissurvey.apis.Status
import com.google.gson.JsonElement

class ApiResult(val status: Status, val data: JsonElement?, val error: Throwable?) {
    companion object {
        fun loading() = ApiResult(Status.LOADING, null, null)
        fun success(data: JsonElement) = ApiResult(Status.SUCCESS, data, null)
        fun error(error: Throwable) = ApiResult(Status.ERROR, null, error)
    }

    override fun toString(): String {
        return "ApiResult(status=$status, data=$data, error=$error)"
    }
}
