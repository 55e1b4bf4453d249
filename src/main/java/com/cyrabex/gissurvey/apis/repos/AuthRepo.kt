/*
 * Starts a sign-in call in the background and reports its progress through one shared LiveData. A
 * loading result is posted first, then whatever ApiResult the background call produces.
 */
package com.cyrabex.gissurvey.apis.repos

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.cyrabex.gissurvey.apis.Event
import com.cyrabex.gissurvey.apis.OffThread
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.cyrabex.gissurvey.apis.core.ApiService
import com.cyrabex.gissurvey.apis.requests.auth.LoginRequest

object AuthRepo {
    private val TAG = "AuthRepo"

    val mSignInResponse: MutableLiveData<Event<ApiResult>> = MutableLiveData()

    /**
     * macId goes to the service as its own argument, apart from the credentials, and only empCode
     * is logged.
     */
    fun signIn(macId: String, empCode: String, password: String) {
        Log.i(TAG, "signIn: empCode=" + empCode)

        mSignInResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall(
            { ApiService.instance!!.signIn(macId, LoginRequest(empCode, password)) },
            { mSignInResponse.postValue(Event(it)) }
        )
    }
}
