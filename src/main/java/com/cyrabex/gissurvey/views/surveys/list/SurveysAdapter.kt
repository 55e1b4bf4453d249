/*
 * RecyclerView adapter that shows surveys as clickable cards with the work and survey details. A
 * button to complete a draft follows each survey's hasDraft flag. Taps on the card or the button
 * pass the row position to OnSurveyClickListener, and the host then looks up the survey in its own
 * list, which is the same one passed in here.
 */
package com.cyrabex.gissurvey.views.surveys.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.databinding.RowSurveyBinding
import com.cyrabex.gissurvey.models.survey.Survey
import com.cyrabex.gissurvey.utils.hideOrShow

class SurveysAdapter(
    private val context: Context,
    private val surveys: ArrayList<Survey>,
    private val listener: OnSurveyClickListener,
) : RecyclerView.Adapter<SurveysAdapter.MainViewHolder>() {

    /**
     * Both callbacks receive the position captured when the row was bound, as an index into the
     * surveys list.
     */
    interface OnSurveyClickListener {
        fun onCompletePendingClicked(position: Int)
        fun onSurveyClicked(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(RowSurveyBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount() = surveys.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val item = surveys[position]
        // The label reads "Consumer" only when isForConsumer is true, so a null work or false
        // shows "Work".
        holder.binding.tvWorkNameLbl.text = if (item.work?.isForConsumer == true) "Consumer" else "Work"
        // String templates print null as "null", so a survey with no work shows "null / null".
        holder.binding.tvWorkName.text = "${item.work?.workName} / ${item.work?.workCode}"
        holder.binding.tvWorkAddress.text = item.work?.workAddress
        holder.binding.tvSurveyType.text = "${item.surveyType} / ${item.work?.workType}"
        holder.binding.tvSurveyCode.text = item.surveyCode
        holder.binding.tvDueBy.text = item.dueBy
        // Visibility is set on every bind so a recycled holder does not keep the previous row's
        // button state.
        holder.binding.btnCompletePending.hideOrShow(item.hasDraft)
        // Both listeners are replaced on each bind, so each lambda carries the position of the row
        // it was last bound for.
        holder.binding.btnCompletePending.setOnClickListener { listener.onCompletePendingClicked(position) }
        holder.binding.root.setOnClickListener { listener.onSurveyClicked(position) }
    }

    class MainViewHolder(val binding: RowSurveyBinding) : RecyclerView.ViewHolder(binding.root)
}
