/*
 * Holds one survey's mapping session: the captured poles, the circuits, the ordered mix of poles
 * and bends, the last captured point and the latest device location, and reports changes through
 * LiveData and the two list adapters. doAction moves a mapping state between started, mapping,
 * paused, completed and submitted, and onAccuracyChanged pauses or resumes it as the location
 * quality changes. setCurrentLocation feeds the position that addPole and addBend stamp on each
 * new point, along with the distance from the previous point. saveToDraft writes the whole session
 * under the survey id and setSurveyCode reads it back, so setSurveyCode must run first (it sets
 * the lateinit surveyId) and the adapters must be assigned before it when a draft exists.
 */
package com.cyrabex.gissurvey.viewmodels

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyrabex.gissurvey.apis.repos.SurveyRepo
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.LayoutMarkerPoleBinding
import com.cyrabex.gissurvey.models.common.Geopoint
import com.cyrabex.gissurvey.models.material.Material
import com.cyrabex.gissurvey.models.survey.Bend
import com.cyrabex.gissurvey.models.survey.Pole
import com.cyrabex.gissurvey.models.survey.map.MapPoint
import com.cyrabex.gissurvey.utils.Draft
import com.cyrabex.gissurvey.utils.toLocation
import com.cyrabex.gissurvey.views.surveys.map.on_screen.SurveyCircuitAdapter
import com.cyrabex.gissurvey.views.surveys.map.on_screen.SurveyPoleAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Every list here is mutated in place and mirrored to poleAdapter or circuitAdapter with notify
 * calls whose indices are taken before or after the change as each method needs, so list edits
 * should go through these methods to keep the adapters consistent.
 */
class SurveyViewModel : ViewModel() {
    /**
     * The values offered through nextActionLiveData and accepted by doAction; doAction ignores any
     * other string.
     */
    object Action {
        const val START = "Start"
        const val RESUME = "Resume"
        const val PAUSE = "Pause"
        const val SUBMIT = "Submit"
    }

    /**
     * Values of mappingState and of eventLiveData; mappingState is also written to drafts as one
     * of these strings and read back unchecked.
     */
    object Event {
        const val MAPPING_STARTED = "MAPPING_STARTED"
        const val INITIATING = "INITIATING"
        const val MAPPING = "MAPPING"
        const val MAPPING_PAUSED = "MAPPING_PAUSED"
        const val MAPPING_PAUSED_FOR_ACCURACY = "MAPPING_PAUSED_FOR_ACCURACY"
        const val MAPPING_COMPLETED = "MAPPING_COMPLETED"
        const val MAPPING_SUBMIT_FAILED = "MAPPING_SUBMIT_FAILED"
        const val MAPPING_SUBMITTED = "MAPPING_SUBMITTED"
        const val MAPPING_STOPPED = "MAPPING_STOPPED"
    }

    val TAG = "SurveyViewModel"
    lateinit var poleAdapter: SurveyPoleAdapter
    lateinit var circuitAdapter: SurveyCircuitAdapter

    /**
     * Runs the delayed resume after START on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read only when SUBMIT is requested; when false the submit is skipped and only mappingState
     * changes.
     */
    var isNetworkAvailable = true
    var surveyRepo = SurveyRepo

    /**
     * Starts as false.
     */
    val isUndergroundSurveyMutable = MutableLiveData<Boolean>(false)

    val savedMaterials = HashMap<String, HashMap<String, Material>>() // type, <voltageLevel, material>

    val locationLiveData = MutableLiveData<Location>()
    val accuracyLiveData = MutableLiveData<Float>()
    val displacementLiveData = MutableLiveData<Float>()
    /**
     * Holds the action to offer next: START initially, PAUSE while mapping, RESUME while paused,
     * SUBMIT after complete().
     */
    val nextActionLiveData = MutableLiveData<String>()

    private lateinit var surveyId: String
    /**
     * The synchronous copy of the state that the guards (onAccuracyChanged, isDraftable,
     * isMapping) read; eventLiveData only mirrors it for observers, and onSubmitted and a failed
     * SUBMIT change this value without posting an event.
     */
    private var mappingState = Event.INITIATING
    val eventLiveData = MutableLiveData<String>()

