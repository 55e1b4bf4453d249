package com.cyrabex.gissurvey

import android.content.Intent
import android.widget.EditText
import android.view.View
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import com.pixplicity.easyprefs.library.Prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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
        val screen = signInWith("EMP001", "secret1")
        waitFor("the dashboard") { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(screen.isFinishing)
        assertTrue(Prefs.getBoolean("_isLoggedIn"))
        assertEquals(64, Prefs.getString("_authToken").length)
        val user = JSONObject(Prefs.getString("_authUser"))
        assertEquals("Asha Verma", user.getString("fullName"))
        assertEquals("516101", user.getJSONObject("selectedArea").getString("ccCode"))
        assertEquals(Prefs.getString("_authToken"), MyApplication.AUTH_TOKEN)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val screen = signInWith("EMP001", "wrong")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid employee id or password"))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(screen.isFinishing)
        assertFalse(Prefs.getBoolean("_isLoggedIn"))
    }
}
