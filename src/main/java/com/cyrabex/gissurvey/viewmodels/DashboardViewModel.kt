/*
 * Fills the shared Store lists of survey enums and materials from JSON, either supplied fresh or
 * replayed from strings cached earlier in Prefs. updateOfflineData asks the two repos to fetch, at
 * most once per view model instance. prepareEnums and prepareMaterials each parse a JSON object,
 * optionally cache its text in Prefs, and replace the matching Store contents. loadOfflineData
 * feeds the cached text back through those same two methods with save off, so the cache is read
 * without being rewritten.
 */
package com.cyrabex.gissurvey.viewmodels

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.ViewModel

import com.cyrabex.gissurvey.apis.parsers.EnumsParser
import com.cyrabex.gissurvey.apis.repos.MasterRepo
import com.cyrabex.gissurvey.apis.repos.MaterialRepo
import com.cyrabex.gissurvey.constants.PREF_SURVEY_ENUMS
import com.cyrabex.gissurvey.constants.PREF_SURVEY_MATERIALS
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.models.material.Material
import com.pixplicity.easyprefs.library.Prefs

import org.json.JSONObject

class DashboardViewModel : ViewModel() {
    val TAG = "DashboardViewModel"

    var masterRepo = MasterRepo
    var materialRepo = MaterialRepo
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set right after both repo calls return, without checking their outcome, so every later call
     * on this instance returns early.
     */
    private var isOfflineDataLoaded: Boolean = false
    fun updateOfflineData() {
        if (isOfflineDataLoaded) return
        masterRepo.getEnums()
        materialRepo.getAllMaterials()
        isOfflineDataLoaded = true
    }

    /**
     * A missing or empty cache entry is skipped, leaving that part of Store as it was; a stored
     * string that is not valid JSON makes the JSONObject constructor throw.
     */
    fun loadOfflineData() {
        val surveyEnums = Prefs.getString(PREF_SURVEY_ENUMS)
        if (!surveyEnums.isNullOrEmpty()) {
            prepareEnums(JSONObject(surveyEnums), save = false)
        }
        val surveyMaterials = Prefs.getString(PREF_SURVEY_MATERIALS)
        if (!surveyMaterials.isNullOrEmpty()) {
            prepareMaterials(JSONObject(surveyMaterials), save = false)
        }
    }

    /**
     * Only keys present in the object touch Store, so a list whose key is absent keeps its old
     * entries. Each matched list is cleared, refilled, then sorted ascending by weightage; for
     * example, weightages 3, 1, 2 end up as 1, 2, 3, and equal weightages keep their parsed order
     * because sortBy is stable.
     */
    fun prepareEnums(jsonObject: JSONObject, save: Boolean = true) {
        if (save) {
            Prefs.putString(PREF_SURVEY_ENUMS, jsonObject.toString())
        }
        // The when has no else branch, so keys other than the six listed are ignored.
        jsonObject.keys().forEach {
            when (it) {
                MasterEnumType.MaterialType -> {
                    // Clearing first makes a repeated call replace the list rather than append
                    // duplicates.
                    Store.materialTypes.clear()
                    Store.materialTypes.addAll(
                        EnumsParser.parseMaterialTypes(jsonObject.optJSONObject(MasterEnumType.MaterialType))
                    )
                    Store.materialTypes.sortBy { it.weightage }
                }
                MasterEnumType.VoltageLevel -> {
                    Store.voltageLevels.clear()
                    Store.voltageLevels.addAll(
                        EnumsParser.parseVoltageLevels(jsonObject.optJSONObject(MasterEnumType.VoltageLevel))
                    )
                    Store.voltageLevels.sortBy { it.weightage }
                }
                MasterEnumType.CrossingType -> {
                    Store.crossingTypes.clear()
                    Store.crossingTypes.addAll(
                        EnumsParser.parseCrossingTypes(
                            jsonObject.optJSONObject(MasterEnumType.CrossingType)
                        )
                    )
                    Store.crossingTypes.sortBy { it.weightage }
                }
                MasterEnumType.PoleType -> {
                    Store.poleTypes.clear()
                    Store.poleTypes.addAll(
                        EnumsParser.parsePoleTypes(jsonObject.optJSONObject(MasterEnumType.PoleType))
                    )
                    Store.poleTypes.sortBy { it.weightage }
                }
                MasterEnumType.DTType -> {
                    Store.dtTypes.clear()
                    Store.dtTypes.addAll(
                        EnumsParser.parseDTTypes(jsonObject.optJSONObject(MasterEnumType.DTType))
                    )
                    Store.dtTypes.sortBy { it.weightage }
                }
                MasterEnumType.SubstationType -> {
                    Store.substationTypes.clear()
                    Store.substationTypes.addAll(
                        EnumsParser.parseSubstationTypes(
                            jsonObject.optJSONObject(MasterEnumType.SubstationType)
                        )
                    )
                    Store.substationTypes.sortBy { it.weightage }
                }
            }
        }
    }

    /**
     * Materials come only from the "items" array; the list replaces Store.materials wholesale and
     * keeps the parsed order with no sorting.
     */
    fun prepareMaterials(jsonObject: JSONObject, save: Boolean = true) {
        if (save) {
            Prefs.putString(PREF_SURVEY_MATERIALS, jsonObject.toString())
        }
        val materials = Material.from(jsonObject.optJSONArray("items"))
        Log.i(TAG, "onHandleResponse: materials=$materials")
        Store.materials.clear()
        Store.materials.addAll(materials)
    }
}
