/*
 * Runs the survey screens' server requests and exposes each result as observable LiveData. Each
 * request method posts a loading state into its own LiveData, runs the call through
 * OffThread.makeApiCall with a bearer token read from Prefs, and posts the returned ApiResult into
 * that same LiveData. Draft surveys are built locally from Draft instead of the network.
 * Submission assembles its payload from values held in Store, so Store must be filled before
 * submitSurvey runs.
 */
package com.cyrabex.gissurvey.apis.repos

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cyrabex.gissurvey.apis.OffThread
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.cyrabex.gissurvey.apis.core.ApiService
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.constants.PREF_AUTH_TOKEN
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.utils.Draft
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs

object SurveyRepo {

    private const val TAG = "SurveyRepo"

    /**
     * Because this is a singleton object, each field keeps its last result for the life of the
     * process until it is replaced or reset; the setters are private so only this object can swap
     * instances.
     */
    var mActiveSurveysResponse = MutableLiveData<ApiResult>()
        private set
    var mDraftSurveysResponse = MutableLiveData<ApiResult>()
        private set
    var mSurveyDetailsResponse = MutableLiveData<ApiResult>()
        private set
    var mSubmitResponse = MutableLiveData<ApiResult>()
        private set

    var mPremiseDetailsResponse = MutableLiveData<ApiResult>()
        private set
    var mPurposeCodesResponse = MutableLiveData<ApiResult>()
        private set
    var mPremiseStatusesResponse = MutableLiveData<ApiResult>()
        private set


    /**
     * Replaces the four survey-flow streams with fresh, empty instances so a stale submit or
     * details result is not replayed to new observers. Observers still attached to the old
     * instances stop receiving updates, so callers must read these fields again after calling
     * this. Premise, purpose-code and status lookups are kept.
     */
    fun resetOnSurveySubmitted() {
        mActiveSurveysResponse = MutableLiveData<ApiResult>()
        mDraftSurveysResponse = MutableLiveData<ApiResult>()
        mSurveyDetailsResponse = MutableLiveData<ApiResult>()
        mSubmitResponse = MutableLiveData<ApiResult>()
    }

    /**
     * The status defaults to "ASSIGNED" when the caller passes none.
     */
    fun getActiveSurveys(status: String = "ASSIGNED") {
        Log.i(TAG, "getActiveSurveys: ")
        mActiveSurveysResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            // The !! means a NullPointerException is thrown if ApiService has not been
            // initialised; the stored token is sent with a "Bearer " prefix.
            ApiService.instance!!.getSurveys(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN),
                status
            )
        }, {
            mActiveSurveysResponse.postValue(it)
        })
    }

    /**
     * Runs synchronously on the calling thread with no network call. Loading and success are both
     * posted before the main thread dispatches, and postValue keeps only the latest pending value,
     * so observers may see only the success result.
     */
    fun getDraftSurveys() {
        Log.i(TAG, "getDraftSurveys: ")

        mDraftSurveysResponse.postValue(ApiResult.loading())

        // Create a JSON response object similar to the API response format
        val response = JsonObject()
        // Code and message are fixed so observers can parse drafts exactly like a server reply.
        response.addProperty("code", 200)
        response.addProperty("message", "success")

        // Get the actual draft surveys data
        val drafts = Draft.getJsonArray()
        Log.i(TAG, "getDraftSurveys: $drafts")

        // Create data object to mimic network response structure
        val data = JsonObject()
        data.add("items", drafts)

        // Add pagination info
        val pagination = JsonObject()
        // The total always equals the number of stored drafts, because no paging is applied; three
        // drafts give total 3.
        pagination.addProperty("total", drafts.size())
        data.add("pagination", pagination)

        response.add("data", data)

        mDraftSurveysResponse.postValue(ApiResult.success(response))

    }

    fun getPremiseDetails() {
        Log.i(TAG, "getPremiseDetails: ")
        mPremiseDetailsResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            ApiService.instance!!.getPremiseDetails(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN)
            )
        }, {
            mPremiseDetailsResponse.postValue(it)
        })
    }

    fun getPurposeCodes() {
        Log.i(TAG, "getPurposeCodes: ")
        mPurposeCodesResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            ApiService.instance!!.getPurposeCodes(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN)
            )
        }, {
            mPurposeCodesResponse.postValue(it)
        })
    }

    fun getPremiseStatuses() {
        Log.i(TAG, "getPremiseStatuses: ")
        mPremiseStatusesResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            ApiService.instance!!.getPremiseStatuses(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN)
            )
        }, {
            mPremiseStatusesResponse.postValue(it)
        })
    }

    fun getSurveyDetails(surveyCode: String) {
        Log.i(TAG, "getSurveyDetails: ")
        mSurveyDetailsResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            ApiService.instance!!.getSurveyDetails(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN),
                surveyCode
            )
        }, {
            mSurveyDetailsResponse.postValue(it)
        })
    }


    fun submitSurvey(
        surveyCode: String,
        circuits: ArrayList<CircuitRequest>,
        poles: ArrayList<PoleRequest>
    ) {
        Log.i(TAG, "submitSurvey: $surveyCode circuits=$circuits poles=$poles")

        // The payload has the shape siteDetails (with nested feederDetails), then circuits and
        // poles arrays.
        val data = JsonObject()

        val feederDetails = JsonObject()
        feederDetails.addProperty("feederName33KV", Store.feederName33KV)
        feederDetails.addProperty("feederLoad33KV", Store.feederLoad33KV)
        feederDetails.addProperty("feederName11KV", Store.feederName11KV)
        feederDetails.addProperty("feederLoad11KV", Store.feederLoad11KV)
        feederDetails.addProperty("feederNameSubstation", Store.feederNameSubstation)

        val siteDetails = JsonObject()
        siteDetails.addProperty("premiseStatus", Store.premiseStatus)
        siteDetails.addProperty("premiseArea", Store.premiseArea)
        siteDetails.addProperty("premiseType", Store.premiseType)
        // The value from Store.purposeCode is sent under the key purposeOfSupply.
        siteDetails.addProperty("purposeOfSupply", Store.purposeCode)
        siteDetails.add("feederDetails", feederDetails)

        data.add("siteDetails", siteDetails)

        val circuitsArray = JsonArray()
        // An empty list still produces an empty array, so the circuits and poles keys are always
        // present.
        circuits.forEach {
            circuitsArray.add(it.toJson(false))
        }
        data.add("circuits", circuitsArray)

        val polesArray = JsonArray()
        poles.forEach {
            polesArray.add(it.toJson(false))
        }
        data.add("poles", polesArray)

        Log.i(TAG, "submitSurvey: data=$data")

        // Loading is posted only after the payload is built, so observers see no loading state
        // while the JSON is being assembled.
        mSubmitResponse.postValue(ApiResult.loading())
        OffThread.makeApiCall({
            ApiService.instance!!.submitSurvey(
                "Bearer " + Prefs.getString(PREF_AUTH_TOKEN),
                surveyCode,
                data
            )
        }, {
            mSubmitResponse.postValue(it)
        })


    }
}
