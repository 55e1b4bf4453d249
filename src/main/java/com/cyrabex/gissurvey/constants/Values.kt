/*
 * Holds two constants: an OTP resend time of 30 and a privacy-policy URL.
 */
package com.cyrabex.gissurvey.constants

const val AUTH_OTP_RESEND_TIME = 30
const val PRIVACY_POLICY_URL =
    "https://www.utility.example/files/privacy-policy.html"