    /**
     * Optional; each callback is skipped when no listener is set.
     */
    var listener: OnViewModelEventListener? = null

    /**
     * postValue delivers later on the main thread, so observers see START and INITIATING only
     * after the next main-loop pass.
     */
    init {
        nextActionLiveData.postValue(Action.START)
        eventLiveData.postValue(mappingState)
    }

    interface OnViewModelEventListener {
        fun onDraftDataReady()
        fun onNoDraftFound()
        fun onAllPolesRemoved()
    }

    /**
     * Stores the id used by saveToDraft and reset, then restores a saved session if Draft holds
     * one. Restoring appends to poles and circuits rather than replacing them, so it is meant for
     * a fresh view model.
     */
    fun setSurveyCode(surveyId: String) {
        this.surveyId = surveyId

        if (Draft.has(surveyId)) {
            Draft.getJsonObject(surveyId)?.let {
                Store.premiseStatus = it.optString("premiseStatus")
                Store.premiseArea = it.optString("premiseArea")
                Store.premiseType = it.optString("premiseType")
                Store.purposeCode = it.optString("purposeCode")
                Store.feederName33KV = it.optString("feederName33KV")
                Store.feederLoad33KV = it.optString("feederLoad33KV")
                Store.feederName11KV = it.optString("feederName11KV")
                Store.feederLoad11KV = it.optString("feederLoad11KV")
                Store.feederNameSubstation = it.optString("feederNameSubstation")
                // Restoring the counter keeps addBend numbering after the bends already in the
                // draft; a draft without the key gives 0.
                bendNo = it.optInt("bendNo")

                val jsonPoles = it.optJSONArray("poles")
                if (jsonPoles != null) {
                    poles.addAll(PoleRequest.from(jsonPoles))
                    Log.i(TAG, "setSurvey: fromDraft.poles=$jsonPoles")
                }
                val jsonCircuits = it.optJSONArray("circuits")
                if (jsonCircuits != null) {
                    circuits.addAll(CircuitRequest.from(jsonCircuits))
                    // Runs only after the poles are loaded, because each circuit is initialised
                    // against this pole list.
                    circuits.forEach { cir -> cir.initFromDraft(poles) }
                    Log.i(TAG, "setSurvey: fromDraft.circuits=$jsonCircuits")
                }
                val jsonAllPoints = it.optJSONArray("allPoints")
                if (jsonAllPoints != null) {
                    // allPoints keeps poles and bends in capture order, and removePole depends on
                    // that order; entries that are not objects or fail to parse are skipped.
                    allPoints.clear()
                    for (i in 0 until jsonAllPoints.length()) {
                        val item = jsonAllPoints.optJSONObject(i)
                        if (item != null) {
                            // Any pointType other than TYPE_POLE, including a missing one, is read
                            // as a bend.
                            val mapPoint = if (item.optString("pointType") == MapPoint.TYPE_POLE) Pole.from(item) else Bend.from(item)
                            if (mapPoint != null)
                                allPoints.add(mapPoint)
                        }
                    }
                    Log.i(TAG, "setSurvey: fromDraft.allPoints=$jsonAllPoints")
                }

                val jsonLastPoint = it.optJSONObject("lastPoint")
                if (jsonLastPoint != null) {
                    lastPointLiveData.postValue(if (jsonLastPoint.optString("pointType") == MapPoint.TYPE_POLE) Pole.from(jsonLastPoint) else Bend.from(jsonLastPoint))
                    Log.i(TAG, "setSurvey: fromDraft.lastPoint=$jsonLastPoint")
                }

                // The adapters are lateinit, so they must already be assigned here, and the ranges
                // start at 0 on the assumption that both lists were empty before restoring.
                poleAdapter.notifyItemRangeInserted(0, poles.size)
                circuitAdapter.notifyItemRangeInserted(0, circuits.size)

                // The restored state is often overwritten at once by doAction below: for example,
                // a draft saved with currentAction PAUSE ends up in MAPPING_PAUSED, whatever state
                // was saved.
                mappingState = it.optString("mappingState")
                val prevAction = it.optString("currentAction", "")
                // Replays the last action so nextActionLiveData and the mapping state match the
                // saved session; an empty or missing action leaves them as they are.
                doAction(prevAction)
            }
            listener?.onDraftDataReady()
        } else {
            listener?.onNoDraftFound()
        }
    }

