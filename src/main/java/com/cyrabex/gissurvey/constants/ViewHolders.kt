/*
 * Defines -1 as the default holder type, outside KraHolders' 1110 to 1114 range.
 */
package com.cyrabex.gissurvey.constants

const val HOLDER_TYPE_DEFAULT = -1
