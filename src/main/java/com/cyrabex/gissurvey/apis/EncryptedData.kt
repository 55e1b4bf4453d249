/*
 * Wraps one encrypted string and exposes it as a Gson object with a single encryptedString
 * property.
 */
package com.cyrabex.gissurvey.apis

import com.google.gson.JsonObject

data class EncryptedData(
    var encryptedString: String
) {
    fun getJson(): JsonObject = JsonObject().apply { addProperty("encryptedString", encryptedString) }
    override fun toString(): String {
        return "EncryptedData(encryptedData='$encryptedString')"
    }
}