    /**
     * Writes the survey's own JSON plus this session's state under surveyId; the keys must match
     * those setSurveyCode reads back. Callers should check isDraftable first.
     */
    fun saveToDraft() {
        Log.i(TAG, "saveToDraft: ${Store.survey}")
        // Falls back to an empty object when Store.survey is null, so the session fields are still
        // saved.
        val obj = Store.survey?.toJson(true) ?: JsonObject()
        obj.addProperty("mappingState", mappingState)
        obj.addProperty("currentAction", currentAction)
        obj.addProperty("premiseStatus", Store.premiseStatus)
        obj.addProperty("premiseArea", Store.premiseArea)
        obj.addProperty("premiseType", Store.premiseType)
        obj.addProperty("purposeCode", Store.purposeCode)
        obj.addProperty("feederName33KV", Store.feederName33KV)
        obj.addProperty("feederLoad33KV", Store.feederLoad33KV)
        obj.addProperty("feederName11KV", Store.feederName11KV)
        obj.addProperty("feederLoad11KV", Store.feederLoad11KV)
        obj.addProperty("feederNameSubstation", Store.feederNameSubstation)
        obj.addProperty("bendNo", bendNo)

        val polesArr = JsonArray()
        poles.forEach {
            polesArr.add(it.toJson(true))
        }
        obj.add("poles", polesArr)

        val circuitsArr = JsonArray()
        circuits.forEach {
            circuitsArr.add(it.toJson(true))
        }
        obj.add("circuits", circuitsArr)

        val allPointsArr = JsonArray()
        allPoints.forEach {
            allPointsArr.add(it.toJson(true))
        }
        obj.add("allPoints", allPointsArr)

        obj.add("lastPoint", lastPointLiveData.value?.toJson(true))

        // The draft is replaced in full with this object each time.
        Draft.save(surveyId, obj)
    }

    /**
     * The last action passed to doAction, saved with the draft so setSurveyCode can replay it.
     */
    private var currentAction: String = ""
    val lastPointLiveData = MutableLiveData<MapPoint>()

    val poles = ArrayList<PoleRequest>()
    val circuits = ArrayList<CircuitRequest>()
    /**
     * Poles and bends in the order they were captured; bends live only here and in the circuits,
     * never in poles.
     */
    val allPoints = ArrayList<MapPoint>()

    /**
     * Reacts to changes in the accuracy of the current location:<br>
     * 1. pauses the mapping for the time the accuracy is not satisfactory <br>
     * 2. continues the mapping once the accuracy is okay <br>
     */
    fun onAccuracyChanged(isAccurate: Boolean) {
        // A manual pause (MAPPING_PAUSED) is never undone here; only the pause this method sets
        // itself is resumed.
        if (isAccurate && mappingState == Event.MAPPING_PAUSED_FOR_ACCURACY) {
            // resume as accuracy is better now
            resume()
        } else if (!isAccurate && mappingState == Event.MAPPING) {
            // pause as accuracy is bad now
            pause(Event.MAPPING_PAUSED_FOR_ACCURACY)
        }
    }

    /**
     * True only for SUBMIT.
     */
    fun isAboutToSubmit(action: String): Boolean {
        return when (action) {
            Action.SUBMIT -> true
            else -> false
        }
    }

