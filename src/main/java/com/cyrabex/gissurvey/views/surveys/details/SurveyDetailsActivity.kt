/*
 * Shows one survey's details and lets the user pick premise area, premise type, purpose code and
 * premise status before opening the survey map. Loading is a chain: getInitialData asks for survey
 * details, and each branch of onHandleResponse fills its part of the screen and then requests the
 * next list (details, premise details, purpose codes, premise statuses). The observers pass the
 * numbers 1 to 4 that onHandleResponse switches on. Every dropdown writes its current text into
 * Store. The start button checks Store.purposeCode, and coming back from the map closes this
 * screen too.
 */
package com.cyrabex.gissurvey.views.surveys.details

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ArrayAdapter
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.ViewModelProvider
import com.cyrabex.gissurvey.constants.KEY_SURVEY_CODE
import com.cyrabex.gissurvey.constants.KEY_SURVEY_GOTO_MAP
import com.cyrabex.gissurvey.constants.Store
import com.cyrabex.gissurvey.databinding.ActivitySurveyDetailsBinding
import com.cyrabex.gissurvey.models.sap.PremiseDetail
import com.cyrabex.gissurvey.models.sap.PurposeCode
import com.cyrabex.gissurvey.models.survey.Survey
import com.cyrabex.gissurvey.viewmodels.SurveyViewModel
import com.cyrabex.gissurvey.views.base.BaseActivity
import com.cyrabex.gissurvey.views.surveys.map.SurveyMapActivity
import org.json.JSONObject

class SurveyDetailsActivity: BaseActivity<ActivitySurveyDetailsBinding>() {
	override val TAG: String get() = "SurveyDetailsActivity"
	/**
	 * Lazy, so the view model is only created on first use, once the activity exists.
	 */
	private val viewModel by lazy { ViewModelProvider(this)[SurveyViewModel::class.java] }
	override fun getMyBinding() = ActivitySurveyDetailsBinding.inflate(layoutInflater)

	/**
	 * The adapters hold these list objects directly, so responses clear and refill them in place
	 * and then call notifyDataSetChanged instead of assigning new lists.
	 */
	private val premiseStatuses = arrayListOf<String>()
	private val premiseDetails = arrayListOf<PremiseDetail>()
	private val purposeCodes = arrayListOf<PurposeCode>()
    private val purposeCodeCodes = arrayListOf<String>()

	private var gotoMapDirectly = false
	private var surveyCode: String? = null
	private var phoneNumber: String? = null
	/**
	 * Set by onRestart and read once by getInitialData, so coming back to this screen does not
	 * reload the whole request chain.
	 */
	private var isRestarted = false

	private val premiseDetailAreas = arrayListOf<String>()
	private val premiseDetailTypes = arrayListOf<String>()

	override fun initProps() {
		super.initProps()
		Log.i(TAG, "initProps: ")
		surveyCode = intent.getStringExtra(KEY_SURVEY_CODE)
		gotoMapDirectly = intent.getBooleanExtra(KEY_SURVEY_GOTO_MAP, false)
	}

	override fun addObservers() {
		super.addObservers()
		Log.i(TAG, "addObservers: ")
		with(viewModel.surveyRepo) {
			// These numbers must match the branches of the when in onHandleResponse.
			mSurveyDetailsResponse.observe(this@SurveyDetailsActivity) { onApiResponse(1, it) }
			mPremiseDetailsResponse.observe(this@SurveyDetailsActivity) { onApiResponse(2, it) }
			mPurposeCodesResponse.observe(this@SurveyDetailsActivity) { onApiResponse(3, it) }
			mPremiseStatusesResponse.observe(this@SurveyDetailsActivity) { onApiResponse(4, it) }
		}
	}

