/*
 * Holds one decoded server reply: a success flag, code, message and a raw JSON payload.
 */
package com.cyrabex.gissurvey.apis.core

import com.google.gson.JsonElement

class ApiResponse(
    val isSuccess: Boolean,
    val code: String,
    val message: String,
    val data: JsonElement,
)
