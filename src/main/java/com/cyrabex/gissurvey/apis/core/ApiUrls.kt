/*
 * Defines the server root and the relative endpoint paths that Retrofit combines with it. Paths
 * nest through string templates, so each deeper resource extends its parent, and the curly-brace
 * segments are placeholders filled at call time.
 */
package com.cyrabex.gissurvey.apis.core

private const val LOCAL_BASE_URL = "http://192.168.122.1:3100/"
private const val CUSTOM_BASE_URL = "http://192.168.0.100:3100/"
private const val UAT_BASE_URL = "https://survey-uat.example/"
private const val PROD_BASE_URL = "https://survey-prod.example/"
private const val GEMINI_BASE_URL = "https://staging.example/"

/**
 * This is a var so the root can change at runtime; ApiService reads it only inside build(), so a
 * new value takes effect only after build() runs again.
 */
var BASE_URL = PROD_BASE_URL

private const val MODULE_AUTH = "apis/auth"
private const val MODULE_USERS = "apis/apis/users"
private const val MODULE_SURVEYS = "apis/apis/surveys"
private const val MODULE_MATERIALS = "apis/apis/materials"
private const val MODULE_MASTER = "apis/apis/master/dummy"
private const val MODULE_SAP = "apis/saps"

// Auth APIs
const val AUTH_BASE_URL = MODULE_AUTH
/**
 * There is no leading slash, so Retrofit appends the path to the base URL's path; a leading slash
 * would discard any path in the base URL.
 */
const val AUTH_SIGN_IN = "$AUTH_BASE_URL/signIn"
const val AUTH_SIGN_UP = "$AUTH_BASE_URL/signUp"

// Users APIs
const val USER_LOGOUT = "$MODULE_USERS/logout"

// Surveys APIs
const val SURVEY_ROOT = MODULE_SURVEYS
const val SURVEY_SPECIFIC = "$SURVEY_ROOT/{surveyId}"

const val SURVEY_DETAILS = "$SURVEY_SPECIFIC/details"
const val SURVEY_SUBMISSIONS = "$SURVEY_SPECIFIC/submissions"

const val SURVEY_CIRCUITS = "$SURVEY_SPECIFIC/circuits"
const val SURVEY_CIRCUIT_SPECIFIC = "$SURVEY_CIRCUITS/{circuitNo}"

const val SURVEY_CIRCUIT_SCHEDULES = "$SURVEY_CIRCUIT_SPECIFIC/schedules"
const val SURVEY_SCHEDULE_SPECIFIC = "$SURVEY_CIRCUIT_SCHEDULES/{scheduleId}"
const val SURVEY_SCHEDULE_COMPONENTS = "$SURVEY_SCHEDULE_SPECIFIC/components"
/**
 * This expands to
 * apis/apis/surveys/{surveyId}/circuits/{circuitNo}/schedules/{scheduleId}/components/{componentId}.
 */
const val SURVEY_COMPONENT_SPECIFIC = "$SURVEY_SCHEDULE_COMPONENTS/{componentId}"

// Materials API
const val MATERIAL_ROOT = MODULE_MATERIALS
const val MATERIAL_SPECIFIC = "$MATERIAL_ROOT/{materialId}"

// Master API
const val MASTER_ROOT = MODULE_MASTER

const val COMMON_TYPES = "$MASTER_ROOT/types"
const val COMMON_ENUMS = "$MASTER_ROOT/enums"

const val COMMON_TYPES_ALL = "$COMMON_TYPES?keys="
/**
 * Joins six MasterEnumType keys with commas into one keys query; using them in a const means each
 * one must be a compile-time constant.
 */
const val COMMON_ENUMS_ALL = "$COMMON_ENUMS?keys=${MasterEnumType.VoltageLevel},${MasterEnumType.PoleType},${MasterEnumType.DTType},${MasterEnumType.SubstationType},${MasterEnumType.CrossingType},${MasterEnumType.MaterialType}"

/**
 * These single-enum paths put one key in the path instead of in the keys query.
 */
const val COMMON_ENUMS_SURVEY = "$COMMON_ENUMS/${MasterEnumType.VoltageLevel}"
const val COMMON_ENUMS_CROSSING = "$COMMON_ENUMS/${MasterEnumType.CrossingType}"
const val COMMON_ENUMS_POLE = "$COMMON_ENUMS/${MasterEnumType.PoleType}"
const val COMMON_ENUMS_DT = "$COMMON_ENUMS/${MasterEnumType.DTType}"
const val COMMON_ENUMS_SUBSTATION = "$COMMON_ENUMS/${MasterEnumType.SubstationType}"

// SAP API
const val SAP_BASE_URL = MODULE_SAP
const val SAP_PREMISE_STATUS = "$SAP_BASE_URL/premise-status"
const val SAP_PREMISE_DETAILS = "$SAP_BASE_URL/premise-details"
const val SAP_PURPOSE_CODES = "$SAP_BASE_URL/purpose-codes"
