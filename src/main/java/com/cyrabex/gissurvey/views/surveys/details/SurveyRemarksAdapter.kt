/*
 * RecyclerView adapter that lists remarks, each row showing the remark text and the first ten
 * characters of its creation timestamp. It reads the list it was given by reference, so callers
 * must notify it after changing that list.
 */
package com.cyrabex.gissurvey.views.surveys.details

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.databinding.RowRemarkBinding
import com.cyrabex.gissurvey.models.survey.Remark

class SurveyRemarksAdapter(
    private val context: Context, private val remarks: ArrayList<Remark>
) : RecyclerView.Adapter<SurveyRemarksAdapter.MainViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(RowRemarkBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount() = remarks.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val item = remarks[position]
        // createdAt must be at least ten characters long, or substring throws
        // StringIndexOutOfBoundsException. A "yyyy-MM-ddTHH:mm" value shows as "yyyy-MM-dd".
        holder.binding.tvAddedOn.text = item.createdAt.substring(0, 10)
        holder.binding.tvRemark.text = item.remark
    }

    class MainViewHolder(val binding: RowRemarkBinding) : RecyclerView.ViewHolder(binding.root)
}
