package com.cyrabex.gissurvey

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.utils.Draft
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import com.cyrabex.gissurvey.views.profile.ProfileActivity
import com.cyrabex.gissurvey.views.surveys.details.SurveyDetailsActivity
import com.cyrabex.gissurvey.views.surveys.list.SurveysFragment
import com.cyrabex.gissurvey.views.surveys.map.SurveyMapActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class DashboardTest : PhoneTest() {
    /**
     * Signing in first keeps the dashboard from sending the user to sign-in. Permissions, when
     * asked for, are granted before the start so the dashboard's first check sees them.
     */
    private fun openDashboard(grantPermissions: Boolean = false): DashboardActivity {
        signIn()
        if (grantPermissions) shadowOf(app).grantPermissions(*DASHBOARD_PERMISSIONS)
        return start(Intent(app, DashboardActivity::class.java))
    }

    /** The list of the tab at [position]: 0 Active, 1 Draft. */
    private fun list(dashboard: DashboardActivity, position: Int): SurveysFragment =
        dashboard.supportFragmentManager.fragments.filterIsInstance<SurveysFragment>()[position]

    /**
     * rvSyrveys is the binding's name for the survey list.
     */
    private fun surveys(fragment: SurveysFragment) = fragment.binding.rvSyrveys

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * Waits on the refresh spinner too, so a count left from the last load does not pass while a
     * reload still runs.
     */
    private fun waitForRows(fragment: SurveysFragment, count: Int) =
        waitFor("$count rows") { surveys(fragment).adapter?.itemCount == count && !fragment.binding.srlRefresh.isRefreshing }

    /** Another device submits a survey to the back end. */
    private fun submitElsewhere(surveyCode: String) {
        // Uses the token the app stored, so the submission is the signed-in user's; the tests
        // expect the survey to leave the Active list afterwards.
        val request = Request.Builder().url(server.url + "apis/apis/surveys/$surveyCode/submissions")
            .header("Authorization", "Bearer " + Prefs.getString("_authToken"))
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        // The call is synchronous, so the back end has changed before the next step; close
        // releases the response.
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun loggedOutStartIsSentToSignIn() {
        // There is no signIn here, so the dashboard starts logged out.
        val dashboard = start<DashboardActivity>(Intent(app, DashboardActivity::class.java))

        assertEquals(AuthSignInActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun dashboardGreetsAsksForPermissionsAndFetchesMasterData() {
        val dashboard = openDashboard()

        assertEquals("Hey, Asha Verma", dashboard.requireViewById<TextView>(R.id.tvTitle).text.toString())
        val tabs = dashboard.requireViewById<TabLayout>(R.id.tlSurveys)
        assertEquals(listOf("Active", "Draft"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // No permissions were granted, so the dashboard must have asked for them.
        assertTrue(shadowOf(dashboard).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        waitFor("enums and materials") { Store.voltageLevels.isNotEmpty() && Store.materials.size == 16 }
        // The fetched data is also kept in Prefs under these keys, which
        // laterStartLoadsMasterDataFromPrefsBeforeAnyCall relies on.
        assertTrue(JSONObject(Prefs.getString("_surveyEnums")).has("DTType"))
        assertEquals(16, JSONObject(Prefs.getString("_surveyMaterials")).getJSONArray("items").length())
    }

    @Test
    fun enumsAreKeptInWeightageOrder() {
        openDashboard()
        waitFor("enums") { Store.voltageLevels.isNotEmpty() && Store.dtTypes.isNotEmpty() }

        assertEquals(listOf("LT", "HT11", "HT33"), Store.voltageLevels.map { it.code })
        assertEquals("NONE", Store.dtTypes.first().code)
        // A list equals its sorted weightages only when they never decrease; for example, 1, 2, 2
        // passes and 2, 1 fails.
        listOf(Store.poleTypes, Store.dtTypes, Store.substationTypes, Store.crossingTypes, Store.materialTypes).forEach { types ->
            assertEquals(types.map { it.weightage }.sorted(), types.map { it.weightage })
        }
    }

    @Test
    fun laterStartLoadsMasterDataFromPrefsBeforeAnyCall() {
        openDashboard()
        waitFor("materials saved") { Prefs.getString("_surveyMaterials").isNotEmpty() && Prefs.getString("_surveyEnums").isNotEmpty() }
        Store.voltageLevels.clear()
        Store.materials.clear()
        server.stop()

        start<DashboardActivity>(Intent(app, DashboardActivity::class.java))

        assertEquals(3, Store.voltageLevels.size)
        assertEquals(16, Store.materials.size)
    }

    @Test
    fun grantedPermissionsRunTheUpdateCheckThroughPlayCore() {
        openDashboard(grantPermissions = true)

        // The only sign checked is an ERROR line starting with checkForAppVersion: under the
        // DashboardActivity tag, so any answer of the check passes.
        waitFor("the update check's answer") {
            ShadowLog.getLogsForTag("DashboardActivity").any { it.type == android.util.Log.ERROR && it.msg.startsWith("checkForAppVersion:") }
        }
    }

    @Test
    fun activeListShowsTheAssignedSurveysOfTheSelectedArea() {
        // A draft for SRV-1002 makes its row, the second, show btnCompletePending.
        Draft.save("SRV-1002", JsonObject().apply { addProperty("surveyCode", "SRV-1002") })
        val dashboard = openDashboard()
        val active = list(dashboard, 0)
        waitForRows(active, 3)

        val first = row(surveys(active), 0)
        assertEquals("SRV-1001", first.text(R.id.tvSurveyCode))
        assertEquals("Consumer", first.text(R.id.tvWorkNameLbl))
        assertEquals("Sri Lakshmi Textiles / 100234567", first.text(R.id.tvWorkName))
        assertEquals("NEW_SURVEY / NEW_CONNECTION", first.text(R.id.tvSurveyType))
        assertEquals("2026-12-20", first.text(R.id.tvDueBy))
        // SRV-1001 has no draft, so its button stays gone.
        assertEquals(View.GONE, first.requireViewById<View>(R.id.btnCompletePending).visibility)
        val withDraft = row(surveys(active), 1)
        assertEquals(View.VISIBLE, withDraft.requireViewById<View>(R.id.btnCompletePending).visibility)

        // A row click opens the details, while the button of a draft row opens the map instead;
        // both pass the survey code extra.
        first.performClick()
        val details = nextStarted()
        assertEquals(SurveyDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("SRV-1001", details.getStringExtra("survey.map.survey-code"))

        withDraft.requireViewById<View>(R.id.btnCompletePending).performClick()
        val map = nextStarted()
        assertEquals(SurveyMapActivity::class.java.name, map.component!!.className)
        assertEquals("SRV-1002", map.getStringExtra("survey.map.survey-code"))

        // pull to refresh picks up what changed at the back end
        submitElsewhere("SRV-1001")
        // onRefresh is called directly, so the spinner is set as a swipe would set it; waitForRows
        // then waits until it is cleared again.
        active.binding.srlRefresh.isRefreshing = true
        active.onRefresh()
        // Three rows drop to two once SRV-1001 has been submitted.
        waitForRows(active, 2)
    }

    @Test
    fun noActiveSurveysShowTheEmptyText() {
        signIn()
        // All three surveys are submitted before the dashboard starts, so its first load is empty.
        listOf("SRV-1001", "SRV-1002", "SRV-1003").forEach { submitElsewhere(it) }
        val active = list(start(Intent(app, DashboardActivity::class.java)), 0)
        waitFor("the empty text") { active.binding.tvNoContent.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, active.binding.tvNoContent.visibility)
        assertEquals("No active surveys assigned to you", active.binding.tvNoContent.text.toString())
        assertEquals(View.GONE, surveys(active).visibility)
    }

    @Test
    fun anErrorAnswerIsShownAndStopsTheSpinner() {
        val active = list(openDashboard(), 0)
        waitForRows(active, 3)
        // The stored token is replaced, so the next call answers with an Unauthorized error.
        Prefs.putString("_authToken", "expired")

        active.binding.srlRefresh.isRefreshing = true
        active.onRefresh()
        waitFor("the error") { ShadowToast.getTextOfLatestToast()?.contains("Unauthorized") == true }

        // The error path, not only success, has to stop the spinner.
        assertFalse(active.binding.srlRefresh.isRefreshing)
    }

    @Test
    fun draftListShowsTheDraftsKeptOnThePhone() {
        Draft.save("SRV-1003", JsonObject().apply { addProperty("surveyCode", "SRV-1003"); addProperty("surveyType", "ADDITIONAL_SURVEY") })
        val dashboard = openDashboard()
        dashboard.requireViewById<ViewPager>(R.id.vpSurveys).currentItem = 1
        val drafts = list(dashboard, 1)
        waitForRows(drafts, 1)

        // rotated, the rebuilt Draft tab still lists the drafts
        val rebuilt = list(recreate(dashboard), 1)
        // The rebuilt activity brings a new Draft fragment, which loads its rows again.
        waitForRows(rebuilt, 1)
        val draft = row(surveys(rebuilt), 0)
        assertEquals("SRV-1003", draft.text(R.id.tvSurveyCode))
        draft.requireViewById<View>(R.id.btnCompletePending).performClick()
        val map = nextStarted()
        assertEquals(SurveyMapActivity::class.java.name, map.component!!.className)
        assertEquals("SRV-1003", map.getStringExtra("survey.map.survey-code"))
    }

    @Test
    fun choosingAnotherAreaInTheProfileReloadsTheActiveList() {
        val dashboard = openDashboard()
        val active = list(dashboard, 0)
        waitForRows(active, 3)
        dashboard.onContextItemSelected(RoboMenuItem(R.id.mn_profile))
        // The intent that the menu item asked for is started here, as PhoneTest does for the
        // system.
        val profile = start<ProfileActivity>(nextStarted())

        assertEquals("Asha Verma", profile.requireViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("Assistant Engineer", profile.requireViewById<TextView>(R.id.tvUserRole).text.toString())
        assertEquals("EMP001", profile.requireViewById<TextView>(R.id.tvUserCode).text.toString())
        assertEquals("SURVEYOR", profile.requireViewById<TextView>(R.id.tvUserType).text.toString())
        val areas = profile.requireViewById<Spinner>(R.id.spnrAreas)
        assertEquals(2, areas.adapter.count)
        assertEquals(0, areas.selectedItemPosition)

        // Selecting the second area stores 516102 as selectedArea inside _authUser in Prefs.
        areas.setSelection(1)
        waitFor("the area stored") { JSONObject(Prefs.getString("_authUser")).getJSONObject("selectedArea").getString("ccCode") == "516102" }
        profile.requireViewById<View>(R.id.ivBack).performClick()
        assertTrue(profile.isFinishing)
        // returnTo runs the dashboard's stop, restart and resume, and the Active list is expected
        // to reload for the new area with one row.
        returnTo(dashboard)

        waitFor("the other area's surveys") { surveys(active).adapter?.itemCount == 1 }
        assertEquals("SRV-1101", row(surveys(active), 0).text(R.id.tvSurveyCode))
    }

    @Test
    fun profileOpenedForEditingShowsTheEditView() {
        signIn()
        // The _mode extra set to _mode.edit is what makes tvUserName an EditText.
        val profile = start<ProfileActivity>(Intent(app, ProfileActivity::class.java).putExtra("_mode", "_mode.edit"))

        assertTrue(profile.requireViewById<TextView>(R.id.tvUserName) is android.widget.EditText)
        assertEquals("Asha Verma", profile.requireViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun logoutFromTheMenuGoesToSignIn() {
        val dashboard = openDashboard()

        dashboard.onContextItemSelected(RoboMenuItem(R.id.mn_logout))

        assertEquals(AuthSignInActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(dashboard.isFinishing)
        // Logout clears _isLoggedIn as well as leaving the screen.
        assertFalse(Prefs.getBoolean("_isLoggedIn"))
    }

    @Test
    fun logoutFromTheProfileGoesToSignIn() {
        signIn()
        val profile = start<ProfileActivity>(Intent(app, ProfileActivity::class.java))

        profile.requireViewById<View>(R.id.ivLogout).performClick()

        assertEquals(AuthSignInActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(profile.isFinishing)
        assertFalse(Prefs.getBoolean("_isLoggedIn"))
    }

    companion object {
        /**
         * Granted by openDashboard(grantPermissions = true) before the dashboard starts.
         */
        val DASHBOARD_PERMISSIONS = arrayOf(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.CALL_PHONE, Manifest.permission.FOREGROUND_SERVICE_LOCATION
        )
    }
}
