/*
 * Holds an employee code and password as a read-only pair.
 */
package com.cyrabex.gissurvey.apis.requests.auth

open class LoginRequest(val empCode: String, val password: String) {}
