package com.cyrabex.gissurvey

import android.content.Intent
import android.widget.EditText
import android.view.View
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import com.pixplicity.easyprefs.library.Prefs
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class SignInTest : PhoneTest() {
    private fun signInWith(empCode: String, password: String): AuthSignInActivity {
        val screen = start<AuthSignInActivity>(Intent(app, AuthSignInActivity::class.java))
        screen.requireViewById<EditText>(R.id.etEmployeeId).setText(empCode)
        screen.requireViewById<EditText>(R.id.etPassword).setText(password)
        screen.requireViewById<View>(R.id.btnLogin).performClick()
        return screen
    }

    @Test
    fun goodCredentialsStoreTheUserAndOpenTheDashboard() {
        // Collects what is logged under OkHttpClient's class name with java.util.logging while the
        // sign-in runs.
        val httpLog = ArrayList<String>()
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { httpLog.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        val screen = signInWith("EMP001", "secret1")
        // The app starts the dashboard only after the answer reaches the main looper, so the test
        // waits for it.
        waitFor("the dashboard") { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(screen.isFinishing)
        assertTrue(Prefs.getBoolean("_isLoggedIn"))
        assertEquals(64, Prefs.getString("_authToken").length)
        val user = JSONObject(Prefs.getString("_authUser"))
        assertEquals("Asha Verma", user.getString("fullName"))
        assertEquals("516101", user.getJSONObject("selectedArea").getString("ccCode"))
        assertEquals(Prefs.getString("_authToken"), MyApplication.AUTH_TOKEN)
        assertTrue(MyApplication.IS_LOGGED_IN)
        // The device list holds the ANDROID_ID that PhoneTest sets before the app starts.
        assertEquals(listOf("5a1b2c3d4e5f6071"), MyApplication.AUTH_USER!!.devices!!.toList())
        // a release build logs neither the password nor the token
        assertTrue(httpLog.none { it.contains("secret1") || it.contains(MyApplication.AUTH_TOKEN) })
        logger.removeHandler(handler)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val screen = signInWith("EMP001", "wrong")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid employee id or password"))
        // No screen was started, so the error leaves the user on sign-in.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(screen.isFinishing)
        assertFalse(Prefs.getBoolean("_isLoggedIn"))
    }

    @Test
    fun theProgressStaysWhileAnyCallRuns() {
        val screen = start<AuthSignInActivity>(Intent(app, AuthSignInActivity::class.java))
        // two calls start before the main thread has applied either count
        screen.onApiLoading(0)
        screen.onApiLoading(0)
        waitFor("the count") { true }
        assertEquals(2, screen.loadingCounter.value)
        // Two responses bring the count from 2 back to 0.
        screen.onHandleResponse(0, null)
        screen.onHandleResponse(0, null)
        // a call that starts within the wait after the last one keeps it up
        screen.onApiLoading(0)
        // Real time passes so the counter's timer fires, and the waitFor below runs what it
        // posted. A count of 1 with the dialog still showing means the new call kept the progress
        // up.
        Thread.sleep(1_500)
        waitFor("the timer's post") { true }
        assertEquals(1, screen.loadingCounter.value)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
