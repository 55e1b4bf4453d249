/*
 * Runs the dashboard screen. Signed-out users are sent to sign-in. Otherwise the screen requests
 * runtime permissions, shows survey tabs, and offers logout and profile through a context menu on
 * a menu icon. Offline data is loaded during setup and pushed again whenever the network is
 * observed as connected. API responses tagged 2 and 9 are routed to the view model. After a
 * permission grant, a Play in-app update check may start a flexible or an immediate update flow,
 * and its result comes back through onActivityResult.
 */
package com.cyrabex.gissurvey.views.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyrabex.gissurvey.R
import com.cyrabex.gissurvey.constants.PREF_IS_LOGGED_IN
import com.cyrabex.gissurvey.databinding.ActivityDashboardBinding
import com.cyrabex.gissurvey.viewmodels.DashboardViewModel
import com.cyrabex.gissurvey.views.auth.AuthSignInActivity
import com.cyrabex.gissurvey.views.base.BaseActivity
import com.cyrabex.gissurvey.views.base.BasePagerAdapter
import com.cyrabex.gissurvey.views.profile.ProfileActivity
import com.cyrabex.gissurvey.views.surveys.list.SurveysFragment
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
import com.pixplicity.easyprefs.library.Prefs
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

class DashboardActivity : BaseActivity<ActivityDashboardBinding>(), EasyPermissions.PermissionCallbacks {
    /**
     * Picked in startAppUpdate by update type; onActivityResult treats both codes the same.
     */
    private val REQUEST_CODE_FLEXIBLE_UPDATE = 100
    private val REQUEST_CODE_IMMEDIATE_UPDATE = 200

    /**
     * Assigned only in checkForAppVersion; startAppUpdate is reached only from that method's
     * listener, so the field is set by then.
     */
    private lateinit var appUpdateManager: AppUpdateManager

    private lateinit var adapter: BasePagerAdapter

    private val dashboardViewModel: DashboardViewModel by lazy {
        ViewModelProvider(this)[DashboardViewModel::class.java]
    }

    override val TAG = "DashboardActivity"

    override fun getMyBinding(): ActivityDashboardBinding {
        return ActivityDashboardBinding.inflate(layoutInflater)
    }

    /**
     * When signed out, the sign-in screen is started and finish() is called, but super.onCreate
     * still runs for both cases; only the isFinishing check below skips the permission request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        /*Redirect to sign in if the user is not logged in*/
        if (!Prefs.getBoolean(PREF_IS_LOGGED_IN)) {
            val authIntent = Intent(this, AuthSignInActivity::class.java)
            startActivity(authIntent)
            finish()
        }
        /*Raise permission*/
        super.onCreate(savedInstanceState)
        // A screen that sent the user to sign-in is closing and asks for nothing
        if (isFinishing) return
        // Request code 1234 is never checked in the callbacks; the results come back through
        // onRequestPermissionsResult below.
        EasyPermissions.requestPermissions(
            this, "Need permissions for critical features", 1234,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.FOREGROUND_SERVICE_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which reports back to this activity through
        // onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Ignores requestCode and perms, so any reported grant, even a partial one, starts the update
     * check.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        /*Check for app updates*/
        checkForAppVersion()
    }

