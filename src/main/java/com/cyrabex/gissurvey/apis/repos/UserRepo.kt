/*
 * Runs the logout call on a background thread, posting a loading result and then the call's
 * outcome to mLogoutResponse.
 */
package com.cyrabex.gissurvey.apis.repos

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.cyrabex.gissurvey.apis.Event
import com.cyrabex.gissurvey.apis.OffThread
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.cyrabex.gissurvey.apis.core.ApiService

import com.cyrabex.gissurvey.constants.PREF_AUTH_TOKEN
import com.pixplicity.easyprefs.library.Prefs

object UserRepo {
    private val TAG = "UserRepo"

    val mLogoutResponse: MutableLiveData<Event<ApiResult>> = MutableLiveData()

    fun logout() {
        Log.i(TAG, "logout: ")

        mLogoutResponse.postValue(Event(ApiResult.loading()))
        // The stored auth token is passed as is, with no Bearer prefix, after an empty first
        // argument.
        OffThread.makeApiCall(
            { ApiService.instance!!.logout( "", Prefs.getString(PREF_AUTH_TOKEN)) },
            { mLogoutResponse.postValue(Event(it)) }
        )
    }
}
