/*
 * Shows each ScheduleRequest as a RecyclerView row with its schedule id, pole range and scheme,
 * and puts a hint in each field that is empty. The row also has a stop button whose label and
 * enabled state follow the request's state. Taps on the button or the row go to the listener with
 * the bound position and request.
 */
package com.cyrabex.gissurvey.views.surveys.map.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyrabex.gissurvey.apis.requests.survey.ScheduleRequest
import com.cyrabex.gissurvey.databinding.RowCircuitScheduleViewBinding

import java.util.ArrayList

class CircuitScheduleViewAdapter(
    private val context: Context,
    private val schedules: ArrayList<ScheduleRequest>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<CircuitScheduleViewAdapter.MainViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val binding = RowCircuitScheduleViewBinding.inflate(LayoutInflater.from(context), parent, false)
        return MainViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return schedules.size
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val request = schedules[position]
        if (request.scheduleId.isNotEmpty()){
            holder.binding.tvSchedule.text = request.scheduleId
        } else {
            // A reused row drops the text it showed, so the hint shows
            holder.binding.tvSchedule.text = ""
            holder.binding.tvSchedule.hint = "Sub-Schedule"
        }
        // For poles [3, 4, 7] this shows "P3 - P7", and for [5] it shows "P5".
        if (request.poles.isNotEmpty()){
            // Shows the first and last pole as a range, or the single pole
            holder.binding.tvPoles.text = if (request.poles.size > 1) {
                "P${request.poles[0]} - P${request.poles[request.poles.size-1]}"
            } else {
                "P${request.poles[0]}"
            }
        } else {
            holder.binding.tvPoles.text = ""
            holder.binding.tvPoles.hint = "Poles"
        }
        if (request.scheme.isNotEmpty()){
            holder.binding.tvScheme.text = request.scheme
        } else {
            holder.binding.tvScheme.text = ""
            holder.binding.tvScheme.hint = "Scheme"
        }
        // A completed request disables the button. Paused shows "Paused" but stays tappable, and
        // any other state shows "Stop".
        holder.binding.btnStop.isEnabled = request.state != ScheduleRequest.STATE_COMPLETED
        holder.binding.btnStop.text = if (request.state == ScheduleRequest.STATE_COMPLETED) "Completed" else if (request.state == ScheduleRequest.STATE_PAUSED) "Paused" else "Stop"
        // The position is captured at bind time, so the click reports the position from this row's
        // last bind.
        holder.binding.btnStop.setOnClickListener {
            listener.onStopClicked(position, request)
        }
        holder.binding.root.setOnClickListener { listener.onViewClicked(position, request) }
    }


    class MainViewHolder(val binding: RowCircuitScheduleViewBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * Both callbacks receive the row's position from its last bind and the request shown in that
     * row.
     */
    interface OnItemClickListener {
        fun onStopClicked(position: Int, scheduleRequest: ScheduleRequest)
        fun onViewClicked(position: Int, scheduleRequest: ScheduleRequest)
    }
}
