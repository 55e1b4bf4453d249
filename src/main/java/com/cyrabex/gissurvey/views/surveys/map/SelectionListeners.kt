package com.cyrabex.gissurvey.views.surveys.map

import android.view.View
import android.widget.AdapterView
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.DialogSurveyCircuitAddBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyPoleAddBinding
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.utils.hideOrShow

/**
 * Hands the chosen spinner position, an index into the Store list the spinner shows, to select.
 */
abstract class ItemSelectedListener(private val select: (Int) -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = select(position)

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/**
 * Shows the circuit's conductor in the dialog as addCircuit does.
 */
private fun showConductor(circuitRequest: CircuitRequest, binding: DialogSurveyCircuitAddBinding) {
    binding.tvConductorMaterial.text = circuitRequest.conductor?.itemDesc ?: ""
    binding.btnAdd.text = if (circuitRequest.conductor == null) "Add" else "Change"
}

/**
 * Sets the circuit's voltage level; a conductor of another level gives way to the one remembered
 * for the new level, if any.
 */
class VoltageSelectedListener(
    circuitRequest: CircuitRequest,
    activity: SurveyMapActivity,
    binding: DialogSurveyCircuitAddBinding
) : ItemSelectedListener({
    circuitRequest.voltageLevel = Store.voltageLevels[it].code
    if (circuitRequest.conductor?.voltageLevel != circuitRequest.voltageLevel)
        circuitRequest.conductor = activity.surveyViewModel.getSavedMaterial("CONDUCTOR", circuitRequest.voltageLevel)
    showConductor(circuitRequest, binding)
})

class ConductorSelectionListener(
    private val circuitRequest: CircuitRequest,
    @Suppress("UNUSED_PARAMETER") activity: SurveyMapActivity,
    private val binding: DialogSurveyCircuitAddBinding
) : SurveyMapActivity.OnMaterialSelectionListener {
    override fun onMaterialSelected(material: Material) {
        circuitRequest.conductor = material
        showConductor(circuitRequest, binding)
    }
}

class PoleTypeSelectedListener(poleRequest: PoleRequest) : ItemSelectedListener({
    poleRequest.poleType = Store.poleTypes[it].code
})

/**
 * Sets the substation type; whether it is existing is asked only when there is a substation.
 */
class SubstationTypeSelectedListener(poleRequest: PoleRequest, binding: DialogSurveyPoleAddBinding) : ItemSelectedListener({
    poleRequest.substationType = Store.substationTypes[it].code
    binding.cbIsExistingSubstation.hideOrShow(poleRequest.substationType != "NONE")
})

class CrossingTypeSelectedListener(poleRequest: PoleRequest) : ItemSelectedListener({
    poleRequest.crossingType = Store.crossingTypes[it].code
})
