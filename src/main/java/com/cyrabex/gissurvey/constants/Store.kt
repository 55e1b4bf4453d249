/*
 * Keeps app-wide mutable state in one singleton: network and area-change flags, the current
 * survey, material and enum lists, and premise and feeder text fields. Any caller reads and writes
 * these fields directly, and nothing synchronizes the access. The list fields are vals, so callers
 * fill or empty them in place rather than replacing them. clearSurvey nulls the survey and sets
 * all nine text fields back to empty. It leaves both flags and every list as they were.
 */
package com.cyrabex.gissurvey.constants

import com.cyrabex.gissurvey.models.CrossingType
import com.cyrabex.gissurvey.models.DTType
import com.cyrabex.gissurvey.models.MaterialType
import com.cyrabex.gissurvey.models.PoleType
import com.cyrabex.gissurvey.models.SubstationType
import com.cyrabex.gissurvey.models.VoltageLevel
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.models.survey.Survey

object Store {
    var isNetworkAvailable = false
    var hasSelectedAreaChanged = false

    var survey: Survey? = null
    val materials = ArrayList<Material>()

    val voltageLevels = ArrayList<VoltageLevel>()
    val poleTypes = ArrayList<PoleType>()
    val dtTypes = ArrayList<DTType>()
    val substationTypes = ArrayList<SubstationType>()
    val crossingTypes = ArrayList<CrossingType>()
    val materialTypes = ArrayList<MaterialType>()

    var premiseStatus = ""
    var premiseArea = ""
    var premiseType = ""
    var purposeCode = ""

    var feederName33KV = ""
    var feederLoad33KV = ""
    var feederName11KV = ""
    var feederLoad11KV = ""
    var feederNameSubstation = ""

    /**
     * True as soon as any one of the five feeder fields is non-empty; for example, setting only
     * feederLoad11KV to "40" already gives true.
     */
    fun hasFeederDetails(): Boolean =
        feederName33KV.isNotEmpty() || feederLoad33KV.isNotEmpty() ||
                feederName11KV.isNotEmpty() || feederLoad11KV.isNotEmpty() ||
                feederNameSubstation.isNotEmpty()

    fun clearSurvey() {
        survey = null
        premiseStatus = ""
        premiseArea = ""
        premiseType = ""
        purposeCode = ""

        feederName33KV = ""
        feederLoad33KV = ""
        feederName11KV = ""
        feederLoad11KV = ""
        feederNameSubstation = ""
    }
}