    fun doAction(currentAction: String) {
        Log.i(TAG, "doAction: $currentAction")
        // Empty actions come from drafts without currentAction and leave both the state and the
        // stored action as they are.
        if (currentAction.isEmpty()) return
        this.currentAction = currentAction
        when (currentAction) {
            Action.START -> {
                nextActionLiveData.postValue(Action.PAUSE)
                // start() sets MAPPING_STARTED, and the delayed resume() moves to MAPPING 500 ms
                // later; during that gap isDraftable is false.
                start()
                // switch to mapping shortly after starting
                mainHandler.postDelayed({
                    resume()
                }, 500)
            }
            Action.PAUSE -> {
                nextActionLiveData.postValue(Action.RESUME)
                pause()
            }
            Action.RESUME -> {
                nextActionLiveData.postValue(Action.PAUSE)
                resume()
            }
            Action.SUBMIT -> {
                // The outcome of the request is not handled here; onSubmitted is the separate step
                // that marks the survey as submitted.
                if (isNetworkAvailable) {
                    surveyRepo.submitSurvey(surveyId, circuits, poles)
                } else {
                    mappingState = Event.MAPPING_SUBMIT_FAILED
                }
            }
        }
    }

    /**
     * Puts every existing circuit into mapping, whatever its earlier state, before the survey
     * reports MAPPING_STARTED.
     */
    fun start() {
        for (i in 0 until circuits.size) {
            circuits[i].state = CircuitRequest.STATE_MAPPING
        }
        mappingState = Event.MAPPING_STARTED
        eventLiveData.postValue(Event.MAPPING_STARTED)
    }

    fun pause(state: String = Event.MAPPING_PAUSED) {
        mappingState = state
        eventLiveData.postValue(state)
    }

    fun resume() {
        mappingState = Event.MAPPING
        eventLiveData.postValue(Event.MAPPING)
    }

    fun stop() {
        mappingState = Event.MAPPING_STOPPED
        eventLiveData.postValue(Event.MAPPING_STOPPED)
    }

    /**
     * Changes the offered action to SUBMIT without changing any circuit's state.
     */
    fun complete() {
        mappingState = Event.MAPPING_COMPLETED
        eventLiveData.postValue(Event.MAPPING_COMPLETED)
        nextActionLiveData.postValue(Action.SUBMIT)
    }

    /**
     * Does not post an event; it only changes the state, which stops isDraftable from allowing
     * further drafts.
     */
    fun onSubmitted() {
        mappingState = Event.MAPPING_SUBMITTED
        surveyRepo.resetOnSurveySubmitted()
    }

    /**
     * A session is worth saving only once mapping has actually run: not while initialising, not in
     * the short gap after START, and not after it has been submitted.
     */
    fun isDraftable(): Boolean {
        return !(mappingState == Event.INITIATING || mappingState == Event.MAPPING_STARTED || mappingState == Event.MAPPING_SUBMITTED)
    }

    /**
     * Based on the current count, e.g. with 4 poles the next is 5.
     */
    fun getNextPoleNo(): Int {
        return poles.size + 1
    }

    fun getNextCircuitNo(): Int {
        return circuits.size + 1
    }

    fun shouldShowCircuitAddPrompt(): Boolean {
        return circuits.size == 0
    }

    fun isInitialising(): Boolean {
        return mappingState == Event.INITIATING
    }

    fun isMapping(): Boolean {
        return mappingState == Event.MAPPING
    }

    // collects the positions of all poles and circuit bends
    fun getAllPointsLatLng(): ArrayList<LatLng> {
        val latLngs = ArrayList<LatLng>()
        poles.forEach { p ->
            val lat = p.geoPoint?.latLng
            if (lat != null)
                latLngs.add(lat)
        }
        circuits.forEach { c ->
            c.bends.forEach { b ->
                val lat = b.geoPoint?.latLng
                if (lat != null)
                    latLngs.add(lat)
            }
        }
        return latLngs
    }

    /**
     * Incremented before use in addBend, so the first bend gets 1; reset() puts it back to 0 and
     * setSurveyCode restores it from the draft.
     */
    var bendNo: Int = 0

