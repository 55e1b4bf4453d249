/*
 * Shows one list of surveys, either drafts or active ones depending on the type argument, in a
 * pull-to-refresh list that switches to an empty-state text when there is nothing to show. A
 * refresh asks the shared view model's repo for the matching list, and the repo's LiveData
 * delivers the result to onApiResponse. onHandleResponse then refills the surveys list and stops
 * the spinner, while onHandleError only stops it. The repo can swap that LiveData, so onResume
 * compares it with the one being observed and re-subscribes and refreshes when it differs.
 */
package com.cyrabex.gissurvey.views.surveys.list

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.apis.core.ApiResult
import com.cyrabex.gissurvey.constants.KEY_SURVEY_CODE
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.FragmentSurveyListBinding
import com.cyrabex.gissurvey.models.survey.Survey
import com.cyrabex.gissurvey.utils.hide
import com.cyrabex.gissurvey.utils.show
import com.cyrabex.gissurvey.viewmodels.SurveyViewModel
import com.cyrabex.gissurvey.views.base.BaseFragment
import com.cyrabex.gissurvey.views.surveys.details.SurveyDetailsActivity
import com.cyrabex.gissurvey.views.surveys.map.SurveyMapActivity
import org.json.JSONObject

class SurveysFragment() : BaseFragment<FragmentSurveyListBinding>() {
    // Kept in the arguments, which the system restores when it rebuilds the fragment through the
    // empty constructor
    constructor(type: String) : this() {
        arguments = Bundle().apply { putString("type", type) }
    }

    /**
     * Read from the arguments on every access, and requireArguments throws if the fragment has
     * none. Any value other than TYPE_DRAFT is treated as active.
     */
    private val type get() = requireArguments().getString("type")

    /**
     * Scoped to the activity, so every fragment in that activity gets the same view model and
     * repo.
     */
    private val viewModel: SurveyViewModel by lazy {
        ViewModelProvider(requireActivity())[SurveyViewModel::class.java]
    }

    private lateinit var adapter: SurveysAdapter

    /**
     * Passed to the adapter and refilled in place, never reassigned, so notifyDataSetChanged
     * reflects its contents.
     */
    private val surveys = arrayListOf<Survey>()
    private var lastSelection = -1

    // The repo's LiveData for this list, which a submission replaces with a new one
    private val response get() =
        if (type == TYPE_DRAFT) viewModel.surveyRepo.mDraftSurveysResponse
        else viewModel.surveyRepo.mActiveSurveysResponse
    /**
     * The LiveData currently subscribed to, which onResume compares by identity with the repo's
     * current one.
     */
    private var observed: LiveData<ApiResult>? = null

    // Toggles between the list and the empty-state text whenever the data changes
    private val listObserver = object : RecyclerView.AdapterDataObserver() {
        // Runs on notifyDataSetChanged, so a response with no items shows tvNoContent instead of
        // the list.
        override fun onChanged() {
            super.onChanged()
            if (surveys.isEmpty()) {
                binding.rvSyrveys.hide()
                binding.tvNoContent.show()
            } else {
                binding.tvNoContent.hide()
                binding.rvSyrveys.show()
            }
        }
    }

    override fun getTAG() = "SurveysFragment"

    override fun getMyBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSurveyListBinding.inflate(inflater, container, false)

    override fun addListeners() {
        super.addListeners()

        binding.srlRefresh.setOnRefreshListener(this)
    }

    override fun addObservers() {
        super.addObservers()

        observed = response.also { liveData ->
            liveData.observe(this) {
                onApiResponse(1, it!!)
            }
        }
    }

    override fun setDataToUi() {
        super.setDataToUi()

        binding.tvNoContent.text = if (type == TYPE_DRAFT)
            "No surveys in draft"
        else
            "No active surveys assigned to you"

        adapter = SurveysAdapter(requireContext(), surveys, object : SurveysAdapter.OnSurveyClickListener {
            override fun onSurveyClicked(position: Int) {
                // Without network, tapping a row does nothing.
                if (Store.isNetworkAvailable)
                    startActivity(Intent(requireContext(), SurveyDetailsActivity::class.java)
                        .putExtra(KEY_SURVEY_CODE, surveys[position].surveyCode))
            }

            override fun onCompletePendingClicked(position: Int) {
                // The survey is placed in Store as well as having its code passed in the intent.
                Store.survey = surveys[position]
                startActivity(Intent(requireContext(), SurveyMapActivity::class.java)
                    .putExtra(KEY_SURVEY_CODE, surveys[position].surveyCode))
            }
        })

        adapter.registerAdapterDataObserver(listObserver)
        binding.rvSyrveys.adapter = adapter
    }

    override fun getInitialData() {
        super.getInitialData()

        onRefresh()
    }

    override fun onResume() {
        super.onResume()

        // A different instance means the repo replaced the LiveData, so the old subscription would
        // never receive the new results.
        val replaced = observed !== response
        if (replaced) addObservers()

        // The flag is cleared before refreshing, so an area change made on another screen triggers
        // exactly one reload when this fragment resumes.
        if (Store.hasSelectedAreaChanged || replaced) {
            Store.hasSelectedAreaChanged = false

            // Set by hand because calling onRefresh directly does not show the spinner the way a
            // swipe does.
            binding.srlRefresh.isRefreshing = true
            onRefresh()
        }
    }

    override fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
        super.onHandleResponse(fromApi, dataJson)

        Log.i(getTAG(), "onHandleResponse: $dataJson")

        surveys.clear()
        // optJSONArray gives null when items is absent or not an array, so the resulting list
        // depends on how Survey.from handles null.
        surveys.addAll(Survey.from(dataJson?.optJSONArray("items")))
        adapter.notifyDataSetChanged()

        binding.srlRefresh.isRefreshing = false
    }

    override fun onHandleError(fromApi: Int, error: String?) {
        super.onHandleError(fromApi, error)

        binding.srlRefresh.isRefreshing = false
    }

    /**
     * Only starts the request; the result arrives later through the observed LiveData.
     */
    override fun onRefresh() {
        super.onRefresh()

        if (type == TYPE_DRAFT)
            viewModel.surveyRepo.getDraftSurveys()
        else
            viewModel.surveyRepo.getActiveSurveys()
    }

    override fun onDestroy() {
        super.onDestroy()

        adapter.unregisterAdapterDataObserver(listObserver)
    }

    companion object {
        const val TYPE_DRAFT = "DRAFT"
        const val TYPE_ACTIVE = "ACTIVE"
    }
}
