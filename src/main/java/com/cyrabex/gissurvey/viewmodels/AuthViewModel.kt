/*
 * Exposes sign-in to screens by passing the credentials straight to the shared AuthRepo object.
 */
package com.cyrabex.gissurvey.viewmodels

import androidx.lifecycle.ViewModel

import com.cyrabex.gissurvey.apis.repos.AuthRepo

class AuthViewModel: ViewModel() {
    var repo = AuthRepo

    fun signIn(macId: String, empId: String, password: String) {
        repo.signIn(macId, empId, password)
    }
}