    /**
     * A null voltageLevel is stored under "*". A type that already holds this voltage level keeps
     * its first material; its other levels stay.
     */
    fun addMaterialToSaved(materialType: String, material: Material?, voltageLevel: String? = null) {
        material ?: return
        if (savedMaterials.containsKey(materialType)) {
            savedMaterials[materialType]?.let {
                if (!it.containsKey(voltageLevel ?: "*"))
                    it[voltageLevel ?: "*"] = material
            }
        } else {
            savedMaterials[materialType] = hashMapOf((voltageLevel ?: "*") to material)
        }
    }

    /**
     * A null voltageLevel reads the "*" entry; a given level must match exactly and does not fall
     * back to "*". For example, with only "*" saved for a type, a request for "11KV" returns null.
     */
    fun getSavedMaterial(materialType: String, voltageLevel: String? = null): Material? {
        return if (savedMaterials.containsKey(materialType)) {
            if (voltageLevel != null) {
                if (savedMaterials[materialType]?.containsKey(voltageLevel) == true) {
                    savedMaterials[materialType]?.get(voltageLevel)
                } else null
            } else
                savedMaterials[materialType]?.get("*")
        } else null
    }

    /**
     * Displacement is posted only once a point has been captured; before that displacementLiveData
     * keeps its previous value, which may be none.
     */
    fun setCurrentLocation(location: Location) {
        locationLiveData.postValue(location)
        accuracyLiveData.postValue(location.accuracy)
        val lastLatLng = lastPointLiveData.value?.geoPoint?.latLng
        if (lastLatLng != null) {
            val lastLocation = lastLatLng.toLocation()
            displacementLiveData.postValue(location.distanceTo(lastLocation))
        }
    }

    /**
     * Does nothing if no location has arrived yet. Otherwise it stamps the pole with the current
     * location and the displacement, appends it to poles and allPoints, and, when a map is given,
     * draws its marker and appends it to every circuit that is currently mapping.
     */
    fun addPole(pole: PoleRequest, googleMap: GoogleMap?, activity: Activity) {
        Log.i(TAG, "addPole: $pole")
        // Reads value, so a location posted by setCurrentLocation counts only after the main
        // thread has delivered it.
        val location = locationLiveData.value ?: return

        pole.geoPoint = Geopoint(
            coordinates = arrayListOf(location.latitude, location.longitude),
            accuracy = location.accuracy,
            altitude = location.altitude.toFloat()
        )
        // Truncated to whole metres, e.g. 12.7 becomes 12; 0 when no displacement is known yet.
        pole.displacement = displacementLiveData.value?.toInt() ?: 0

        // only the newest pole shows the remove prompt
        val i = poles.size
        // i is the old size, so i - 1 is the previous newest pole and i is the index the new pole
        // takes.
        if (poles.isNotEmpty()) {
            poles[i - 1].showRemove = false
            poleAdapter.notifyItemChanged(i - 1)
        }
        pole.showRemove = true
        poles.add(pole)
        poleAdapter.notifyItemInserted(i)

        // Without a map the pole is neither drawn nor attached to any circuit, but it is still
        // kept in poles and allPoints.
        if (googleMap != null) {
            pole.drawPoint(
                googleMap,
                createBitmapFromView(LayoutMarkerPoleBinding.inflate(activity.layoutInflater).apply {
                    tvPole.text = "P${pole.pointNo}"
                }.root)
            )
            circuits.forEach {
                if (it.isMapping()) {
                    it.addPole(pole, googleMap)
                }
            }
        }

        // The new pole becomes the reference point for the next displacement readings.
        allPoints.add(pole)
        lastPointLiveData.postValue(pole)
    }

    /**
     * Matches by pointNo, not position, and replaces the whole object; nothing happens when no
     * pole has that number.
     */
    fun editPole(poleRequest: PoleRequest) {
        // no need to handle the map marker
        val i = poles.indexOfFirst { it.pointNo == poleRequest.pointNo }
        if (i != -1) {
            poles[i] = poleRequest
            poleAdapter.notifyItemChanged(i)
        }
    }

