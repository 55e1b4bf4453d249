/*
 * Declares a singleton object that has no members.
 */
package com.cyrabex.gissurvey.constants

object ActivityPurposes {
}
