/*
 * Robolectric tests of the launch path. The splash screen sends a signed-out user to sign-in when
 * its button is tapped, and sends a signed-in user straight to the dashboard. It finishes itself
 * in both cases.
 */
package com.cyrabex.gissurvey

import android.view.View
import com.cyrabex.gissurvey.views.SplashActivity
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : PhoneTest() {
    @Test
    fun splashButtonLeadsToSignInWhenLoggedOut() {
        val splash = start<SplashActivity>(launcherIntent())
        // Nothing starts before the tap, so the sign-in start read after the click comes from the
        // click itself.
        assertTrue(shadowOf(app).nextStartedActivity == null)

        splash.requireViewById<View>(R.id.fabGoIntoApp).performClick()

        assertEquals(AuthSignInActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loggedInStartGoesToDashboard() {
        signIn()

        val splash = start<SplashActivity>(launcherIntent())

        assertEquals(DashboardActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(splash.isFinishing)
    }
}
