/*
 * Declares the Retrofit service the app uses to sign in, fetch surveys, premise data, enum and
 * type lists and materials, submit survey answers and log out. Each method is a suspend function
 * whose response body Gson converts into a raw JsonElement, so callers do their own parsing, and a
 * non-2xx reply is thrown as an exception rather than returned. Apart from the token and per-call
 * inputs, every header falls back to values read from MyApplication each time a call is made.
 * Sign-in needs only the device id. Every other method fills its area headers from AUTH_USER!!, so
 * those calls must come after a user and a selected area are set.
 */
package com.cyrabex.gissurvey.apis.core

import com.cyrabex.gissurvey.MyApplication
import com.cyrabex.gissurvey.apis.requests.auth.LoginRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so the annotation strings
 * fix what goes on the wire: renaming a Kotlin parameter changes nothing, but editing a header or
 * query name does.
 */
interface ApiCalls {

    /**
     * This is the only method here with no Authorization or sessionId header that never reads
     * AUTH_USER, so it can run before anyone is logged in. The converter serializes the
     * LoginRequest body, and deviceId defaults to MyApplication.DEVICE_ID as read at call time.
     */
    @Headers("Content-Type: application/json")
    @POST(AUTH_SIGN_IN)
    suspend fun signIn(
        @Header("deviceId") deviceId: String = MyApplication.DEVICE_ID,
        @Body body: LoginRequest,
        @Header("deviceType") deviceType: String = "ANDROID"
    ): JsonElement

    /**
     * status defaults to ACTIVE, which is sent as ?status=ACTIVE. The areaCode and areaType
     * defaults dereference AUTH_USER with !!, so if it is null a NullPointerException is thrown
     * while the arguments are evaluated, before any request is sent.
     */
    @GET(SURVEY_ROOT)
    suspend fun getSurveys(
        @Header("Authorization") token: String,
        @Query("status") status: String = "ACTIVE",
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * surveyCode fills the {surveyId} placeholder that SURVEY_DETAILS must contain, and Retrofit
     * rejects the method if the names differ. The value is URL-encoded, so a code such as A/1 is
     * sent as A%2F1.
     */
    @GET(SURVEY_DETAILS)
    suspend fun getSurveyDetails(
        @Header("Authorization") token: String,
        @Path("surveyId") surveyCode: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * This call takes no query or path input, so the reply depends only on the token and the
     * header defaults. Changing the selected area on AUTH_USER changes the areaCode and areaType
     * sent on the next call.
     */
    @GET(SAP_PREMISE_DETAILS)
    suspend fun getPremiseDetails(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * This has the same header set as getPremiseDetails and differs only in the path constant it
     * targets.
     */
    @GET(SAP_PREMISE_STATUS)
    suspend fun getPremiseStatuses(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * Like the other lookup calls, it passes sessionId from MyApplication.AUTH_SESSION as read at
     * call time. A session replaced after sign-in is picked up without rebuilding this service.
     */
    @GET(SAP_PURPOSE_CODES)
    suspend fun getPurposeCodes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * This fetches the full enum list. The calls below fetch single categories from separate path
     * constants with identical headers.
     */
    @GET(COMMON_ENUMS_ALL)
    suspend fun getEnums(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    @GET(COMMON_ENUMS_CROSSING)
    suspend fun getCrossingTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    @GET(COMMON_ENUMS_DT)
    suspend fun getDTTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * Although named for schedule types, this call targets COMMON_ENUMS_SURVEY, and its path comes
     * from that constant, not from the method name.
     */
    @GET(COMMON_ENUMS_SURVEY)
    suspend fun getScheduleTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * voltageLevel and materialType have no defaults, so every caller must supply both. They are
     * sent as query parameters, for example ?voltageLevel=X&materialType=Y, after URL-encoding.
     */
    @GET(MATERIAL_ROOT)
    suspend fun getMaterials(
        @Header("Authorization") token: String,
        @Query("voltageLevel") voltageLevel: String,
        @Query("materialType") materialType: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    @GET(COMMON_ENUMS_POLE)
    suspend fun getPoleTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * This targets COMMON_TYPES_ALL rather than an enums path, and its JsonElement result is left
     * for the caller to interpret.
     */
    @GET(COMMON_TYPES_ALL)
    suspend fun getTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    @GET(COMMON_ENUMS_SUBSTATION)
    suspend fun getSubstationTypes(
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * The caller builds the JsonObject body, and this call sends it as given without adding
     * fields. surveyCode fills {surveyId} in SURVEY_SUBMISSIONS under the same naming rule as
     * getSurveyDetails.
     */
    @Headers("Content-Type: application/json")
    @POST(SURVEY_SUBMISSIONS)
    suspend fun submitSurvey(
        @Header("Authorization") token: String,
        @Path("surveyId") surveyCode: String,
        @Body body: JsonObject,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

    /**
     * deviceId has no default and comes before token, so positional callers must pass the device
     * id first. deviceMac is also annotated as the deviceId header, so both values are added under
     * that name. The area defaults still read AUTH_USER!!, so this call must be made before the
     * user is cleared.
     */
    @POST(USER_LOGOUT)
    suspend fun logout(
        @Header("deviceId") deviceId: String,
        @Header("Authorization") token: String,
        @Header("deviceType") deviceType: String = "ANDROID",
        @Header("deviceId") deviceMac: String = MyApplication.DEVICE_ID,
        @Header("sessionId") sessionId: String = MyApplication.AUTH_SESSION,
        @Header("areaCode") areaCode: String = MyApplication.AUTH_USER!!.mySelectedArea.ccCode,
        @Header("areaType") areaType: String = MyApplication.AUTH_USER!!.mySelectedArea.areaType
    ): JsonElement

}
