/*
 * Drives a map screen for surveying power-line circuits and poles: it shows the user's live GPS
 * position on a satellite map and collects circuit, pole, material and feeder details through
 * dialogs. Location fixes come from a bound LocationService, go through onLocationReceived into
 * SurveyViewModel, and return as LiveData that this activity observes to move the marker, the
 * camera, the displacement line and the accuracy gauge. The view model owns the survey state,
 * adapters and drawing, while this activity turns button taps and dialog results into view model
 * calls. The map and draft data arrive asynchronously in either order, so initFromDraft defers
 * draft drawing until onMapReady has run.
 */
package com.cyrabex.gissurvey.views.surveys.map

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.location.Location
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.R
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.constants.KEY_SURVEY_CODE
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.ActivitySurveyMapBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyCircuitAddBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyCircuitViewBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyFeederDetailsAddBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyMaterialSelectBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyPoleAddBinding
import com.cyrabex.gissurvey.databinding.DialogSurveyPoleViewBinding
import com.cyrabex.gissurvey.databinding.LayoutMarkerPoleBinding
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.models.survey.map.MapLine
import com.cyrabex.gissurvey.models.survey.map.MapPoint
import com.cyrabex.gissurvey.services.LocationService
import com.cyrabex.gissurvey.utils.Draft
import com.cyrabex.gissurvey.utils.hide
import com.cyrabex.gissurvey.utils.hideOrShow
import com.cyrabex.gissurvey.utils.show
import com.cyrabex.gissurvey.utils.toLatLng
import com.cyrabex.gissurvey.viewmodels.SurveyViewModel
import com.cyrabex.gissurvey.views.base.BaseActivity
import com.cyrabex.gissurvey.views.surveys.map.on_screen.SurveyCircuitAdapter
import com.cyrabex.gissurvey.views.surveys.map.on_screen.SurveyPoleAdapter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pixplicity.easyprefs.library.Prefs
import org.json.JSONObject

/**
 * Acts as the map-ready callback, the location listener for the bound service, and the listener
 * for view model events such as draft loading and pole removal.
 */
