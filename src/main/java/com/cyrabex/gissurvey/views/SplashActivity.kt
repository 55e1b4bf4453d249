/*
 * Launch screen that routes the user onward. If the stored logged-in flag is already true, it
 * opens the dashboard during onCreate. Otherwise it waits for the button tap, which opens the
 * dashboard or the sign-in screen. Every route finishes this activity, so Back does not return
 * here.
 */
package com.cyrabex.gissurvey.views

import android.content.Intent
import android.os.Bundle
import com.cyrabex.gissurvey.constants.PREF_IS_LOGGED_IN
import com.cyrabex.gissurvey.databinding.ActivitySplashBinding
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.base.BaseActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import com.pixplicity.easyprefs.library.Prefs

class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    override val TAG: String
        get() = "SplashActivity"

    override fun getMyBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Prefs.getBoolean(PREF_IS_LOGGED_IN)) {
            navigateWithFinish(DashboardActivity::class.java)
        }
    }

    override fun addListeners() {
        super.addListeners()
        // The flag is read again when the button is tapped rather than reused from onCreate.
        binding.fabGoIntoApp.setOnClickListener {
            navigateWithFinish(
                if (Prefs.getBoolean(PREF_IS_LOGGED_IN)) DashboardActivity::class.java
                else AuthSignInActivity::class.java
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
