/*
 * Fetches seven kinds of reference lists from the API and exposes each one through its own
 * LiveData field. Every public method follows the same order: it posts a loading result, then
 * hands a service call to OffThread.makeApiCall and posts the result its callback receives to the
 * same field. Observers therefore see a loading value followed by the outcome, each wrapped in an
 * Event. The bearer header is built from the saved auth token at call time, so the token must be
 * stored before any method runs.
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

object MasterRepo {

    private val TAG = "MasterRepo"

    /**
     * Each field gets values only from its matching get method. postValue lets the off-thread
     * callback set it, and if two values are posted before the main thread dispatches, observers
     * receive only the later one.
     */
    val mTypesResponse = MutableLiveData<Event<ApiResult>>()
    val mEnumsResponse = MutableLiveData<Event<ApiResult>>()
    val mScheduleTypesResponse = MutableLiveData<Event<ApiResult>>()
    val mPoleTypesResponse = MutableLiveData<Event<ApiResult>>()
    val mDTTypesResponse = MutableLiveData<Event<ApiResult>>()
    val mSubstationTypesResponse = MutableLiveData<Event<ApiResult>>()
    val mCrossingTypesResponse = MutableLiveData<Event<ApiResult>>()


    fun getTypes() {
        Log.i(TAG, "getTypes: ")
        mTypesResponse.postValue(Event(ApiResult.loading()))
        // ApiService.instance must be set before this runs, because the non-null assertion throws
        // otherwise; every other method here has the same requirement.
        OffThread.makeApiCall({ ApiService.instance!!.getTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mTypesResponse.postValue(Event(it))
        }
    }

    fun getEnums() {
        Log.i(TAG, "getEnums: ")
        mEnumsResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall({ ApiService.instance!!.getEnums("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mEnumsResponse.postValue(Event(it))
        }
    }

    fun getScheduleTypes() {
        Log.i(TAG, "getScheduleTypes: ")
        mScheduleTypesResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall({ ApiService.instance!!.getScheduleTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mScheduleTypesResponse.postValue(Event(it))
        }
    }

    fun getPoleTypes() {
        Log.i(TAG, "getPoleTypes: ")
        mPoleTypesResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall({ ApiService.instance!!.getPoleTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mPoleTypesResponse.postValue(Event(it))
        }
    }

    fun getDTTypes() {
        Log.i(TAG, "getDTTypes: ")
        mDTTypesResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall({ ApiService.instance!!.getDTTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mDTTypesResponse.postValue(Event(it))
        }
    }

    fun getSubstationTypes() {
        Log.i(TAG, "getSubstationTypes: ")
        mSubstationTypesResponse.postValue(Event(ApiResult.loading()))
        OffThread.makeApiCall({ ApiService.instance!!.getSubstationTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mSubstationTypesResponse.postValue(Event(it))
        }
    }

    fun getCrossingTypes() {
        Log.i(TAG, "getCrossingTypes: ")
        mCrossingTypesResponse.postValue(Event(ApiResult.loading()))
        // Calling this again posts a fresh loading value and starts a separate request, as the
        // other methods do.
        OffThread.makeApiCall({ ApiService.instance!!.getCrossingTypes("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}") }) {
            mCrossingTypesResponse.postValue(Event(it))
        }
    }
}