    /**
     * Denials are not handled; the update check starts only from the grant callback.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun initProps() {
        // Registering ivMenu lets openContextMenu in addListeners show the menu that
        // onCreateContextMenu inflates.
        registerForContextMenu(binding.ivMenu)
        /*Load offline data*/
        dashboardViewModel.loadOfflineData()
    }

    override fun addListeners() {
        binding.apply {
            ivMenu.setOnClickListener { openContextMenu(it) }
        }
    }

    override fun addObservers() {
        // Base observers are set up first. On each report that the network is connected, offline
        // data loaded in initProps is pushed through updateOfflineData.
        super.addObservers()
        /*Ui observers*/

        isNetworkAvailableMutable.observe(this) { isConnected ->
            if (isConnected) {
                /*Update data online*/
                dashboardViewModel.updateOfflineData()
            }
        }
        /*Materials observer*/
        observeApi(dashboardViewModel.materialRepo.mMaterialsResponse, 2)
        // The ids 2 and 9 passed here must match the branches in onHandleResponse; changing one
        // without the other drops that response.
        observeApi(dashboardViewModel.masterRepo.mEnumsResponse, 9)
    }

    override fun setDataToUi() {
        // With no user, the title keeps its layout text.
        myUser?.let {
            Log.i(TAG, "setDataToUi.initAuthData: ${it.fullName}")
            binding.tvTitle.text = "Hey, ${it.fullName}"
        }

        val fragmentManager = supportFragmentManager
        // Order must match tabs: index 0 is Active and index 1 is Draft.
        val fragments = arrayListOf<Fragment>(
            SurveysFragment(SurveysFragment.TYPE_ACTIVE),
            SurveysFragment(SurveysFragment.TYPE_DRAFT)
        )
        val tabs = arrayListOf<String>("Active", "Draft")

        this.adapter = BasePagerAdapter(fragmentManager, fragments, tabs)
        /*Set fragments into view pager*/
        binding.vpSurveys.adapter = this.adapter
        // The tab titles come from the adapter, which was built with the tabs list.
        binding.tlSurveys.setupWithViewPager(binding.vpSurveys)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.dash_menu, menu)
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.mn_logout -> {
                // finishAffinity closes the dashboard and the activities below it in the task, so
                // pressing back from sign-in does not return to them.
                myApp.logout()
                startActivity(Intent(this, AuthSignInActivity::class.java))
                finishAffinity()
                true
            }

            R.id.mn_profile -> {
                startActivity(Intent(this, ProfileActivity::class.java))
                true
            }

            else -> {
                // Any other item falls to the default handling, which returns its result.
                super.onContextItemSelected(item)
            }
        }
    }

    override fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        // When dataJson is null, nothing after the base call happens. Exceptions from
        // prepareMaterials or prepareEnums are caught and printed.
        super.onHandleResponse(fromApi, dataJson)
        try {
            Log.i(TAG, "onHandleResponse: $dataJson")
            dataJson?.let { json ->
                when (fromApi) {
                    2 -> {
                        dashboardViewModel.prepareMaterials(json)
                    }

                    9 -> {
                        dashboardViewModel.prepareEnums(json)
                    }

                    else -> {}
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    private fun checkForAppVersion() {
        Log.i(TAG, "checkForAppVersion: ")
        // A new manager is created on each check, which happens each time a grant is reported.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The listener runs after the Play query finishes; a failed task only logs its exception
        // message.
        appUpdateInfoTask.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val appUpdateInfo = task.result
                val isUpdateAvailable =
                    appUpdateInfo.updateAvailability() == UPDATE_AVAILABLE
                // Flexible is tried first. If only immediate is allowed, the immediate flow runs.
                // If neither type is allowed, nothing starts even though an update is available.
                if (isUpdateAvailable) {
                    Log.i(TAG, "checkForAppVersion: update available ${appUpdateInfo.availableVersionCode()}")

                    // Prefer a flexible update, fall back to an immediate one
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        startAppUpdate(AppUpdateType.FLEXIBLE, appUpdateInfo)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startAppUpdate(AppUpdateType.IMMEDIATE, appUpdateInfo)
                    }
                }
            } else {
                Log.e(TAG, "checkForAppVersion: ${task.exception?.message}")
            }
        }
    }

    private fun startAppUpdate(updateType: Int, appUpdateInfo: AppUpdateInfo) {
        Log.i(TAG, "startAppUpdate: $updateType")

        try {
            // FLEXIBLE maps to request code 100 and every other type maps to 200.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo, updateType, this, // Activity
                if (updateType == AppUpdateType.FLEXIBLE) REQUEST_CODE_FLEXIBLE_UPDATE else REQUEST_CODE_IMMEDIATE_UPDATE
            )
        } catch (ex: IntentSender.SendIntentException) {
            ex.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE || requestCode == REQUEST_CODE_IMMEDIATE_UPDATE) {
            // Any result other than RESULT_OK, such as a cancelled flow, is only logged; no retry
            // happens here.
            if (resultCode != Activity.RESULT_OK) {
                Log.e(TAG, "onActivityResult: couldn't update app")
            }
        }
    }
}
