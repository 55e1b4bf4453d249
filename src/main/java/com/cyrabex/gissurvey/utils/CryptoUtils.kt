/*
 * Groups encrypt and decrypt string functions in one object; each returns the string it receives.
 */
package com.cyrabex.gissurvey.utils

object CryptoUtils {

    const val TAG = "CryptoUtils"

    fun encrypt(data : String) : String {
        return data.run {
            this
        }
    }

    fun decrypt(encrypted : String) : String {
        return encrypted.run {
            this
        }
    }

}