	override fun addListeners() {
		super.addListeners()
		Log.i(TAG, "addListeners: ")
		binding.tvContact.setOnClickListener { dialToContact() }
		binding.ivContact.setOnClickListener { dialToContact() }
		binding.btnStartSurvey.setOnClickListener {
			//go to map page
			val installationType = Store.survey?.work?.installationType ?: ""
			// An empty installationType skips the check. For example, if installationType is "X"
			// and the chosen purpose code is "Y", a toast appears and the map is not opened.
			if(installationType.isNotEmpty() && installationType != Store.purposeCode){
				showToast("Purpose Code needs to be $installationType")
				return@setOnClickListener
			}
			// Request code 1234 is matched in onActivityResult.
			startActivityForResult(
				Intent(this, SurveyMapActivity::class.java)
					.putExtra(KEY_SURVEY_CODE, surveyCode), 1234
				)
		}

		binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
	}
	private lateinit var adapterPremiseStatus: ArrayAdapter<String>
	private lateinit var adapterPremiseArea: ArrayAdapter<String>
	private lateinit var adapterPremiseType: ArrayAdapter<String>
	private lateinit var adapterPurposeCode: ArrayAdapter<String>

	override fun setDataToUi() {
		super.setDataToUi()
		Log.i(TAG, "setDataToUi: ")

		// Each listener keeps Store in step with whatever text the field shows, whether the user
		// typed it or the code set it.
		binding.actvPremiseStatus.doOnTextChanged { text, _, _, _ -> Store.premiseStatus = text?.toString() ?: "" }
		adapterPremiseStatus = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, premiseStatuses).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
		binding.actvPremiseStatus.setAdapter(adapterPremiseStatus)

