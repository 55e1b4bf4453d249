/*
 * Fetches materials off the main thread and posts a loading result, then the call's ApiResult, to
 * mMaterialsResponse. Callers of both methods share that LiveData.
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

object MaterialRepo {
    private val TAG = "MaterialRepo"

    val mMaterialsResponse: MutableLiveData<Event<ApiResult>> = MutableLiveData()

    fun getAllMaterials() {
        // Asks for all three types as one comma-separated string, with an empty voltage level.
        getMaterials("", "POLE,CONDUCTOR,TRANSFORMER")
    }

    fun getMaterials(voltageLevel: String, materialType: String) {
        Log.i(TAG, "getMaterials: ")

        mMaterialsResponse.postValue(Event(ApiResult.loading()))
        // The token is read from Prefs inside the lambda and sent with a Bearer prefix.
        OffThread.makeApiCall(
            { ApiService.instance!!.getMaterials("Bearer ${Prefs.getString(PREF_AUTH_TOKEN)}", voltageLevel, materialType) },
            { mMaterialsResponse.postValue(Event(it)) }
        )
    }
}
