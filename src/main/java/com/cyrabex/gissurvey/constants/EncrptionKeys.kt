/*
 * Exposes two compile-time string constants, named as an encryption IV and an encryption key.
 */
package com.cyrabex.gissurvey.constants

const val ENCRYPTION_IV_KEY = "REPLACE_WITH_IV_"
const val ENCRYPTION_SECRET_KEY = "REPLACE_WITH_KEY"