		// This uses adapterPremiseType, which is assigned further down in this method. The area
		// text must not change before that assignment, or the lateinit access fails.
		binding.actvPremiseArea.doOnTextChanged { text, start, before, count ->
			Store.premiseArea = text?.toString() ?: ""
			// Exact match on the area code. With no match, listOfNotNull gives an empty list, the
			// type list is cleared, and the type text is left as it was.
			val premiseDetail = premiseDetails.find { it.code ==  text?.toString() }
			premiseDetailTypes.clear()
			premiseDetailTypes.addAll(listOfNotNull(premiseDetail?.details))
			adapterPremiseType.notifyDataSetChanged()
			if(premiseDetailTypes.isNotEmpty()){
				// Passing false to setText stops filtering, so the dropdown does not pop open.
				binding.actvPremiseType.setText(premiseDetailTypes[0],  false)
			}
		}
		adapterPremiseArea = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, premiseDetailAreas).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
		binding.actvPremiseArea.setAdapter(adapterPremiseArea)

		binding.actvPremiseType.doOnTextChanged { text, _, _, _ -> Store.premiseType = text?.toString() ?: "" }
		adapterPremiseType = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, premiseDetailTypes).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
		binding.actvPremiseType.setAdapter(adapterPremiseType)

        binding.actvPurposeCode.doOnTextChanged { text, start, before, count ->
            Store.purposeCode = text?.toString() ?: ""
        }
        adapterPurposeCode = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, purposeCodeCodes).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.actvPurposeCode.setAdapter(adapterPurposeCode)
	}

	private fun dialToContact(){
		// A null or empty number shows a toast instead of starting a call.
		if(phoneNumber.isNullOrEmpty()){
			showToast("Couldn't find contact number")
		}else{
			try {
				// ACTION_CALL needs the CALL_PHONE permission. If the call cannot start, the
				// exception is printed and nothing else happens.
				startActivity(
					Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:$phoneNumber")
					)
				)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	override fun onRestart() {
		super.onRestart()
		isRestarted = true
	}

	override fun getInitialData() {
		// After a restart this call is skipped once. The flag is reset, so the next call loads
		// normally.
		if(isRestarted){
			isRestarted = false
			return
		}

		super.getInitialData()
		// With no survey code in the intent, no request is made and the chain never starts.
		surveyCode?.let {
			viewModel.surveyRepo.getSurveyDetails(it)
		}
	}

	override fun onHandleResponse(fromApi: Int, dataJson: JSONObject?) {
		super.onHandleResponse(fromApi, dataJson)
		Log.i(TAG, "onHandleResponse: $dataJson")
		// A null payload is ignored, which also stops the chain at that step.
		dataJson?.let {

			when(fromApi){
				1 -> {

					// If parsing fails, the labels stay unchanged, but premise details are still
					// requested.
					Survey.from(it)?.let { survey ->
						Store.survey = survey
						//update ui
						binding.tvSurveyCode.text = survey.surveyCode
						binding.tvSurveyType.text = survey.surveyType
						binding.tvIsAdditional.text = if(survey.isAdditional) "Yes" else "No"
						binding.tvParent.text = survey.referredSurvey
						binding.tvStatus.text = survey.status

						binding.tvWorkType.text = survey.work?.workType
						binding.tvWorkNameLbl.text = if(survey.work?.isForConsumer == true) "Consumer" else "Work Name"
						binding.tvWorkName.text = survey.work?.workName
						binding.tvWorkCodeLbl.text = if(survey.work?.isForConsumer == true) "BPN" else "Work Code"
						binding.tvWorkCode.text = survey.work?.workCode
						binding.tvWorkAddress.text = survey.work?.workAddress
						binding.tvContact.text = survey.work?.workPhone
						phoneNumber = survey.work?.workPhone
						binding.tvDueBy.text = survey.dueBy

						binding.rvRemarks.setAdapter(SurveyRemarksAdapter(this, survey.remarks))
					}

					// Next step of the chain. Its response comes back as branch 2.
					viewModel.surveyRepo.getPremiseDetails()
				}

				2 -> {
					premiseDetails.clear()

					// Expects the shape {"d":{"results":[...]}}. If either key is missing, null is
					// passed to PremiseDetail.from.
					val resultJson = dataJson.optJSONObject("d")
					val resultJsonArray = resultJson?.optJSONArray("results")
					premiseDetails.addAll(PremiseDetail.from(resultJsonArray))

					premiseDetailAreas.clear()
					premiseDetailAreas.addAll(premiseDetails.map { it.code })
					adapterPremiseArea.notifyDataSetChanged()
					// No results leave this and the fields below empty
					binding.actvPremiseArea.setText(premiseDetailAreas.firstOrNull(),  false)

					premiseDetailTypes.clear()
					// Setting the area text above has already fired the area listener, which
					// narrowed this list to the first area's details. These lines replace that
					// with the details of every area.
					premiseDetailTypes.addAll(premiseDetails.map { it.details })
					adapterPremiseType.notifyDataSetChanged()
					binding.actvPremiseType.setText(premiseDetailTypes.firstOrNull(),  false)

                    // Next step of the chain. Its response comes back as branch 3.
                    viewModel.surveyRepo.getPurposeCodes()
                }

				3 -> {
					purposeCodes.clear()

					val resultJson = dataJson.optJSONObject("d")
					val resultJsonArray = resultJson?.optJSONArray("results")
					// Same "d" / "results" shape as the premise details.
					purposeCodes.addAll(PurposeCode.from(resultJsonArray))

					purposeCodeCodes.clear()
					purposeCodeCodes.addAll(purposeCodes.map { it.code })
					adapterPurposeCode.notifyDataSetChanged()
					binding.actvPurposeCode.setText(purposeCodeCodes.firstOrNull(),  false)

					// Last request of the chain. Its response comes back as branch 4.
					viewModel.surveyRepo.getPremiseStatuses()
				}

				4 -> {
					//parse premise statuses
					premiseStatuses.clear()
					// Statuses come as a flat array under "items", read by index with optString.
					val resultJsonArray = it.optJSONArray("items")

					resultJsonArray?.let {
						for (i in 0 until it.length()) {
							premiseStatuses.add(it.optString(i))
						}
					}
					adapterPremiseStatus.notifyDataSetChanged()

					// Setting the text fires the status listener, so Store.premiseStatus becomes
					// the first status, or empty if there are none.
					binding.actvPremiseStatus.setText(premiseStatuses.firstOrNull(),  false)
				}
			}
		}
	}

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(requestCode, resultCode, data)
		// Any result code, including a cancel, also closes this screen once the map activity
		// returns.
		if(requestCode == 1234){
			onBackPressedDispatcher.onBackPressed()
		}
	}
}
