/*
 * Shared base for screens that inflates a view binding, runs a fixed order of setup hooks, tracks
 * network reachability and turns API results into loading, success and error callbacks. onCreate
 * forces light mode and lets a subclass adjust the window before super.onCreate. It then registers
 * a default-network callback and calls setContentView, whose override runs initProps,
 * addListeners, addObservers, setDataToUi and getInitialData in that order. observeApi passes each
 * unhandled Event to onApiResponse, which posts to the main thread and dispatches by status.
 * Loading raises a shared counter, each success or error lowers it, and an observer on that
 * counter shows or hides one progress dialog.
 */
package com.cyrabex.gissurvey.views.base

import android.app.ProgressDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.cyrabex.gissurvey.MyApplication
import com.cyrabex.gissurvey.apis.Event
import com.cyrabex.gissurvey.apis.Status
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.models.LoadingCounterLiveData
import com.cyrabex.gissurvey.models.base.User
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.net.UnknownHostException

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity(),
    EasyPermissions.PermissionCallbacks {
    abstract fun getMyBinding(): T
    lateinit var binding: T

    private var progressDialog: ProgressDialog? = null

    open val TAG = "BaseActivity"

    /**
     * Starts true and is updated from the connectivity callback thread through postValue; its
     * observer copies each value into Store.isNetworkAvailable.
     */
    var isNetworkAvailableMutable = MutableLiveData(true)

    /**
     * Only the default network is tracked, so onLost fires when that network drops, and
     * onAvailable for a new default network posts true again.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            isNetworkAvailableMutable.postValue(true)
            Log.i(TAG, "onAvailable: ")
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            isNetworkAvailableMutable.postValue(false)
            Log.e(TAG, "onLost: ")
        }
    }

    val gson = Gson()

    open fun modifyWindowProps() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // This sets the app-wide default mode, not just this screen's, and it runs on every
        // activity creation.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // Window features and flags have to be set before setContentView, so this hook runs before
        // super.onCreate and before the binding is attached.
        modifyWindowProps()

        super.onCreate(savedInstanceState)

        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).let { cm ->
            cm.registerDefaultNetworkCallback(networkCallback)
            Log.i(TAG, "onCreate: ${cm.activeNetwork}")
            // Seeds the value because the callback may not fire at once; a null activeNetwork
            // means there is no default network, so false is posted.
            isNetworkAvailableMutable.postValue(cm.activeNetwork != null)
        }

        // binding must be assigned before setContentView, because the overridden setContentView
        // runs hooks that read it.
        binding = getMyBinding()
        setContentView(binding.root)

        // Assigned only after setContentView returns, so a hook run from there that calls
        // showProgress directly finds null and does nothing.
        progressDialog = ProgressDialog(this).apply {
            setTitle("Hang On!")
            setMessage("Please keep patience while we perform the task....")
        }
    }

    /**
     * Only the View overload is overridden; each call runs the five hooks after the view is
     * attached, so they can reach views through binding.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        initProps()
        addListeners()
        addObservers()
        setDataToUi()
        getInitialData()
    }

    open fun renderBlockingUi() {}

    open fun initProps() {}

    open fun addListeners() {}

    open fun setDataToUi() {}

    // Any API should be called at last and after that there should be no code
    open fun getInitialData() {}

    /**
     * The result comes back through onRequestPermissionsResult to onPermissionsGranted or
     * onPermissionsDenied, with 2023 as the default request code.
     */
    fun requestPermissions(
        permission: String,
        code: Int = 2023,
        message: String = ""
    ) {
        EasyPermissions.requestPermissions(
            this,
            message,
            code,
            permission
        )
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i(TAG, "onRequestPermissionsResult: $permissions")
        // Forwarding here is what lets EasyPermissions call the granted and denied callbacks on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Log.i(TAG, "onPermissionsGranted: $perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Log.i(TAG, "onPermissionsDenied: $perms")
    }

    open fun setUpToolbar(toolbar: MaterialToolbar, title: String) {
        toolbar.title = title
        // The navigation icon goes through the dispatcher, so any registered back callbacks run
        // just as for the system Back.
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    open fun onActivityResult(activityResult: ActivityResult) {}

    val viewHandler = Handler(Looper.getMainLooper())

    val myApp get() = applicationContext as MyApplication

    fun getMyUserId() = MyApplication.AUTH_USER?._id

    val myUser get() = MyApplication.AUTH_USER

    // Loading Holder
    val loadingCounter = LoadingCounterLiveData()

    open fun addObservers() {
        loadingCounter.observe(this@BaseActivity) { noOfPendingLoadingTasks ->
            Log.i(
                TAG,
                "LoadingCounterLiveData.addObservers: $noOfPendingLoadingTasks"
            )
            // Any count above zero shows the dialog and zero or below hides it; posting keeps both
            // dialog calls on the main thread.
            if (noOfPendingLoadingTasks > 0) viewHandler.post {
                showProgress()
            } else viewHandler.post {
                hideProgress()
            }
        }

        isNetworkAvailableMutable.observe(this@BaseActivity) { isNetAvail ->
            Store.isNetworkAvailable = isNetAvail
        }
    }

    fun showProgress() {
        // show can throw if the activity window is no longer valid, so the exception is printed
        // instead of crashing the screen.
        try {
            progressDialog?.let {
                if (!it.isShowing) it.show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun hideProgress() {
        progressDialog?.let {
            // hide rather than dismiss keeps the same dialog ready to be shown for the next load.
            if (it.isShowing) it.hide()
        }
    }

    open fun onApiResponse(fromApi: Int, response: ApiResult) {
        // Each branch posts to the main looper, so the callbacks run on a later main-thread turn
        // even when this is already called there.
        when (response.status) {
            Status.LOADING -> {
                viewHandler.post {
                    onApiLoading(fromApi)
                }
            }

            Status.SUCCESS -> {
                viewHandler.post {
                    // The data is round-tripped through Gson to get a JSONObject. Code 200 passes
                    // its data object, which may be null, to onHandleResponse. Any other code,
                    // including a missing one that optInt reads as 0, sends the message string to
                    // onHandleError.
                    val myResponse = JSONObject(gson.toJson(response.data))
                    Log.i(TAG, "onApiResponse: $myResponse")
                    if (myResponse.optInt("code") == 200) {
                        onHandleResponse(fromApi, myResponse.optJSONObject("data"))
                    } else {
                        onHandleError(fromApi, myResponse.optString("message"))
                    }
                }
            }

            else -> {
                viewHandler.post {
                    // A failed result whose error is null calls neither handler, so the loading
                    // counter is not lowered for it.
                    response.error?.let { err ->
                        Log.i(TAG, "onApiResponse: $err")
                        onHandleError(
                            fromApi,
                            when (err) {
                                is UnknownHostException -> {
                                    "Not connected to internet"
                                }

                                else -> err.localizedMessage ?: "We're sorry! Something went wrong."
                            }
                        )
                    }
                }
            }
        }
    }

    open fun onApiLoading(fromApi: Int) {
        Log.v(TAG, "onApiLoading: fromApi=$fromApi")
        // Once finishing, the counter is left as it is, so loading and completion stay balanced
        // only for results that arrive before finish.
        if (isFinishing) return
        loadingCounter.increase()
    }

    @Throws(JSONException::class)
    open fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        Log.i(TAG, "onHandleResponse: fromApi=$fromApi")
        if (isFinishing) return
        loadingCounter.decrease()
    }

    open fun onHandleError(fromApi: Int, error: String?) {
        Log.e(TAG, "onHandleError: fromApi=$fromApi")
        if (isFinishing) return
        // A null error skips the toast but still lowers the counter.
        error?.let { showToast(it) }
        loadingCounter.decrease()
    }

    fun observeApi(liveData: MutableLiveData<Event<ApiResult>>, fromApi: Int) {
        // Only non-null content from getContentIfNotHandled is forwarded, and the observer is
        // bound to this activity's lifecycle.
        liveData.observe(this) {
            it.getContentIfNotHandled()?.let { apiResult ->
                onApiResponse(fromApi, apiResult)
            }
        }
    }

    fun showSnackBar(message: String) {
        // Empty messages are ignored, and the snackbar anchors to the window's content root.
        if (message.isNotEmpty()) Snackbar.make(
            findViewById<View>(android.R.id.content)!!, message, Snackbar.LENGTH_SHORT
        ).show()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun navigate(destination: Class<*>, bundle: Bundle? = null) {
        Intent(this@BaseActivity, destination).apply {
            // Extras are copied only when a bundle is given; the finishing variants below take
            // none.
            bundle?.let { putExtras(it) }
        }.also {
            startActivity(it)
        }
    }

    fun navigateWithFinish(destination: Class<*>) {
        startActivity(Intent(this@BaseActivity, destination))
        // finish removes only this activity, while finishAffinity below also finishes the
        // activities under it that share its affinity.
        finish()
    }

    fun navigateFinishAffinity(destination: Class<*>) {
        startActivity(Intent(this@BaseActivity, destination))
        finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallback)
        // hideProgress only hides it; its window goes with the activity
        progressDialog?.dismiss()
    }
}
