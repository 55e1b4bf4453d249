/*
 * Turns the fragment's lifecycle into calls on its hooks, and each ApiResult into hook calls:
 * LOADING goes to onApiLoading, a SUCCESS body with code 200 goes to onHandleResponse with its
 * data object, and any other SUCCESS, or any failure that carries an error, goes to onHandleError.
 * The base hooks raise and lower the host's counter in pairs, so overrides call super to keep the
 * count right.
 */
package com.cyrabex.gissurvey.views.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.cyrabex.gissurvey.MyApplication
import com.cyrabex.gissurvey.apis.Status
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.google.gson.Gson
import org.json.JSONObject
import java.net.UnknownHostException

/**
 * The fragment side of BaseActivity: the binding, the same setup hooks in the same order once the
 * view exists, and API results handled as BaseActivity handles them, counted on the hosting
 * activity's loading counter.
 */
abstract class BaseFragment<T : ViewBinding> : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    abstract fun getTAG(): String
    abstract fun getMyBinding(inflater: LayoutInflater, container: ViewGroup?): T
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: T

    val myUser get() = MyApplication.AUTH_USER

    private val gson = Gson()

    /**
     * Null when the host is not a BaseActivity or the fragment is detached, and then the counter
     * calls do nothing.
     */
    private val loadingCounter get() = (activity as? BaseActivity<*>)?.loadingCounter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getMyBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initProps()
        addListeners()
        addObservers()
        setDataToUi()
        getInitialData()
    }

    open fun initProps() {}

    open fun addListeners() {}

    open fun addObservers() {}

    open fun setDataToUi() {}

    // Any API should be called at last and after that there should be no code
    open fun getInitialData() {}

    override fun onRefresh() {}

    fun onApiResponse(fromApi: Int, response: ApiResult) {
        when (response.status) {
            Status.LOADING -> onApiLoading(fromApi)
            Status.SUCCESS -> {
                // The data is written to JSON by Gson and read back, so it must serialize to a
                // JSON object or the JSONObject constructor throws.
                val myResponse = JSONObject(gson.toJson(response.data))
                Log.i(getTAG(), "onApiResponse: $myResponse")
                // A body without code reads as 0 and goes to onHandleError, with an empty message
                // if message is missing too.
                if (myResponse.optInt("code") == 200) {
                    onHandleResponse(fromApi, myResponse.optJSONObject("data"))
                } else {
                    onHandleError(fromApi, myResponse.optString("message"))
                }
            }
            else -> response.error?.let { err ->
                onHandleError(
                    fromApi,
                    if (err is UnknownHostException) "Not connected to internet"
                    else err.localizedMessage ?: "We're sorry! Something went wrong."
                )
            }
        }
    }

    open fun onApiLoading(fromApi: Int) {
        loadingCounter?.increase()
    }

    open fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        loadingCounter?.decrease()
    }

    open fun onHandleError(fromApi: Int, error: String?) {
        Log.e(getTAG(), "onHandleError: fromApi=$fromApi")
        error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        loadingCounter?.decrease()
    }
}