    /**
     * Removes the pole from allPoints, the map, poles and every circuit, along with the bends
     * captured right after it, then points lastPointLiveData at whatever was captured before.
     */
    fun removePole(position: Int, pole: PoleRequest, googleMap: GoogleMap?) {
        if (position > poles.size) return
        // fromIndex is the slot right after the pole in allPoints. For example, with [P1, B1, B2,
        // P2], removing P1 gives fromIndex 1; B1 and B2 are taken out, then P1 at index 0, leaving
        // [P2].
        val fromIndex = allPoints.indexOfFirst { it.pointNo == pole.pointNo && it.pointType == pole.pointType } + 1

        // take out the bends that follow the removed pole, up to the next pole
        val bendsNeedingAdjustment = arrayListOf<Bend>()
        while (allPoints.size > fromIndex && allPoints[fromIndex] is Bend)
            allPoints.removeAt(fromIndex).let {
                bendsNeedingAdjustment.add(it as Bend)
            }
        allPoints.removeAt(fromIndex - 1)

        // try removing the geoPoint from its circuit if it's added there
        pole.remove() // from map
        poles.remove(pole)
        poleAdapter.notifyItemRemoved(position)
        // Each circuit gets the removed bends so it can adjust its line; only circuits that report
        // a change are refreshed in the list.
        circuits.forEachIndexed { i, circuit ->
            if (circuit.onPoleRemoved(pole, bendsNeedingAdjustment, googleMap)) {
                circuitAdapter.notifyItemChanged(i)
            }
        }

        // When nothing is left, displacement stops updating because setCurrentLocation finds no
        // last point.
        if (allPoints.isNotEmpty()) {
            lastPointLiveData.postValue(allPoints.last())
        } else {
            listener?.onAllPolesRemoved()
            lastPointLiveData.postValue(null)
        }
    }

    /**
     * Like addPole, this does nothing without a location. A bend gets the next bendNo, is added to
     * each circuit that is mapping when a map is given, and goes into allPoints but not into
     * poles.
     */
    fun addBend(googleMap: GoogleMap?) {
        val location = locationLiveData.value ?: return
        val bend = Bend().also {
            it.pointType = MapPoint.TYPE_BEND
            // Bends are numbered separately from poles, so a bend and a pole can share a pointNo;
            // pointType tells them apart.
            it.pointNo = ++bendNo
            it.geoPoint = Geopoint(
                coordinates = arrayListOf(location.latitude, location.longitude),
                accuracy = location.accuracy,
                altitude = location.altitude.toFloat()
            )
            it.displacement = displacementLiveData.value?.toInt() ?: 0
        }

        // draw on map
        googleMap?.let { gm ->
            circuits.forEach {
                if (it.isMapping()) {
                    it.addBend(bend, gm)
                }
            }
        }

        // update view (change remove bt for the last item)
        if (poles.isNotEmpty()) {
            // Once a bend follows the newest pole, that pole stops offering removal, since
            // removing it would also take this bend away.
            val lastPoleIndex = poles.size - 1
            poles[lastPoleIndex].showRemove = false
            poleAdapter.notifyItemChanged(lastPoleIndex)
        }

        allPoints.add(bend)
        lastPointLiveData.postValue(bend)
    }

    /**
     * Adds a new circuit to the list. To replace an existing one, use editCircuit
     */
    fun addCircuit(circuit: CircuitRequest, googleMap: GoogleMap?) {
        // A circuit added while the survey is mapping starts mapping at once; otherwise it keeps
        // the state it came with.
        if (isMapping())
            circuit.state = CircuitRequest.STATE_MAPPING
        val i = circuits.size
        circuits.add(circuit)
        circuitAdapter.notifyItemInserted(i)
    }

    /**
     * Matches by circuitNo and replaces the whole object; nothing happens when no circuit has that
     * number.
     */
    fun editCircuit(circuitRequest: CircuitRequest) {
        val i = circuits.indexOfFirst { it.circuitNo == circuitRequest.circuitNo }
        if (i != -1) {
            circuits[i] = circuitRequest
            circuitAdapter.notifyItemChanged(i)
        }
    }

