/*
 * Keeps the UserRepo object in a private field and exposes no methods.
 */
package com.cyrabex.gissurvey.viewmodels

import androidx.lifecycle.ViewModel

import com.cyrabex.gissurvey.apis.repos.UserRepo

class UserViewModel : ViewModel() {
    private val repo = UserRepo
}