class SurveyMapActivity : BaseActivity<ActivitySurveyMapBinding>(),
    OnMapReadyCallback, LocationService.OnLocationReceivedListener,
    SurveyViewModel.OnViewModelEventListener {

    /**
     * Log tag used by every Log.i call in this class.
     */
    override val TAG: String
        get() = "SurveyMapActivity"

    override fun getMyBinding() = ActivitySurveyMapBinding.inflate(layoutInflater)

    /**
     * Set when the action button asks for a circuit first; after the new circuit is saved,
     * addCircuit clears it and clicks the action button again, so the tap that asked for a circuit
     * also starts mapping.
     */
    var autoStartMapping = false
    /**
     * While true, onLocationReceived drops incoming fixes, so the recorded position stays where it
     * was when a pole or bend was started.
     */
    var freezeLocation = false

    /**
     * Null until onMapReady; drawing calls take it as nullable or check it first.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Set only after the service connection delivers its binder.
     */
    private var locationService: LocationService? = null
    /**
     * Posts bound or unbound state to isLocationServiceBound; its observer attaches this activity
     * as the location listener once the binder is in place.
     */
    private val locationServiceConn = object : ServiceConnection {
        override fun onServiceDisconnected(className: ComponentName) {
            isLocationServiceBound.postValue(false)
        }

        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            val binder = iBinder as LocationService.ServiceBinder
            locationService = binder.getService()

            isLocationServiceBound.postValue(true)
        }

    }
    /**
     * Observed in addObservers: true attaches the location listener and false shows a
     * tracking-stopped toast.
     */
    private val isLocationServiceBound = MutableLiveData<Boolean>()

    /**
     * Taken from the launching intent, or empty when the extra is missing; the same value is
     * passed to the view model and used to remove the draft after submission.
     */
    private lateinit var surveyCode: String

    /**
     * Created lazily so the ViewModelProvider lookup runs only on first use, after the activity
     * exists.
     */
    internal val surveyViewModel by lazy { ViewModelProvider(this)[SurveyViewModel::class.java] }

    /**
     * Marker for the user's own position, redrawn on each location update.
     */
    var myPositionPoint = MapPoint()
    /**
     * Grey line from the last recorded point to the current position while mapping; initProps sets
     * its colour and onAllPolesRemoved removes it.
     */
    var myDisplacementLine = MapLine()

    /**
     * Set when draft data arrives before the map is ready; onMapReady then clears it and replays
     * onDraftDataReady.
     */
    private var initFromDraft = false

    /**
     * With no poles left, there is no last point to measure from, so the displacement line is
     * taken off the map.
     */
    override fun onAllPolesRemoved() {
        myDisplacementLine.removeMapLine()
    }

    override fun initProps() {
        Log.i(TAG, "initProps: ")

        // Colour must be set before the line is first drawn, because drawing reads these polyline
        // options.
        myDisplacementLine.polylineOptions.color(Color.LTGRAY)

        // An empty string is used when the intent has no survey code.
        surveyCode = intent.getStringExtra(KEY_SURVEY_CODE) ?: ""

        (supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment).getMapAsync(
            this
        )
    }

    /**
     * Wires the back press, draft discard, add circuit/pole/bend, main action, complete and feeder
     * buttons; each either opens a dialog or calls the view model.
     */
    override fun addListeners() {
        super.addListeners()
        Log.i(TAG, "addListeners: ")

        // Replaces the default back behaviour: saves a draft when the view model allows it, clears
        // the shared survey store, then finishes with RESULT_OK.
        onBackPressedDispatcher.addCallback {
            Log.i(TAG, "addListeners: onBackPressedDispatcher")

            if (surveyViewModel.isDraftable()) {
                showToast("Saving as draft...")
                surveyViewModel.saveToDraft()
            }

            Store.clearSurvey()
            setResult(RESULT_OK)
            finish()
        }

        // Registered here so view model callbacks such as onDraftDataReady and onNoDraftFound
        // reach this activity.
        surveyViewModel.listener = this

        // Asks for confirmation; on Discard it hides the button, resets the view model and opens
        // the add-circuit dialog, so a new survey starts right away.
        binding.btnDiscardDraft.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle("Discard Draft?")
                .setMessage("Discarding the draft is permanent, You can't retrieve the details once it is done!")
                .setPositiveButton("Discard") { d, _ ->
                    binding.btnDiscardDraft.hide()
                    surveyViewModel.reset()
                    d.dismiss()

                    addCircuit()
                }
                .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
                .show()
        }

        binding.btnAddCircuit.setOnClickListener {
            addCircuit()
        }

        // Poles and bends can only be added while the view model reports that mapping is active;
        // otherwise a toast explains why.
        binding.btnAddPole.setOnClickListener {
            if (surveyViewModel.isMapping()) addPole() else showToast("You're not mapping currently...")
        }

        binding.btnAddBend.setOnClickListener {
            if (surveyViewModel.isMapping()) addBend() else showToast("You're not mapping currently...")
        }

        // The button label comes from nextActionLiveData and is passed back to the view model,
        // which picks the action. Three cases: ask for a circuit first, confirm if the label means
        // submission, or run the action directly.
        binding.btnAction.setOnClickListener {
            if (surveyViewModel.shouldShowCircuitAddPrompt()) {
                autoStartMapping = true
                addCircuit()
            }
            else if (surveyViewModel.isAboutToSubmit(binding.btnAction.text.toString())) promptFinalSubmission {
                surveyViewModel.doAction(binding.btnAction.text.toString())
            }
            else surveyViewModel.doAction(binding.btnAction.text.toString())
        }

        // Feeder details are asked for first; complete() runs whether the user taps Done or Skip.
        binding.btnComplete.setOnClickListener {
            promptFeederDetailsForm { surveyViewModel.complete() }
        }

        // Opens the same feeder form with no follow-up action, so it only edits the values.
        binding.btnFeeder.setOnClickListener {
            promptFeederDetailsForm(null)
        }
    }

    override fun addObservers() {
        super.addObservers()
        Log.i(TAG, "addObservers: ")

        // Passes connectivity changes from the base activity into the view model.
        isNetworkAvailableMutable.observe(this) {
            surveyViewModel.isNetworkAvailable = it
        }

        // Underground surveys hide the add-pole button; other surveys show it.
        surveyViewModel.isUndergroundSurveyMutable.observe(this) { b ->
            binding.btnAddPole.hideOrShow(!b)
        }

        // Each new location moves the position marker and redraws the displacement line from the
        // current last point.
        surveyViewModel.locationLiveData.observe(this) {
            updateMyPosition(it)
            updateMyDisplacement(it, surveyViewModel.lastPointLiveData.value)
        }

        // When the last point changes, the line is redrawn from that point to the latest known
        // location.
        surveyViewModel.lastPointLiveData.observe(this) {
            updateMyDisplacement(surveyViewModel.locationLiveData.value, it, true)
        }

        // Submit responses go to the shared response handler with code 4, which onHandleResponse
        // checks for.
        surveyViewModel.surveyRepo.mSubmitResponse.observe(this) {
            onApiResponse(4, it)
        }

        isLocationServiceBound.observe(this) { bound ->
            if (bound) {
                showToast("Please walk to adjust location accuracy...")
                // The listener is attached only after binding succeeds, since locationService is
                // null before that.
                locationService?.onLocationReceivedListener = this
            } else showToast("Your location tracking has been stopped!")
        }

        // The action button's label is the action it will perform, and the click handler sends
        // that label back to the view model.
        surveyViewModel.nextActionLiveData.observe(this) {
            binding.btnAction.text = it
        }

        // Null events are skipped. Each event shows a toast; start, completion and the
        // complete/feeder buttons also change the UI.
        surveyViewModel.eventLiveData.observe(this) { s ->
            s?.let {
                when (it) {
                    SurveyViewModel.Event.MAPPING_STARTED -> {
                        showToast("mapping started")
                        binding.btnComplete.show()
                        surveyViewModel.circuitAdapter.notifyDataSetChanged()
                    }

                    SurveyViewModel.Event.MAPPING_STOPPED -> showToast("mapping stopped")

                    SurveyViewModel.Event.MAPPING_COMPLETED -> {
                        showToast("mapping completed")
                        binding.btnComplete.hide()
                        binding.btnFeeder.show()


                        // Builds bounds from every surveyed point and animates the camera to fit
                        // them with 10 px padding.
                        val builder = LatLngBounds.builder()
                        surveyViewModel.getAllPointsLatLng().forEach { builder.include(it) }
                        googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                builder.build(),
                                10
                            )
                        )
                    }

                    SurveyViewModel.Event.MAPPING_PAUSED_FOR_ACCURACY -> showToast("mapping paused due to inaccuracy")

                    SurveyViewModel.Event.MAPPING_PAUSED -> showToast("mapping paused")

                    SurveyViewModel.Event.MAPPING -> showToast("mapping now")
                }
            }
        }

        // The threshold is 10 normally and 10000 when the DEBUG preference is set. For example,
        // 7.6 shows "7" and enables the pole, action and complete buttons. An accuracy of 10 or 12
        // shows ">10" and disables them outside debug.
        surveyViewModel.accuracyLiveData.observe(this) { accuracy ->
            val isAccuracyEnough =
                accuracy < if (Prefs.getBoolean("DEBUG")) 10000 else 10
            // The label uses the fixed value 10 even in debug mode, so a debug fix at 50 shows
            // ">10" but still enables the buttons.
            binding.tvAccuracy.text = if (accuracy < 10) "${accuracy.toInt()}"
            else ">10"

            binding.btnAddPole.isEnabled = isAccuracyEnough
            binding.btnAction.isEnabled = isAccuracyEnough
            binding.btnComplete.isEnabled = isAccuracyEnough

            // The view model is told whether accuracy is good enough, which can trigger the
            // paused-for-accuracy event.
            surveyViewModel.onAccuracyChanged(isAccuracyEnough)
        }

        // Zero-pads the whole-number displacement to three digits: 5.7 gives "005", 42 gives
        // "042", and 123 or more is shown as is.
        surveyViewModel.displacementLiveData.observe(this) { displacement ->
            binding.tvDisplacement.text =
                "${if (displacement.toInt() < 10) "00" else if (displacement.toInt() < 100) "0" else ""}${displacement.toInt()}"
        }

    }

    /**
     * Builds the circuit and pole lists on the view model's own data, attaches them to the screen,
     * and then hands the survey code to the view model.
     */
    override fun setDataToUi() {
        super.setDataToUi()
        Log.i(TAG, "setDataToUi: ")

        // The adapter is stored on the view model, which also calls notifyDataSetChanged on it,
        // for example when mapping starts.
        surveyViewModel.circuitAdapter = SurveyCircuitAdapter(
            this,
            surveyViewModel.circuits,
            object : SurveyCircuitAdapter.OnItemClickListener {
                override fun onCircuitView(position: Int, circuitRequest: CircuitRequest) {
                    showCircuitDetails(position, circuitRequest)
                }

                // Removal needs confirmation; the map is passed so the view model can also take
                // the circuit off the map.
                override fun onCircuitRemove(position: Int, circuitRequest: CircuitRequest) {
                    MaterialAlertDialogBuilder(this@SurveyMapActivity)
                        .setCancelable(true)
                        .setTitle("Delete Circuit?")
                        .setMessage("Deleting the circuit is permanent, You can't retrieve the details once it is done!")
                        .setPositiveButton("Delete") { d, _ ->
                            surveyViewModel.removeCircuit(position, googleMap)
                            d.dismiss()
                        }
                        .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
                        .show()
                }
            })
        binding.rvSurveyCircuits.adapter = surveyViewModel.circuitAdapter
        // Scrolls the list to the first inserted or removed row, so the change is visible.
        surveyViewModel.circuitAdapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                binding.rvSurveyCircuits.scrollToPosition(positionStart)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                binding.rvSurveyCircuits.scrollToPosition(positionStart)
            }
        })

        // Same wiring as the circuit list: view opens details, remove asks for confirmation before
        // the view model deletes the pole and its map drawing.
        surveyViewModel.poleAdapter = SurveyPoleAdapter(
            this,
            surveyViewModel.poles,
            object : SurveyPoleAdapter.OnItemClickListener {
                override fun onPoleView(position: Int, poleRequest: PoleRequest) {
                    showPoleDetails(poleRequest)
                }

                override fun onPoleRemove(position: Int, poleRequest: PoleRequest) {
                    MaterialAlertDialogBuilder(this@SurveyMapActivity)
                        .setCancelable(true)
                        .setTitle("Delete Pole?")
                        .setMessage("Deleting the pole is permanent, You can't retrieve the details once it is done!")
                        .setPositiveButton("Delete") { d, _ ->
                            surveyViewModel.removePole(position, poleRequest, googleMap)
                            d.dismiss()
                        }
                        .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
                        .show()
                }

            })
        binding.rvSurveyPoles.adapter = surveyViewModel.poleAdapter
        surveyViewModel.poleAdapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                binding.rvSurveyPoles.scrollToPosition(positionStart)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                binding.rvSurveyPoles.scrollToPosition(positionStart)
            }
        })

        // Runs after both adapters are set on the view model.
        surveyViewModel.setSurveyCode(surveyCode)
    }

    /**
     * Not cancelable, so the user must answer; the answer is posted to the underground flag, whose
     * observer shows or hides the add-pole button.
     */
    private fun promptUndergroundSurvey() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Please confirm")
            .setMessage("Is this an underground survey?")
            .setCancelable(false)
            .setPositiveButton("Yes") { d, _ ->
                surveyViewModel.isUndergroundSurveyMutable.postValue(true)
                d.dismiss()
            }
            .setNegativeButton("No") { d, _ ->
                surveyViewModel.isUndergroundSurveyMutable.postValue(false)
                d.dismiss()
            }.show()
    }

    /**
     * Redraws a loaded draft. It first shows the discard button; if the map is not ready yet it
     * sets initFromDraft and returns, and onMapReady calls it again later.
     */
    override fun onDraftDataReady() {
        Log.i(TAG, "onDraftDataReady: ")
        binding.btnDiscardDraft.show()
        // Local copy so the drawing below works with a non-null map.
        val gMap = googleMap
        if (gMap == null) {
            initFromDraft = true
            return
        }

        // Each pole marker is a label view rendered to a bitmap by the view model and drawn at the
        // pole's point.
        surveyViewModel.poles.forEach { poleRequest ->
            val poleDrawBinding = LayoutMarkerPoleBinding.inflate(layoutInflater)
            // Markers are labelled with the point number, e.g. pole 3 -> "P3".
            poleDrawBinding.tvPole.text = "P${poleRequest.pointNo}"
            val poleDrawBitmap = surveyViewModel.createBitmapFromView(poleDrawBinding.root)
            poleDrawBitmap.let { bitmap -> poleRequest.drawPoint(gMap, bitmap) }
        }
        // Each circuit gets the pole list before its line is drawn, so the lines are drawn after
        // all pole markers.
        surveyViewModel.circuits.forEach { circuitRequest ->
            circuitRequest.updatePoints(surveyViewModel.poles).drawLine(gMap)
        }

        // Clicking the action button continues the survey from the restored state, as if the user
        // had tapped it.
        binding.btnAction.performClick()
    }

    /**
     * Nothing to restore; only logged.
     */
    override fun onNoDraftFound() {
        Log.i(TAG, "onNoDraftFound: ")
    }

    /**
     * Shared by add and edit: editing changes the given request in place, while adding builds a
     * new request with the next circuit number and the last saved conductor as default.
     * editRequest must be non-null when inEdit is true.
     */
    private fun addCircuit(inEdit: Boolean = false, editRequest: CircuitRequest? = null) {
        val circuitAddBinding = DialogSurveyCircuitAddBinding.inflate(layoutInflater)
        val circuitRequest = if (inEdit) editRequest!! else CircuitRequest()

        if (!inEdit) circuitRequest.circuitNo = surveyViewModel.getNextCircuitNo()

        // Conductor default: the circuit's own conductor when editing, or the material last saved
        // for the conductor type when adding.
        var conductor: Material? =
            if (inEdit) circuitRequest.conductor else surveyViewModel.getSavedMaterial("CONDUCTOR")

        // Name edits are written into the request as the user types.
        circuitAddBinding.etName.addTextChangedListener(CircuitNameWatcher(circuitRequest))

        // The selection listener receives the dialog binding as well as the request, so a voltage
        // change can update other views in the dialog.
        circuitAddBinding.spnrVoltages.onItemSelectedListener =
            VoltageSelectedListener(circuitRequest, this, circuitAddBinding)
        ArrayAdapter(this, android.R.layout.simple_spinner_item, Store.voltageLevels).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            circuitAddBinding.spnrVoltages.adapter = it
        }
        // As with poles, an edited circuit's spinner starts at its own voltage level.
        if (inEdit) Store.voltageLevels.indexOfFirst { it.code == circuitRequest.voltageLevel }.takeIf { it >= 0 }
            ?.apply { circuitAddBinding.spnrVoltages.setSelection(this) }

        circuitAddBinding.cbIsExistingCircuit.isChecked = circuitRequest.isExistingCircuit
        circuitAddBinding.cbIsExistingCircuit.setOnCheckedChangeListener { _, isChecked ->
            circuitRequest.isExistingCircuit = isChecked
        }

        circuitAddBinding.cbIsUnderground.isChecked = circuitRequest.isUnderground
        circuitAddBinding.cbIsUnderground.setOnCheckedChangeListener { _, isChecked ->
            circuitRequest.isUnderground = isChecked
        }

        // Conductor choices are limited to the circuit's current voltage level, so a voltage
        // should be chosen before a conductor.
        circuitAddBinding.btnAdd.setOnClickListener {
            selectMaterial(
                "CONDUCTOR",
                circuitRequest.voltageLevel,
                listener = ConductorSelectionListener(circuitRequest, this, circuitAddBinding),
                current = circuitRequest.conductor
            )
        }

        circuitAddBinding.tvCircuitNo.text = circuitRequest.circuitNo.toString()
        // A new circuit's name defaults to its number, for example circuit 3 is named "3" until
        // changed.
        circuitAddBinding.etName.setText(if (inEdit) circuitRequest.name else circuitRequest.circuitNo.toString())
        circuitAddBinding.btnAdd.text = if (conductor == null) "Add" else "Change"
        // A saved default conductor is shown and, for a new circuit only, copied into the request
        // so it passes the check on save.
        conductor?.let {
            circuitAddBinding.tvConductorMaterial.text = it.itemDesc
            if (!inEdit) circuitRequest.conductor = it
        }

        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle("${if (inEdit) "Edit" else "Add"} Circuit Details")
            .setView(circuitAddBinding.root)
            // Save is handled on the shown dialog's button below, so a failed check leaves the
            // dialog open with what was entered
            .setPositiveButton("Save", null)
            .setNegativeButton("Cancel") { d, _ -> d?.dismiss() }
            .show()
            .let { d -> d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Save checks voltage first, then conductor, and shows a toast for the first
                // missing field.
                if (circuitRequest.voltageLevel.isEmpty()) {
                    showToast("Please select voltage level")
                } else if (circuitRequest.conductor == null) {
                    showToast("Please select conductor material")
                } else {
                    d?.dismiss()

                    // Only new circuits are drawn on the map here and can trigger the deferred
                    // mapping start; edits only update data.
                    if (inEdit) surveyViewModel.editCircuit(circuitRequest)
                    else {
                        surveyViewModel.addCircuit(circuitRequest, googleMap)
                        if (autoStartMapping) {
                            autoStartMapping = false
                            binding.btnAction.performClick()
                        }
                    }
                }
            } }
    }

    /**
     * Shared by add and edit, like addCircuit. Location is frozen while the dialog is open, and
     * the dismiss listener unfreezes it whether the user saves or cancels.
     */
    private fun addPole(inEdit: Boolean = false, editRequest: PoleRequest? = null) {
        freezeLocation = true

        val poleAddBinding = DialogSurveyPoleAddBinding.inflate(layoutInflater)
        // editRequest must be non-null when inEdit is true.
        val poleRequest = if (inEdit) editRequest!! else PoleRequest()

        // New poles get the pole point type and the next pole number; edited poles keep theirs.
        if (!inEdit) {
            poleRequest.pointType = MapPoint.TYPE_POLE
            poleRequest.pointNo = surveyViewModel.getNextPoleNo()
        }

        // Defaults come from the request when editing, or from the last saved pole and transformer
        // materials when adding.
        var pole: Material? =
            if (inEdit) poleRequest.pole else surveyViewModel.getSavedMaterial("POLE")
        var transformer: Material? =
            if (inEdit) poleRequest.transformer else surveyViewModel.getSavedMaterial("TRANSFORMER")

        // Each spinner's listener writes the chosen code into the request; the adapters are set
        // just after the listeners.
        poleAddBinding.spnrPoleTypes.onItemSelectedListener =
            PoleTypeSelectedListener(poleRequest)
        ArrayAdapter(this, android.R.layout.simple_spinner_item, Store.poleTypes).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            poleAddBinding.spnrPoleTypes.adapter = it
        }

        poleAddBinding.cbIsExistingSubstation.setOnCheckedChangeListener { _, isChecked ->
            poleRequest.isExistingSubstation = isChecked
        }
        poleAddBinding.spnrSubstationTypes.onItemSelectedListener =
            SubstationTypeSelectedListener(poleRequest, poleAddBinding)
        ArrayAdapter(this, android.R.layout.simple_spinner_item, Store.substationTypes).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            poleAddBinding.spnrSubstationTypes.adapter = it
        }

        poleAddBinding.spnrCrossingType.onItemSelectedListener =
            CrossingTypeSelectedListener(poleRequest)
        ArrayAdapter(this, android.R.layout.simple_spinner_item, Store.crossingTypes).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            poleAddBinding.spnrCrossingType.adapter = it
        }

        // Stores the chosen transformer type and refreshes the transformer button label from the
        // local transformer variable.
        poleAddBinding.spnrDTTypes.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    poleRequest.transformerType = Store.dtTypes[position].code
                    poleAddBinding.btnAddTransformer.text =
                        if (transformer == null) "Add" else "Change"
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        ArrayAdapter(this, android.R.layout.simple_spinner_item, Store.dtTypes).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            poleAddBinding.spnrDTTypes.adapter = it
        }

        poleAddBinding.tvPoleNo.text = poleRequest.pointNo.toString()
        poleAddBinding.btnAddPole.text = if (pole == null) "Add" else "Change"
        // As with conductors, saved defaults are copied into a new request only, so editing never
        // replaces what the pole already has.
        pole?.let {
            poleAddBinding.tvPoleMaterial.text = it.itemDesc
            if (!inEdit) poleRequest.pole = it
        }
        poleAddBinding.btnAddTransformer.text = if (transformer == null) "Add" else "Change"
        transformer?.let {
            poleAddBinding.tvTransformerMaterial.text = it.itemDesc
            if (!inEdit) poleRequest.transformer = it
        }

        // Pole materials are not filtered by voltage, because no voltage level is passed.
        poleAddBinding.btnAddPole.setOnClickListener {
            selectMaterial(
                "POLE",
                listener = object : OnMaterialSelectionListener {
                    override fun onMaterialSelected(material: Material) {
                        // Updates the local variable as well as the request, so later label
                        // refreshes in the DT type listener see the new choice.
                        pole = material
                        poleAddBinding.tvPoleMaterial.text = material.itemDesc
                        poleAddBinding.btnAddPole.text = "Change"
                        poleRequest.pole = material
                    }
                },
                current = poleRequest.pole
            )
        }

        poleAddBinding.btnAddTransformer.setOnClickListener {
            selectMaterial(
                "TRANSFORMER",
                listener = object : OnMaterialSelectionListener {
                    override fun onMaterialSelected(material: Material) {
                        transformer = material
                        poleAddBinding.tvTransformerMaterial.text = material.itemDesc
                        poleAddBinding.btnAddTransformer.text = "Change"
                        poleRequest.transformer = material
                    }
                },
                current = poleRequest.transformer
            )
        }

        poleAddBinding.cbIsMidPole.setOnCheckedChangeListener { _, isChecked ->
            poleRequest.isMidPole = isChecked
        }
        poleAddBinding.cbIsExistingPole.setOnCheckedChangeListener { _, isChecked ->
            poleRequest.isExistingPole = isChecked
        }
        poleAddBinding.cbIsTappingPole.setOnCheckedChangeListener { _, isChecked ->
            poleRequest.isTappingPole = isChecked
        }

        poleAddBinding.etRemarks.addTextChangedListener(RemarksWatcher(poleRequest))
        // Counters start from the request; their values are copied back only when Save passes
        // validation.
        poleAddBinding.ncStuds.counter = poleRequest.studs
        poleAddBinding.ncStays.counter = poleRequest.stays

        // In edit mode each spinner is moved to the stored code; a code not found in the list
        // gives -1, and the selection is then left alone.
        if (inEdit) {
            Store.poleTypes.indexOfFirst { it.code == poleRequest.poleType }.takeIf { it >= 0 }
                ?.apply { poleAddBinding.spnrPoleTypes.setSelection(this) }
            Store.crossingTypes.indexOfFirst { it.code == poleRequest.crossingType }
                .takeIf { it >= 0 }
                ?.apply { poleAddBinding.spnrCrossingType.setSelection(this) }
            Store.substationTypes.indexOfFirst { it.code == poleRequest.substationType }.takeIf { it >= 0 }
                ?.apply { poleAddBinding.spnrSubstationTypes.setSelection(this) }
            poleAddBinding.cbIsExistingSubstation.isChecked = poleRequest.isExistingSubstation
            Store.dtTypes.indexOfFirst { it.code == poleRequest.transformerType }.takeIf { it >= 0 }
                ?.apply { poleAddBinding.spnrDTTypes.setSelection(this) }

            poleAddBinding.cbIsMidPole.isChecked = poleRequest.isMidPole
            poleAddBinding.cbIsExistingPole.isChecked = poleRequest.isExistingPole
            poleAddBinding.cbIsTappingPole.isChecked = poleRequest.isTappingPole

            poleAddBinding.etRemarks.setText(poleRequest.remarks)
        }

        MaterialAlertDialogBuilder(this)
            .setCancelable(true)
            .setTitle("${if (inEdit) "Edit" else "Add"} Pole Details")
            .setView(poleAddBinding.root)
            // As with circuits, Save is handled on the shown dialog's button below
            .setPositiveButton("Save", null)
            .setNegativeButton("Cancel") { d, _ -> d?.dismiss() }
            .setOnDismissListener { freezeLocation = false }
            .show()
            .let { d -> d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // A pole material is always required; a transformer material is required unless
                // the transformer type is "NONE".
                if (poleRequest.pole == null) {
                    showToast("Please select pole material")
                } else if (poleRequest.transformerType != "NONE" && poleRequest.transformer == null) {
                    showToast("Please select transformer material")
                } else {
                    // Counter values are read only here, so cancelling keeps the request's old
                    // stud and stay counts.
                    poleRequest.studs = poleAddBinding.ncStuds.counter
                    poleRequest.stays = poleAddBinding.ncStays.counter

                    d?.dismiss()

                    // Editing updates the existing entry; adding passes the map and this activity
                    // so the view model can draw the new pole.
                    if (inEdit) {
                        surveyViewModel.editPole(poleRequest)
                    } else surveyViewModel.addPole(poleRequest, googleMap, this)
                }
            } }
    }

    /**
     * Location is frozen only around the synchronous addBend call, so no fix can arrive while the
     * bend is recorded.
     */
    private fun addBend() {
        freezeLocation = true
        surveyViewModel.addBend(googleMap)
        freezeLocation = false
    }

    /**
     * Opens a list of materials of one type. With voltageLevel null every material of that type is
     * offered; otherwise only those whose voltage level matches, for example conductors for the
     * circuit's chosen voltage. current is shown as the last selection.
     */
    private fun selectMaterial(
        materialType: String,
        voltageLevel: String? = null,
        listener: OnMaterialSelectionListener,
        current: Material? = null
    ) {
        val options = ArrayList(Store.materials.filter {
            (it.materialType == materialType && voltageLevel == null) || (it.materialType == materialType && it.voltageLevel == voltageLevel)
        })

        var selectedMaterialDialog: AlertDialog? = null
        val selectedMaterialDialogBinding = DialogSurveyMaterialSelectBinding.inflate(layoutInflater)
        // Starts from the current material, so Save without a new tap keeps the existing choice.
        var selectedMaterial: Material? = current
        selectedMaterialDialogBinding.tvLastSelected.text = selectedMaterial?.itemDesc ?: "NA"
        selectedMaterialDialogBinding.rvOptions.adapter = MaterialAdapter(
            this, options,
            object : MaterialAdapter.OnItemClickListener {
                override fun onItemSelected(position: Int, item: Material) {
                    selectedMaterial = item
                    selectedMaterialDialogBinding.tvLastSelected.text = item.itemDesc
                }
            })
        // On Save the choice is stored as the new default for this type and voltage, then passed
        // to the caller's listener.
        selectedMaterialDialog = MaterialAlertDialogBuilder(this)
            .setCancelable(true)
            .setView(selectedMaterialDialogBinding.root)
            .setPositiveButton("Save") { _, _ ->
                if (selectedMaterial == null) {
                    showToast("Please select a material")
                } else {
                    selectedMaterialDialog?.dismiss()
                    surveyViewModel.addMaterialToSaved(
                        materialType,
                        selectedMaterial!!,
                        voltageLevel
                    )
                    listener.onMaterialSelected(selectedMaterial!!)
                }
            }
            .show()
    }

    /**
     * Shows one circuit read-only, with pause/resume and stop controls that depend on its state,
     * and an Edit button that reopens addCircuit in edit mode.
     */
    private fun showCircuitDetails(position: Int, circuitRequest: CircuitRequest) {
        var circuitDetailsDialog: AlertDialog? = null

        val circuitDetailsViewBinding = DialogSurveyCircuitViewBinding.inflate(layoutInflater)

        circuitDetailsViewBinding.tvCircuitNo.text = circuitRequest.circuitNo.toString()
        circuitDetailsViewBinding.tvSchedule.text = circuitRequest.voltageLevel
        circuitRequest.conductor?.let {
            circuitDetailsViewBinding.tvConductor.text = it.itemDesc
        }
        circuitDetailsViewBinding.tvIsExistingCircuit.text =
            if (circuitRequest.isExistingCircuit) "Yes" else "No"
        circuitDetailsViewBinding.tvIsUnderground.text =
            if (circuitRequest.isUnderground) "Yes" else "No"

        circuitDetailsViewBinding.tvPoles.text = circuitRequest.poles.joinToString()
        circuitDetailsViewBinding.tvLength.text = circuitRequest.length.toString()

        // Completed circuits hide Pause and disable Stop; a paused circuit shows Resume in place
        // of Pause.
        circuitDetailsViewBinding.btnPause.hideOrShow(circuitRequest.state != CircuitRequest.STATE_COMPLETED)
        circuitDetailsViewBinding.btnPause.text =
            if (circuitRequest.state == CircuitRequest.STATE_PAUSED) "Resume" else "Pause"
        circuitDetailsViewBinding.btnStop.isEnabled = circuitRequest.state != CircuitRequest.STATE_COMPLETED

        circuitDetailsViewBinding.btnPause.setOnClickListener {
            circuitDetailsDialog?.dismiss()
            surveyViewModel.pauseCircuit(position)
        }
        circuitDetailsViewBinding.btnStop.setOnClickListener {
            circuitDetailsDialog?.dismiss()
            // After stopping, the position is redrawn from the last known location, so the camera
            // and marker reflect that mapping state.
            surveyViewModel.stopCircuit(position)
            updateMyPosition(surveyViewModel.locationLiveData.value)
        }

        circuitDetailsDialog = MaterialAlertDialogBuilder(this)
            .setCancelable(true)
            .setTitle("Circuit Details")
            .setView(circuitDetailsViewBinding.root)
            .setPositiveButton("Close") { d, _ -> d?.dismiss() }
            .setNeutralButton("Edit") { d, _ ->
                d?.dismiss()
                addCircuit(true, circuitRequest)
            }
            .show()
    }

    /**
     * Read-only view of a pole's fields; Edit closes it and reopens the pole dialog in edit mode
     * on the same request.
     */
    private fun showPoleDetails(poleRequest: PoleRequest) {
        var poleDetailsDialog: AlertDialog? = null

        val poleDetailsViewBinding = DialogSurveyPoleViewBinding.inflate(layoutInflater)

        poleDetailsViewBinding.tvPreviousPoleNo.text = poleRequest.fromPointNo.toString()
        poleDetailsViewBinding.tvPoleNo.text = poleRequest.pointNo.toString()
        poleDetailsViewBinding.tvPoleType.text = poleRequest.poleType
        poleDetailsViewBinding.tvDisplacement.text = poleRequest.displacement.toString()

        poleDetailsViewBinding.tvPoleDetails.text = poleRequest.pole?.itemDesc
        poleDetailsViewBinding.tvIsExistingPole.text =
            if (poleRequest.isExistingPole) "Yes" else "No"
        poleDetailsViewBinding.tvStuds.text = poleRequest.studs.toString()
        poleDetailsViewBinding.tvStays.text = poleRequest.stays.toString()

        poleDetailsViewBinding.tvDTType.text = poleRequest.transformerType
        poleDetailsViewBinding.tvTransformerDetails.text = poleRequest.transformer?.itemDesc

        poleDetailsViewBinding.tvSubstationType.text = poleRequest.substationType
        poleDetailsViewBinding.tvIsExistingSubstation.text =
            if (poleRequest.isExistingSubstation) "Yes" else "No"

        poleDetailsViewBinding.tvCrossingType.text = poleRequest.crossingType

        poleDetailsViewBinding.tvIsMidPoint.text = if (poleRequest.isMidPole) "Yes" else "No"
        poleDetailsViewBinding.tvIsTappingPoint.text = if (poleRequest.isTappingPole) "Yes" else "No"

        poleDetailsViewBinding.tvRemarks.text = poleRequest.remarks

        poleDetailsDialog = MaterialAlertDialogBuilder(this)
            .setCancelable(true)
            .setTitle("Pole Details")
            .setView(poleDetailsViewBinding.root)
            .setPositiveButton("Close") { _, _ -> poleDetailsDialog?.dismiss() }
            .setNeutralButton("Edit") { _, _ ->
                poleDetailsDialog?.dismiss()
                addPole(true, poleRequest)
            }
            .show()
    }

    /**
     * Fields are prefilled from Store and each has its own text watcher. Not cancelable, and both
     * Done and Skip dismiss and run the runnable, which may be null.
     */
    private fun promptFeederDetailsForm(runnable: Runnable?) {
        val addFeederDetailsBinding = DialogSurveyFeederDetailsAddBinding.inflate(layoutInflater)

        addFeederDetailsBinding.et33KVFeederName.setText(Store.feederName33KV)
        addFeederDetailsBinding.et33KVFeederName.addTextChangedListener(Feeder33KvNameWatcher())

        addFeederDetailsBinding.et33KVFeederLoad.setText(Store.feederLoad33KV)
        addFeederDetailsBinding.et33KVFeederLoad.addTextChangedListener(Feeder33KvLoadWatcher())

        addFeederDetailsBinding.et11KVFeederName.setText(Store.feederName11KV)
        addFeederDetailsBinding.et11KVFeederName.addTextChangedListener(Feeder11KvNameWatcher())

        addFeederDetailsBinding.et11KVFeederLoad.setText(Store.feederLoad11KV)
        addFeederDetailsBinding.et11KVFeederLoad.addTextChangedListener(Feeder11KvLoadWatcher())

        addFeederDetailsBinding.etSubstationName.setText(Store.feederNameSubstation)
        addFeederDetailsBinding.etSubstationName.addTextChangedListener(SubstationNameWatcher())


        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle("Feeder Details")
            .setView(addFeederDetailsBinding.root)
            .setPositiveButton("Done") { d, _ ->
                d.dismiss()
                runnable?.run()
            }
            .setNegativeButton("Skip") { d, _ ->
                d.dismiss()
                runnable?.run()
            }
            .show()
    }

    /**
     * The runnable runs only on Submit; Cancel just closes the dialog.
     */
    private fun promptFinalSubmission(runnable: Runnable) {
        MaterialAlertDialogBuilder(this)
            .setCancelable(false)
            .setTitle("Submit Survey")
            .setMessage("Are you sure you want to submit the survey?")
            .setPositiveButton("Submit") { d, _ ->
                d.dismiss()
                runnable.run()
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .show()
    }

    /**
     * Sets up the satellite map, reserves the top part of the screen as padding, and replays draft
     * drawing that was deferred before the map existed.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // Top padding is 30% of screen height, for example 600 px on a 2000 px screen, which moves
        // the map's centre and controls below that band.
        googleMap?.setPadding(
            0,
            (resources.displayMetrics.heightPixels * 0.3).toInt(),
            0,
            0
        )
        googleMap?.uiSettings?.isCompassEnabled = true
        googleMap?.uiSettings?.isRotateGesturesEnabled = true

        // In debug mode a tap on the map is fed in as a location fix
        if (Prefs.getBoolean("DEBUG")) googleMap?.setOnMapClickListener {
            val fakeLocation = Location("CUSTOM")
            fakeLocation.latitude = it.latitude
            fakeLocation.longitude = it.longitude
            fakeLocation.accuracy = 9f
            onLocationReceived(fakeLocation)
        }

        if (initFromDraft) {
            initFromDraft = false
            onDraftDataReady()
        }
    }

    /**
     * Fixes are dropped while a pole or bend is being recorded; otherwise they go to the view
     * model, which republishes them through locationLiveData.
     */
    override fun onLocationReceived(location: Location) {
        if (freezeLocation) return
        surveyViewModel.setCurrentLocation(location)
    }

    /**
     * Draws the position marker on every fix, but moves the camera only while initialising or
     * mapping, at zoom 20 and turned to the fix's bearing.
     */
    private fun updateMyPosition(location: Location?) {
        location?.apply {
            val currentLatLng = LatLng(latitude, longitude)
            myPositionPoint.drawPoint(location, googleMap)

            if (surveyViewModel.isInitialising() || surveyViewModel.isMapping()) googleMap?.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition
                        .builder()
                        .target(currentLatLng)
                        .bearing(bearing)
                        .zoom(20f)
                        .build()
                )
            )
        }
    }

    /**
     * Draws only while mapping and when both a location and the map exist. The line is a single
     * segment from the last point to the current location; a last point without coordinates leaves
     * the line as it was.
     */
    private fun updateMyDisplacement(
        location: Location?,
        lastPoint: MapPoint?,
        clear: Boolean = false
    ) {
        if (surveyViewModel.isMapping() && location != null && googleMap != null) {
            if (lastPoint != null) {
                // Redraw the line from the last point to the current location
                val lastPointLatLng = lastPoint.geoPoint?.latLng

                lastPointLatLng?.let {
                    // Points are cleared first so the polyline keeps exactly two vertices and does
                    // not grow with each fix.
                    myDisplacementLine.clearPoints()
                    myDisplacementLine.polylineOptions.add(it)
                    myDisplacementLine.polylineOptions.add(location.toLatLng())
                    myDisplacementLine.drawLine(googleMap!!)
                }
            }
        }
    }


    /**
     * Only code 4 with a non-null body is handled: the draft for this survey is removed, the view
     * model is told, its store is cleared along with the shared survey store, and the activity
     * finishes.
     */
    override fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        super.onHandleResponse(fromApi, dataJson)
        Log.i(TAG, "onHandleResponse: $dataJson")
        dataJson?.let {
            if (fromApi == 4) {
                // Any exception in these steps is printed, and the activity stays open.
                try {
                    Draft.remove(surveyCode)
                    surveyViewModel.onSubmitted()
                    viewModelStore.clear()
                    Store.clearSurvey()
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Binds on every start, with BIND_AUTO_CREATE so the service is created if needed; the
     * connection sets locationService.
     */
    override fun onStart() {
        super.onStart()
        Log.i(TAG, "onStart: ")

        val intent = Intent(this, LocationService::class.java)
        bindService(intent, locationServiceConn, BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
    }

    /**
     * Stops updates before unbinding, paired with the bind in onStart, so location tracking does
     * not continue while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop: ")

        locationService?.stopLocationUpdates()
        unbindService(locationServiceConn)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy: ")
    }

    /**
     * Callback for selectMaterial, receiving the material confirmed with Save.
     */
    interface OnMaterialSelectionListener {
        fun onMaterialSelected(material: Material)
    }
}
