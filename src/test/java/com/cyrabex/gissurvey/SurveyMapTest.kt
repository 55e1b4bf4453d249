/*
 * Robolectric tests of the survey map screen, where a surveyor walks a route and places circuits,
 * poles and bends at GPS fixes. openMap signs in, lets the dashboard fill Store's master data and
 * starts the map from the details screen. It then binds the screen to a LocationService created
 * here, so fixes simulated on the platform LocationManager flow through that service into the
 * screen's view model. The walkTo, addCircuit, addPole and pickMaterial helpers drive the dialogs
 * the way a user would. The tests check mapping state, numbering, lengths, removal, drafts,
 * submission to the test server, refusals and pauses caused by poor accuracy. Store and Draft are
 * global, so their contents carry across screens within a test.
 */
package com.cyrabex.gissurvey

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.services.LocationService
import com.cyrabex.gissurvey.utils.Draft
import com.cyrabex.gissurvey.utils.Notifications
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import com.cyrabex.gissurvey.views.surveys.details.SurveyDetailsActivity
import com.cyrabex.gissurvey.views.surveys.list.SurveysFragment
import com.cyrabex.gissurvey.views.surveys.map.SurveyMapActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SurveyMapTest : PhoneTest() {
    /**
     * Set by each openMap call; a second call in the same test replaces it, along with screen.
     */
    private lateinit var service: LocationService
    private lateinit var screen: SurveyMapActivity
    private lateinit var dashboard: DashboardActivity
    /**
     * Read through screen on every use, so after a reopen it reaches the new screen's view model.
     */
    private val vm get() = screen.surveyViewModel
    /**
     * Counts the fixes made in a test, so each fix is stamped one second later than the one
     * before.
     */
    private var fixes = 0L

    /** Signs in, lets the dashboard load the master data, and starts the survey from its details. */
    private fun openMap(surveyCode: String = "SRV-1002"): SurveyMapActivity {
        signIn()
        // The location permissions are granted before the map starts, since the screen's location
        // work runs as soon as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The dashboard is kept so the submission test can return to it and watch its Active list.
        dashboard = start(Intent(app, DashboardActivity::class.java))
        // The material and DT-type lists land in Store, where the circuit and pole dialogs read
        // them later.
        waitFor("the master data") { Store.materials.isNotEmpty() && Store.dtTypes.isNotEmpty() }
        val details = start<SurveyDetailsActivity>(
            Intent(app, SurveyDetailsActivity::class.java).putExtra("survey.map.survey-code", surveyCode)
        )
        waitFor("the details") { details.requireViewById<AutoCompleteTextView>(R.id.actvPremiseStatus).text.isNotEmpty() }
        details.requireViewById<View>(R.id.btnStartSurvey).performClick()
        // The started intent is the one the details button built, so it already carries the survey
        // code.
        return openMap(nextStarted())
    }

    /** Starts the map screen; the system binds it to LocationService, which it creates. */
    private fun openMap(intent: Intent): SurveyMapActivity {
        // Notification channels are created before the service is, because the service posts a
        // foreground notification on a channel.
        Notifications.initialise(app)
        val serviceIntent = Intent(app, LocationService::class.java)
        // The service is created by hand, and its binder is registered for the service intent.
        // When the screen calls bindService, it therefore gets this same instance.
        service = Robolectric.buildService(LocationService::class.java, serviceIntent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(app, LocationService::class.java), service.onBind(serviceIntent)
        )
        screen = start(intent)
        // The screen is ready once the service names it as its listener and the map fragment has
        // handed over a map.
        waitFor("the location service and the map") { service.onLocationReceivedListener === screen && map() != null }
        return screen
    }

    private fun map(): GoogleMap? {
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment).getMapAsync { map = it }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return map
    }

    /** A fix [north] metres north of the start, fed to the platform's GPS provider. */
    private fun walkTo(north: Double, accuracy: Float = 4f): Location {
        fixes++
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // About 111,320 metres span one degree of latitude, so 23 m north adds roughly
            // 0.000207 degrees.
            latitude = START.latitude + north / 111_320.0
            longitude = START.longitude
            this.accuracy = accuracy
            // Both clocks move one second per fix, so the third fix is stamped 3 s ahead and
            // always looks newer than the one before it.
            time = System.currentTimeMillis() + fixes * 1000
            // Milliseconds are multiplied by 1,000,000 to give the nanoseconds this field takes.
            elapsedRealtimeNanos = (SystemClock.elapsedRealtime() + fixes * 1000) * 1_000_000
        }
        shadowOf(app.getSystemService(LocationManager::class.java)!!).simulateLocation(fix)
        // Only latitude changes between walks, so latitude together with accuracy is enough to
        // tell that this fix has reached the view model.
        waitFor("the fix") { vm.locationLiveData.value?.latitude == fix.latitude && vm.accuracyLiveData.value == accuracy }
        return fix
    }

    private fun view(id: Int): View = screen.requireViewById(id)

    private fun text(id: Int) = screen.requireViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        view(id).performClick()
        waitFor("the click's work") { true }
    }

    /**
     * Returns the newest dialog shown. Callers that open the material picker from another dialog
     * keep the outer one in a local first, because the picker then becomes the latest.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun <V : View> AlertDialog.view(id: Int): V = findViewById<V>(id)!!

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        waitFor("the dialog's work") { true }
    }

    /** Picks option [position] in the material dialog that is showing and saves it. */
    private fun pickMaterial(position: Int = 0) {
        val materials = dialog()
        row(materials.view(R.id.rvOptions), position).performClick()
        materials.press(DialogInterface.BUTTON_POSITIVE)
    }

    /** Fills the circuit dialog that [button] opens: a voltage level and, if [conductor], a conductor. */
    private fun addCircuit(button: Int = R.id.btnAddCircuit, voltage: Int = 0, conductor: Boolean = true): AlertDialog {
        click(button)
        val circuit = dialog()
        // A negative voltage leaves the spinner untouched, which the refusal test uses once the
        // voltage list is emptied.
        if (voltage >= 0) circuit.view<Spinner>(R.id.spnrVoltages).setSelection(voltage)
        waitFor("the voltage level") { true }
        if (conductor) {
            circuit.view<View>(R.id.btnAdd).performClick()
            pickMaterial()
        }
        // The dialog is returned so a caller can check whether a refused save left it open.
        circuit.press(DialogInterface.BUTTON_POSITIVE)
        return circuit
    }

    /** The first circuit, from the action button, which then starts mapping. */
    private fun startMapping(voltage: Int = 0) {
        // The first fix is what enables the action button, and that button opens the dialog for
        // circuit 1.
        walkTo(0.0)
        addCircuit(R.id.btnAction, voltage)
        waitFor("mapping") { vm.isMapping() }
    }

    /** Fills the pole dialog: a pole material, DT type [dtType] (0 is NONE), a transformer if [transformer]. */
    private fun addPole(dtType: Int = 0, transformer: Boolean = false, poleMaterial: Boolean = true): AlertDialog {
        click(R.id.btnAddPole)
        val pole = dialog()
        if (poleMaterial) {
            pole.view<View>(R.id.btnAddPole).performClick()
            pickMaterial()
        }
        pole.view<Spinner>(R.id.spnrDTTypes).setSelection(dtType)
        if (transformer) {
            pole.view<View>(R.id.btnAddTransformer).performClick()
            pickMaterial()
        }
        pole.press(DialogInterface.BUTTON_POSITIVE)
        return pole
    }

    private fun circuit(index: Int = 0): CircuitRequest = vm.circuits[index]

    /**
     * Truncated to whole metres so it can be compared with the integer circuit length.
     */
    private fun metres(from: Location, to: Location) = from.distanceTo(to).toInt()

    @Test
    fun locationServiceRunsInTheForegroundAndDeliversFixesToTheScreen() {
        openMap()

        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        assertEquals("channel_location_updates", notification.channelId)
        assertEquals("Location Updates", app.getSystemService(NotificationManager::class.java)!!
            .getNotificationChannel("channel_location_updates").name)
        // The action stays disabled until a fix has arrived.
        assertFalse(view(R.id.btnAction).isEnabled)

        // 6.7 m is shown as 6, so the figure is truncated rather than rounded.
        walkTo(0.0, accuracy = 6.7f)
        assertEquals("6", text(R.id.tvAccuracy))
        assertTrue(view(R.id.btnAction).isEnabled)
        assertEquals(service.latitude, vm.locationLiveData.value!!.latitude, 0.0)
        walkTo(5.0, accuracy = 12f)
        // At 12 m the text becomes >10 and the action is disabled again, so the accuracy cut-off
        // lies between these two fixes.
        assertEquals(">10", text(R.id.tvAccuracy))
        assertFalse(view(R.id.btnAction).isEnabled)

        // the service's end takes its location updates with it
        service.onDestroy()
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)!!).locationUpdateListeners.isEmpty())
    }

    @Test
    fun theFirstCircuitStartsMappingAndTheActionPausesAndResumes() {
        openMap()
        walkTo(0.0)
        assertEquals("Start", text(R.id.btnAction))

        click(R.id.btnAction)
        val circuitDialog = dialog()
        // The first circuit is numbered 1.
        assertEquals("1", circuitDialog.view<TextView>(R.id.tvCircuitNo).text.toString())
        circuitDialog.view<Spinner>(R.id.spnrVoltages).setSelection(1)
        circuitDialog.view<View>(R.id.btnAdd).performClick()
        val options = dialog().view<RecyclerView>(R.id.rvOptions).adapter!!
        // The picker offers only conductors whose voltage level matches the one chosen, here HT11
        // at position 1.
        assertEquals(Store.materials.count { it.materialType == "CONDUCTOR" && it.voltageLevel == "HT11" }, options.itemCount)
        pickMaterial(1)
        val conductor = circuitDialog.view<TextView>(R.id.tvConductorMaterial).text.toString()
        // Once a conductor has been picked, the add button's label changes to Change.
        assertEquals("Change", circuitDialog.view<Button>(R.id.btnAdd).text.toString())
        circuitDialog.view<EditText>(R.id.etName).setText("Feeder road")
        circuitDialog.press(DialogInterface.BUTTON_POSITIVE)

        waitFor("mapping") { vm.isMapping() }
        assertEquals("HT11", circuit().voltageLevel)
        assertEquals(conductor, circuit().conductor!!.itemDesc)
        assertEquals("Feeder road", circuit().name)
        assertTrue(circuit().isMapping())
        assertEquals("Pause", text(R.id.btnAction))
        assertEquals(View.VISIBLE, view(R.id.btnComplete).visibility)

        click(R.id.btnAction)
        assertEquals("Resume", text(R.id.btnAction))
        assertFalse(vm.isMapping())
        click(R.id.btnAction)
        assertEquals("Pause", text(R.id.btnAction))
        assertTrue(vm.isMapping())

        // a conductor chosen for LT keeps the one chosen for 11 KV, offered for the next 11 KV circuit
        addCircuit(voltage = 0)
        click(R.id.btnAddCircuit)
        val next = dialog()
        next.view<Spinner>(R.id.spnrVoltages).setSelection(1)
        waitFor("the voltage level") { true }
        // The conductor field is filled in again from the last 11 KV choice, not from the one
        // picked in between.
        assertEquals(conductor, next.view<TextView>(R.id.tvConductorMaterial).text.toString())
        next.press(DialogInterface.BUTTON_POSITIVE)
        // There are now three circuits, and the newest one is the one mapping.
        assertEquals(3, vm.circuits.size)
        assertTrue(circuit(2).isMapping())
    }

    @Test
    fun polesAndBendsArePlacedAtTheFixAndLengthenTheMappingCircuit() {
        openMap()
        startMapping()
        val start = vm.locationLiveData.value!!

        addPole()
        val first = vm.poles.single()
        // The first pole is numbered 1 and placed at the current fix, with a marker on the map at
        // the same spot.
        assertEquals(1, first.pointNo)
        assertEquals(LatLng(start.latitude, start.longitude), first.geoPoint!!.latLng)
        assertTrue(map()!!.markers.any { it === first.marker && it.position == first.geoPoint!!.latLng })
        assertEquals(listOf(1), circuit().poles)

        val second = walkTo(23.0)
        // The expected text is the truncated distance from the start with a 0 in front.
        assertEquals("0${metres(start, second)}", text(R.id.tvDisplacement))
        addPole()
        assertEquals(2, vm.poles[1].pointNo)
        // Each new pole records the number of the pole before it on the circuit.
        assertEquals(1, vm.poles[1].fromPointNo)
        assertEquals(listOf(1, 2), circuit().poles)
        // The circuit length is the sum of the straight runs between its points, here the single
        // run from pole 1 to pole 2.
        assertEquals(metres(start, second), circuit().length)

        val bend = walkTo(41.0)
        click(R.id.btnAddBend)
        assertEquals(1, circuit().bends.size)
        // The bend adds its run from pole 2, and the line now passes through pole 1, pole 2 and
        // the bend.
        assertEquals(metres(start, second) + metres(second, bend), circuit().length)
        assertEquals(3, circuit().polyline!!.points.size)
    }

    @Test
    fun circuitsAndPolesAreViewedEditedPausedAndStoppedFromTheirDetails() {
        openMap()
        // Voltage position 1 gives HT11, which the circuit row label shows below.
        startMapping(voltage = 1)
        addPole()
        walkTo(12.0)
        addPole()

        row(screen.requireViewById(R.id.rvSurveyPoles), 1).requireViewById<View>(R.id.btnItem).performClick()
        val poleDetails = dialog()
        assertEquals("2", poleDetails.view<TextView>(R.id.tvPoleNo).text.toString())
        assertEquals("1", poleDetails.view<TextView>(R.id.tvPreviousPoleNo).text.toString())
        // A pole added with the default DT type reads NONE.
        assertEquals("NONE", poleDetails.view<TextView>(R.id.tvDTType).text.toString())
        // The neutral button of the details dialog opens the edit dialog, which then becomes the
        // latest dialog.
        poleDetails.press(DialogInterface.BUTTON_NEUTRAL)
        dialog().view<EditText>(R.id.etRemarks).setText("Leaning")
        dialog().view<Spinner>(R.id.spnrSubstationTypes).setSelection(1)
        waitFor("the substation type") { true }
        dialog().view<CheckBox>(R.id.cbIsExistingSubstation).isChecked = true
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Leaning", vm.poles[1].remarks)
        // editing again starts from the pole's own substation
        row(screen.requireViewById(R.id.rvSurveyPoles), 1).requireViewById<View>(R.id.btnItem).performClick()
        dialog().press(DialogInterface.BUTTON_NEUTRAL)
        assertTrue(dialog().view<CheckBox>(R.id.cbIsExistingSubstation).isChecked)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // Substation position 1 is stored as POLE_MOUNTED.
        assertEquals("POLE_MOUNTED", vm.poles[1].substationType)

        val circuitRow = row(screen.requireViewById(R.id.rvSurveyCircuits), 0)
        // A circuit row reads C, its number and its voltage level.
        assertEquals("C1 - HT11", circuitRow.requireViewById<Button>(R.id.btnItem).text.toString())
        circuitRow.requireViewById<View>(R.id.btnItem).performClick()
        val circuitDetails = dialog()
        // The circuit details list the circuit's pole numbers joined by a comma.
        assertEquals("1, 2", circuitDetails.view<TextView>(R.id.tvPoles).text.toString())
        assertEquals(circuit().length.toString(), circuitDetails.view<TextView>(R.id.tvLength).text.toString())
        circuitDetails.view<View>(R.id.btnPause).performClick()
        assertTrue(circuit().isPaused())

        circuitRow.requireViewById<View>(R.id.btnItem).performClick()
        // A paused circuit's details offer Resume on the same button.
        assertEquals("Resume", dialog().view<Button>(R.id.btnPause).text.toString())
        dialog().view<View>(R.id.btnStop).performClick()
        assertTrue(circuit().isCompleted())

        circuitRow.requireViewById<View>(R.id.btnItem).performClick()
        // A completed circuit hides its pause button, but it can still be edited.
        assertEquals(View.GONE, dialog().view<View>(R.id.btnPause).visibility)
        dialog().press(DialogInterface.BUTTON_NEUTRAL)
        dialog().view<EditText>(R.id.etName).setText("Renamed")
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Renamed", circuit().name)
        // Renaming a circuit leaves its voltage level as it was.
        assertEquals("HT11", circuit().voltageLevel)
        // editing again starts from the circuit's own name
        circuitRow.requireViewById<View>(R.id.btnItem).performClick()
        dialog().press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Renamed", dialog().view<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun deletingTheNewestPoleAndACircuit() {
        openMap()
        startMapping()
        addPole()
        addCircuit()
        walkTo(15.0)
        // Pole 2 is placed while both circuits are mapping, so it belongs to both.
        addPole()
        // the first circuit pauses; the next pole belongs to the second alone
        screen.surveyViewModel.pauseCircuit(0)
        walkTo(30.0)
        addPole()
        assertEquals(listOf(1, 2), circuit(0).poles)
        assertEquals(listOf(2, 3), circuit(1).poles)

        val poles = screen.requireViewById<RecyclerView>(R.id.rvSurveyPoles)
        // Pole 2's remove icon is hidden, while pole 3, the newest, offers one.
        assertEquals(View.GONE, row(poles, 1).requireViewById<View>(R.id.ivRemove).visibility)
        row(poles, 2).requireViewById<View>(R.id.ivRemove).performClick()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(1, 2), vm.poles.map { it.pointNo })
        // Removing pole 3 also takes it off the second circuit, which is left with the shared pole
        // 2.
        assertEquals(listOf(2), circuit(1).poles)

        // the second circuit's own poles 3 and 4 with a bend between, then pole 5 of the first alone
        walkTo(45.0)
        addPole()
        walkTo(50.0)
        click(R.id.btnAddBend)
        walkTo(60.0)
        addPole()
        vm.pauseCircuit(1)
        // Circuit 0 was already paused above, so this second call resumes it; pole 5 landing on it
        // alone shows the toggle.
        vm.pauseCircuit(0)
        walkTo(75.0)
        addPole()
        assertEquals(listOf(2, 3, 4), circuit(1).poles)
        // The first circuit's line is copied so the check below can show that removing the other
        // circuit leaves it untouched.
        val firstLine = circuit(0).polyline!!.points.toList()
        val secondLine = circuit(1).polyline!!
        row(screen.requireViewById(R.id.rvSurveyCircuits), 1).requireViewById<View>(R.id.ivRemove).performClick()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, vm.circuits.size)
        assertTrue(secondLine.isRemoved)
        // Removing the second circuit drops poles 3 and 4, which were its alone, but keeps pole 2,
        // which the first circuit shares.
        assertEquals(listOf(1, 2, 5), vm.poles.map { it.pointNo })
        // With that circuit's bends gone, the only points left are poles.
        assertEquals(vm.poles.toList(), vm.allPoints)
        assertEquals(listOf(1, 2, 5), circuit(0).poles)
        assertEquals(firstLine, circuit(0).polyline!!.points)
    }

    @Test
    fun removingAPoleTakesTheBendsAfterItOffItsCircuit() {
        openMap()
        startMapping()
        addPole()
        walkTo(10.0)
        addPole()
        walkTo(20.0)
        click(R.id.btnAddBend)
        walkTo(30.0)
        click(R.id.btnAddBend)
        val first = vm.poles[0]

        // Removes the second pole; the two bends placed after it go with it.
        vm.removePole(1, vm.poles[1], map())
        // The last point falls back to the first pole, which is the next pole or bend to be
        // joined.
        waitFor("the last point") { vm.lastPointLiveData.value === first }

        assertEquals(listOf(first), vm.allPoints)
        assertEquals(listOf(1), circuit().poles)
        assertTrue(circuit().bends.isEmpty())
        // The line options then hold only the first pole's position.
        assertEquals(listOf(first.geoPoint!!.latLng), circuit().polylineOptions.points)
    }

    @Test
    fun completeAndSubmitSendTheSurveyToTheBackEnd() {
        openMap()
        startMapping()
        addPole()
        walkTo(25.0)
        addPole()

        click(R.id.btnComplete)
        val feeder = dialog()
        feeder.view<EditText>(R.id.et33KVFeederName).setText("Kukatpally 33KV")
        feeder.view<EditText>(R.id.et11KVFeederLoad).setText("120")
        feeder.press(DialogInterface.BUTTON_POSITIVE)
        // The feeder details from the dialog are stored in Store.
        assertEquals("Kukatpally 33KV", Store.feederName33KV)
        waitFor("completion") { text(R.id.btnAction) == "Submit" }
        val bounds = map()!!.cameraUpdate.bounds
        // The camera is fitted to the poles. Walking straight north puts pole 1 at the south-west
        // corner and pole 2 at the north-east corner.
        assertEquals(vm.poles[0].geoPoint!!.latLng, bounds.southwest)
        assertEquals(vm.poles[1].geoPoint!!.latLng, bounds.northeast)

        click(R.id.btnAction)
        // Submit first asks for confirmation, and the screen finishes once the survey has been
        // sent.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        waitFor("the submission") { screen.isFinishing }

        // The test server has recorded exactly one submission.
        val submission = server.submissions.single()
        assertEquals("SRV-1002", submission.get("surveyCode").asString)
        assertEquals(2, submission.getAsJsonArray("poles").size())
        assertEquals(listOf(1, 2), submission.getAsJsonArray("circuits")[0].asJsonObject.getAsJsonArray("poles").map { it.asInt })
        assertEquals("Kukatpally 33KV", submission.getAsJsonObject("siteDetails").getAsJsonObject("feederDetails").get("feederName33KV").asString)
        // A survey that has been sent no longer has a saved draft.
        assertFalse(Draft.has("SRV-1002"))

        // back on the dashboard, the Active list follows the repo's new answers and drops the survey
        val active = dashboard.supportFragmentManager.fragments.filterIsInstance<SurveysFragment>()[0]
        returnTo(dashboard)
        waitFor("the refreshed list") { active.binding.rvSyrveys.adapter!!.itemCount == 2 && !active.binding.srlRefresh.isRefreshing }
        val codes = (0..1).map { row(active.binding.rvSyrveys, it).requireViewById<TextView>(R.id.tvSurveyCode).text.toString() }
        // SRV-1002 has left the list, so SRV-1001 and SRV-1003 remain.
        assertEquals(listOf("SRV-1001", "SRV-1003"), codes)
    }

    @Test
    fun backSavesADraftThatReopensWhereItLeftOff() {
        openMap()
        startMapping()
        addPole()
        walkTo(18.0)
        addPole()
        walkTo(30.0)
        click(R.id.btnAddBend)
        walkTo(36.0)
        click(R.id.btnAddBend)
        walkTo(42.0)
        addPole()
        walkTo(48.0)
        click(R.id.btnAddBend)
        walkTo(54.0)
        addPole()
        val lastBend = walkTo(57.0)
        click(R.id.btnAddBend)
        // The line and length are kept so they can be compared after the draft is reopened.
        val line = circuit().polyline!!.points.toList()
        val length = circuit().length

        // Going back saves a draft under the survey code and closes the screen.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(Draft.has("SRV-1002"))

        // The map is reopened directly with the same survey code, which is how the draft is found.
        openMap(Intent(app, SurveyMapActivity::class.java).putExtra("survey.map.survey-code", "SRV-1002"))
        waitFor("the draft drawn") { vm.poles.all { it.marker != null } }
        assertEquals(View.VISIBLE, view(R.id.btnDiscardDraft).visibility)
        assertEquals(listOf(1, 2, 3, 4), vm.poles.map { it.pointNo })
        assertEquals(listOf(1, 2, 3, 4), circuit().poles)
        // All four bends come back from the draft, and the line is drawn through the same points.
        assertEquals(4, circuit().bends.size)
        assertEquals(line, circuit().polyline!!.points)
        // the replayed action leaves mapping paused; resuming continues with the next pole
        waitFor("the replayed action") { text(R.id.btnAction) == "Resume" }
        click(R.id.btnAction)
        waitFor("mapping") { vm.isMapping() }
        val next = walkTo(60.0)
        addPole()
        assertEquals(listOf(1, 2, 3, 4, 5), circuit().poles)
        // the new pole follows the last bend, and the next bend takes the next number
        assertEquals("BEND" to 4, vm.poles[4].fromPointType to vm.poles[4].fromPointNo)
        // The new pole is joined to the last bend, so the length grows by exactly that run.
        assertEquals(length + metres(lastBend, next), circuit().length)
        click(R.id.btnAddBend)
        assertEquals(listOf(1, 2, 3, 4, 5), circuit().bends.map { it.pointNo })
    }

    @Test
    fun discardingTheDraftClearsItAndAsksForTheFirstCircuit() {
        openMap()
        startMapping()
        addPole()
        screen.onBackPressedDispatcher.onBackPressed()
        openMap(Intent(app, SurveyMapActivity::class.java).putExtra("survey.map.survey-code", "SRV-1002"))
        waitFor("the draft drawn") { vm.poles.all { it.marker != null } && vm.poles.isNotEmpty() }
        // The marker is held so the test can show that discarding removes it from the map.
        val marker = vm.poles[0].marker!!

        click(R.id.btnDiscardDraft)
        dialog().press(DialogInterface.BUTTON_POSITIVE)

        assertTrue(vm.poles.isEmpty() && vm.circuits.isEmpty())
        assertTrue(marker.isRemoved)
        assertFalse(Draft.has("SRV-1002"))
        assertEquals(View.GONE, view(R.id.btnDiscardDraft).visibility)
        // After the discard, the screen asks for circuit 1 again, numbered from scratch.
        assertEquals("1", dialog().view<TextView>(R.id.tvCircuitNo).text.toString())
        dialog().view<View>(R.id.btnAdd).performClick()
        pickMaterial()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        waitFor("mapping") { vm.isMapping() }
        walkTo(50.0)
        addPole()
        row(screen.requireViewById(R.id.rvSurveyPoles), 0).requireViewById<View>(R.id.ivRemove).performClick()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // A single pole is also the newest, so it can be removed.
        assertTrue(vm.poles.isEmpty())
    }

    @Test
    fun refusals() {
        openMap()
        walkTo(0.0)
        click(R.id.btnAddPole)
        assertEquals("You're not mapping currently...", ShadowToast.getTextOfLatestToast())
        click(R.id.btnAddBend)
        assertEquals("You're not mapping currently...", ShadowToast.getTextOfLatestToast())

        // Saving a circuit without a conductor is refused with a toast.
        val circuitDialog = addCircuit(R.id.btnAction, voltage = 1, conductor = false)
        assertEquals("Please select conductor material", ShadowToast.getTextOfLatestToast())
        val levels = ArrayList(Store.voltageLevels)
        // Emptying Store's voltage levels leaves the spinner with nothing to select. The copy
        // taken before is put back afterwards for the rest of the test.
        Store.voltageLevels.clear()
        addCircuit(R.id.btnAction, voltage = -1, conductor = false)
        assertEquals("Please select voltage level", ShadowToast.getTextOfLatestToast())
        assertTrue(vm.circuits.isEmpty())
        // The negative button closes the dialog opened while the voltage list was empty.
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        Store.voltageLevels.addAll(levels)

        // a refused dialog stays open with what was entered, and saves once it is complete
        assertTrue(circuitDialog.isShowing)
        circuitDialog.view<View>(R.id.btnAdd).performClick()
        pickMaterial()
        circuitDialog.press(DialogInterface.BUTTON_POSITIVE)
        waitFor("mapping") { vm.isMapping() }
        assertEquals("HT11", circuit().voltageLevel)

        val poleDialog = addPole(poleMaterial = false)
        assertEquals("Please select pole material", ShadowToast.getTextOfLatestToast())
        poleDialog.view<View>(R.id.btnAddPole).performClick()
        pickMaterial()
        // Picks the first DT type that is not NONE; such a type asks for a transformer material.
        val withTransformer = Store.dtTypes.indexOfFirst { it.code != "NONE" }
        poleDialog.view<Spinner>(R.id.spnrDTTypes).setSelection(withTransformer)
        poleDialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Please select transformer material", ShadowToast.getTextOfLatestToast())
        // The refused pole adds nothing, and its dialog stays open.
        assertTrue(vm.poles.isEmpty() && poleDialog.isShowing)
        poleDialog.view<View>(R.id.btnAddTransformer).performClick()
        pickMaterial()
        poleDialog.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Store.dtTypes[withTransformer].code, vm.poles.single().transformerType)
        // A complete save closes the pole dialog.
        assertFalse(poleDialog.isShowing)
    }

    @Test
    fun poorAccuracyPausesMappingUntilItRecovers() {
        openMap()
        startMapping()

        // A 25 m fix pauses mapping and disables the pole button.
        walkTo(3.0, accuracy = 25f)
        waitFor("the pause") { !vm.isMapping() }
        assertFalse(view(R.id.btnAddPole).isEnabled)
        click(R.id.btnAddPole)
        assertEquals("You're not mapping currently...", ShadowToast.getTextOfLatestToast())

        // A 5 m fix resumes the mapping that accuracy had paused.
        walkTo(6.0, accuracy = 5f)
        waitFor("mapping again") { vm.isMapping() }

        // a pause of the surveyor's own outlasts good accuracy
        click(R.id.btnAction)
        walkTo(9.0, accuracy = 25f)
        walkTo(12.0, accuracy = 5f)
        // A pause the surveyor made with the action button survives bad and then good accuracy,
        // and still waits for Resume.
        assertFalse(vm.isMapping())
        assertEquals("Resume", text(R.id.btnAction))
    }

    companion object {
        /**
         * Every fix is measured from this point, and walkTo keeps its longitude.
         */
        val START = LatLng(17.4933, 78.3996)
    }
}
