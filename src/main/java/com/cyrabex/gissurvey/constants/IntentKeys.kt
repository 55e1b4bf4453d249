/*
 * Defines compile-time strings for a purpose key with its mode values, a mobile-number key, and
 * two survey keys.
 */
package com.cyrabex.gissurvey.constants

/**
 * Each PURPOSE_ mode value below begins with this key's text, "_mode", followed by a suffix.
 */
const val PURPOSE_KEY = "_mode"
const val PURPOSE_CREATE = "_mode.create"
const val PURPOSE_EDIT = "_mode.edit"
const val PURPOSE_VIEW = "_mode.view"

const val PURPOSE_LIST = "_mode.list"
const val PURPOSE_CHOICE = "_mode.choose"
const val PURPOSE_TABS = "_mode.tabs"

const val AUTH_KEY_MOBILE_NUM = "_mobileNumber"

const val KEY_SURVEY_CODE = "survey.map.survey-code"
const val KEY_SURVEY_GOTO_MAP = "survey.map.goto"
