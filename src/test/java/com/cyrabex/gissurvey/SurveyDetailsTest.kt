/*
 * Robolectric tests of the survey details screen, which is opened for a survey code passed under
 * the "survey.map.survey-code" extra. Every test goes through openDetails: it signs in, starts the
 * screen and waits for the dropdowns to fill from the server's answers. The tests then check the
 * fields shown, the dropdown options and the choices copied into Store. They also cover the call
 * action, the purpose-code rule that gates the map screen, and the back arrow. Store and the API
 * base URL are global, so a test that changes them also has to leave them settled for later tests.
 */
package com.cyrabex.gissurvey

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.apis.core.ApiService
import com.cyrabex.gissurvey.apis.core.BASE_URL
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.views.surveys.details.SurveyDetailsActivity
import com.cyrabex.gissurvey.views.surveys.map.SurveyMapActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class SurveyDetailsTest : PhoneTest() {
    /** Opens a survey's details, as a tap in the Active list does, once its dropdowns are filled. */
    private fun openDetails(surveyCode: String): SurveyDetailsActivity {
        signIn()
        val details = start<SurveyDetailsActivity>(
            Intent(app, SurveyDetailsActivity::class.java).putExtra("survey.map.survey-code", surveyCode)
        )
        // Only the premise-status text is awaited. The checks that follow read the other dropdowns
        // straight away, so they rely on this one being filled last.
        waitFor("the premise statuses") { details.dropdown(R.id.actvPremiseStatus).text.isNotEmpty() }
        return details
    }

    /**
     * Gives the view's text as a String so assertEquals can compare it with string literals.
     */
    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun Activity.dropdown(id: Int) = requireViewById<AutoCompleteTextView>(id)

    @Test
    fun detailsShowTheSurveyAndFillTheDropdownsInTurn() {
        val details = openDetails("SRV-1001")

        assertEquals("SRV-1001", details.text(R.id.tvSurveyCode))
        assertEquals("NEW_SURVEY", details.text(R.id.tvSurveyType))
        assertEquals("No", details.text(R.id.tvIsAdditional))
        assertEquals("ASSIGNED", details.text(R.id.tvStatus))
        assertEquals("NEW_CONNECTION", details.text(R.id.tvWorkType))
        // For a NEW_CONNECTION work the name and code labels read Consumer and BPN.
        assertEquals("Consumer", details.text(R.id.tvWorkNameLbl))
        assertEquals("Sri Lakshmi Textiles", details.text(R.id.tvWorkName))
        assertEquals("BPN", details.text(R.id.tvWorkCodeLbl))
        assertEquals("100234567", details.text(R.id.tvWorkCode))
        assertEquals("Plot 12, KPHB Phase 3, Kukatpally, Hyderabad", details.text(R.id.tvWorkAddress))
        assertEquals("9848012345", details.text(R.id.tvContact))
        assertEquals("2026-12-20", details.text(R.id.tvDueBy))
        val remarks = details.requireViewById<RecyclerView>(R.id.rvRemarks)
        assertEquals(1, remarks.adapter!!.itemCount)
        val remark = row(remarks, 0)
        assertEquals("2026-12-01", remark.requireViewById<TextView>(R.id.tvAddedOn).text.toString())
        assertEquals("Consumer requested survey before 11 AM", remark.requireViewById<TextView>(R.id.tvRemark).text.toString())

        assertEquals(4, details.dropdown(R.id.actvPremiseArea).adapter.count)
        // The premise area starts on RES, and the premise type shown is the description that goes
        // with that area.
        assertEquals("RES", details.text(R.id.actvPremiseArea))
        assertEquals("Residential building", details.text(R.id.actvPremiseType))
        assertEquals(5, details.dropdown(R.id.actvPurposeCode).adapter.count)
        // The chosen purpose code and premise status are copied into Store as well as shown.
        assertEquals("DOM", Store.purposeCode)
        assertEquals(4, details.dropdown(R.id.actvPremiseStatus).adapter.count)
        assertEquals("Occupied", Store.premiseStatus)

        // Passing false to setText changes the text without filtering the list, yet the type field
        // and Store still follow, so the text change alone drives them.
        details.dropdown(R.id.actvPremiseArea).setText("FAC", false)
        assertEquals("Factory / workshop", details.text(R.id.actvPremiseType))
        assertEquals("FAC", Store.premiseArea)
        assertEquals("Factory / workshop", Store.premiseType)
    }

    @Test
    fun emptyListsLeaveTheirDropdownsEmpty() {
        val details = openDetails("SRV-1001")
        // One body carries both answer shapes, an empty d.results and an empty items array, so
        // each handler finds an empty list whichever one it reads.
        val empty = JSONObject().put("d", JSONObject().put("results", JSONArray())).put("items", JSONArray())
        // nothing listens there, so the requests that these answers start fail at once
        BASE_URL = "http://127.0.0.1:1/"
        // The client is rebuilt so the new BASE_URL takes effect for the requests started from
        // here on.
        ApiService.build()

        (2..4).forEach { details.onHandleResponse(it, empty) }

        listOf(R.id.actvPremiseArea, R.id.actvPremiseType, R.id.actvPurposeCode, R.id.actvPremiseStatus).forEach {
            assertEquals(0, details.dropdown(it).adapter.count)
            assertEquals("", details.text(it))
        }
        // an answer arriving after the test would leave the repo's shared lists stuck for later tests
        var logs = -1
        var quietSince = 0L
        // The log is taken as quiet once it has not grown for over 500 ms. Since logs starts at
        // -1, the first check always records the size and starts the clock.
        waitFor("the calls in flight") {
            if (ShadowLog.getLogs().size != logs) { logs = ShadowLog.getLogs().size; quietSince = System.currentTimeMillis() }
            System.currentTimeMillis() - quietSince > 500
        }
    }

    @Test
    fun contactStartsACallOrSaysThereIsNoNumber() {
        val details = openDetails("SRV-1001")
        details.requireViewById<View>(R.id.ivContact).performClick()
        // The phone icon starts ACTION_CALL with a tel: URI built from the number shown.
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:9848012345", call.dataString)

        // SRV-1002 has no contact number, so tapping its number text shows a toast and starts
        // nothing.
        val noPhone = openDetails("SRV-1002")
        noPhone.requireViewById<View>(R.id.tvContact).performClick()
        assertEquals("Couldn't find contact number", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startSurveyNeedsThePurposeCodeOfTheWork() {
        val details = openDetails("SRV-1001")

        // With the default purpose code, DOM, this work refuses to start and names COM as the code
        // it needs.
        details.requireViewById<View>(R.id.btnStartSurvey).performClick()
        assertEquals("Purpose Code needs to be COM", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        details.dropdown(R.id.actvPurposeCode).setText("COM", false)
        details.requireViewById<View>(R.id.btnStartSurvey).performClick()
        val map = nextStarted()
        assertEquals(SurveyMapActivity::class.java.name, map.component!!.className)
        // The map receives the survey code under the same extra key the details screen was opened
        // with.
        assertEquals("SRV-1001", map.getStringExtra("survey.map.survey-code"))

        // coming back from the map closes the details
        shadowOf(details).receiveResult(map, Activity.RESULT_OK, null)
        assertTrue(details.isFinishing)
    }

    @Test
    fun aWorkWithoutInstallationTypeTakesAnyPurposeCode() {
        // SRV-1002 goes to the map with whatever purpose code was filled in; the test name ties
        // this to its work having no installation type.
        val details = openDetails("SRV-1002")

        details.requireViewById<View>(R.id.btnStartSurvey).performClick()

        assertEquals(SurveyMapActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun backReturnsToTheDashboard() {
        val details = openDetails("SRV-1003")

        // The back arrow finishes the details screen, which returns the user to the dashboard
        // beneath it.
        details.requireViewById<View>(R.id.ivBack).performClick()

        assertTrue(details.isFinishing)
    }
}
