/*
 * Hosts the profile screen, placing either an edit form or a read-only view in its container
 * according to a string extra on the launching intent. It also wires the back and logout icons,
 * and logout ends every activity below it in the task before sign-in takes over.
 */
package com.cyrabex.gissurvey.views.profile

import android.content.Intent
import com.cyrabex.gissurvey.constants.PURPOSE_EDIT
import com.cyrabex.gissurvey.constants.PURPOSE_KEY
import com.cyrabex.gissurvey.databinding.ActivityProfileBinding
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.base.BaseActivity

class ProfileActivity : BaseActivity<ActivityProfileBinding>() {

    override val TAG = "ProfileActivity"
    override fun getMyBinding(): ActivityProfileBinding {
        return ActivityProfileBinding.inflate(layoutInflater)
    }

    override fun addListeners() {
        super.addListeners()
        // Going through the dispatcher lets any registered back callbacks run before the activity
        // closes.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.ivLogout.setOnClickListener {
            myApp.logout()
            // Sign-in is started before finishAffinity so that closing this task's activities
            // leaves it as the only screen, and back cannot return to the profile.
            startActivity(Intent(this, AuthSignInActivity::class.java))
            finishAffinity()
        }
    }

    override fun initProps() {
        supportFragmentManager.beginTransaction()
            .replace(binding.container.id, when (intent.getStringExtra(PURPOSE_KEY)) {
                PURPOSE_EDIT -> ProfileEditFragment()
                else -> ProfileViewFragment()
            }).commit()
    }

}
