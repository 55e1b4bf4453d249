/*
 * Names, as distinct string constants, the preference keys for login state, auth data, survey
 * enums, materials, a draft and an FCM token.
 */
package com.cyrabex.gissurvey.constants

const val PREF_IS_LOGGED_IN = "_isLoggedIn"
const val PREF_AUTH_SESSION = "_authSession"
const val PREF_AUTH_TOKEN = "_authToken"
const val PREF_AUTH_USER = "_authUser"

const val PREF_SURVEY_ENUMS = "_surveyEnums"
const val PREF_SURVEY_MATERIALS = "_surveyMaterials"
const val PREF_SURVEY_DRAFT = "_surveyDraft"

const val PREF_FCM_TOKEN = "_fcmToken"
