package com.cyrabex.gissurvey.views.auth

import androidx.lifecycle.ViewModelProvider
import com.cyrabex.gissurvey.MyApplication
import com.cyrabex.gissurvey.databinding.ActivityAuthSigninBinding
import com.cyrabex.gissurvey.viewmodels.AuthViewModel
import com.cyrabex.gissurvey.views.base.BaseActivity
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity
import org.json.JSONObject

/**
 * Signs in with the employee id and password. On success the token and user are stored through
 * MyApplication and the dashboard replaces every screen below; an error shows as BaseActivity
 * shows errors.
 */
class AuthSignInActivity : BaseActivity<ActivityAuthSigninBinding>() {
    override val TAG = "AuthSignInActivity"

    private val viewModel by lazy { ViewModelProvider(this)[AuthViewModel::class.java] }

    override fun getMyBinding() = ActivityAuthSigninBinding.inflate(layoutInflater)

    override fun addListeners() {
        super.addListeners()
        binding.btnLogin.setOnClickListener {
            viewModel.signIn(
                MyApplication.DEVICE_ID,
                binding.etEmployeeId.text.toString().trim(),
                binding.etPassword.text.toString()
            )
        }
    }

    override fun addObservers() {
        super.addObservers()
        observeApi(viewModel.repo.mSignInResponse, 1)
    }

    override fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        super.onHandleResponse(fromApi, dataJson)
        dataJson ?: return
        myApp.initAuthData(dataJson.optString("token"), dataJson.optJSONObject("user") ?: JSONObject(), fromAuthScreen = true)
        navigateFinishAffinity(DashboardActivity::class.java)
    }
}