    /**
     * Removes the circuit and its line, then removes every pole it used that no remaining circuit
     * also uses, through removePole so that allPoints, the map and the other circuits are updated
     * too.
     */
    fun removeCircuit(position: Int, googleMap: GoogleMap?) {
        if (position > circuits.size) return
        val removedCircuit = circuits.removeAt(position)
        if (removedCircuit != null) {
            removedCircuit.removeMapLine()
            circuitAdapter.notifyItemRemoved(position)
            // below is the workaround for deleting redundant poles which are not shared with any other circuit
            val redundantPoles = removedCircuit.poles
            // lets remove any pole being used by any of the other circuits
            val actualRemainingLength = circuits.size
            // Takes out of redundantPoles every pole number that a remaining circuit still lists;
            // the list holds pole numbers, not list positions.
            for (i in 0 until actualRemainingLength) {
                val circuitPoles = circuits[i].poles
                if (redundantPoles.isNotEmpty()) {
                    for (p in circuitPoles) {
                        redundantPoles.remove(p)
                    }
                }
            }
            // remove the redundantPoles
            redundantPoles.forEach {
                // Looks each pole up by number, because removePole needs its current index, which
                // shifts as earlier poles are removed.
                val idx = poles.indexOfFirst { p -> p.pointNo == it }
                if (idx != -1) {
                    val p = poles[idx]
                    removePole(idx, p, googleMap)
                }
            }
        }
    }

    /**
     * Toggles: a paused circuit goes back to mapping, and a circuit in any other state becomes
     * paused.
     */
    fun pauseCircuit(position: Int) {
        if (position > circuits.size) return
        circuits[position].state =
            if (circuits[position].state == CircuitRequest.STATE_PAUSED) {
                CircuitRequest.STATE_MAPPING
            } else {
                CircuitRequest.STATE_PAUSED
            }
        circuitAdapter.notifyItemChanged(position)
    }

    /**
     * Marks the circuit completed and refreshes its row; addPole and addBend no longer extend it,
     * because they only extend circuits that are mapping.
     */
    fun stopCircuit(position: Int) {
        if (position > circuits.size) return
        circuits[position].state = CircuitRequest.STATE_COMPLETED
        circuitAdapter.notifyItemChanged(position)
        // find if there is any mapping polyline left
        var mappingPolyline = -1
        for (c in circuits) {
            if (c.isMapping())
                if (c.poles.isNotEmpty()) {
                    mappingPolyline = c.poles.last()
                }
        }
        // if all are either stopped or completed, switch to the last paused circuit
        if (mappingPolyline == -1) {
            for (c in circuits) {
                if (c.isPaused()) {
                    if (c.poles.isNotEmpty())
                        mappingPolyline = c.poles.last()
                }
            }
        }
    }

    /**
     * Removes all markers and lines from the map, empties every list, restarts bend numbering at 0
     * and deletes this survey's draft. The mapping state and next action are left unchanged.
     */
    fun reset() {
        poles.forEach {
            it.marker?.remove()
        }
        circuits.forEach {
            it.polyline?.remove()
        }
        lastPointLiveData.postValue(null)
        // The counts are taken before clear() because the adapters need the number of rows that
        // were removed.
        val total = poles.size
        poles.clear()
        poleAdapter.notifyItemRangeRemoved(0, total)

        val ttl = circuits.size
        circuits.clear()
        circuitAdapter.notifyItemRangeRemoved(0, ttl)
        allPoints.clear()
        bendNo = 0

        // Drops the draft stored under this surveyId.
        Draft.remove(surveyId)
    }

    /**
     * Renders a view that is not attached to any window into a bitmap, used for the pole marker
     * icons.
     */
    fun createBitmapFromView(view: View): Bitmap {
        // UNSPECIFIED lets the view take its natural content size, which then sets the bitmap
        // size.
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        // Layout must come before draw; without it the view has no bounds and would draw nothing.
        view.layout(
            0, 0,
            view.measuredWidth,
            view.measuredHeight
        )

        view.draw(canvas)

        return bitmap
    }
}
