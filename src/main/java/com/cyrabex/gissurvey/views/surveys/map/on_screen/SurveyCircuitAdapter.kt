/*
 * Lists CircuitRequest entries as map component buttons, each labelled C, then the circuit number,
 * a dash and the voltage level, with a remove icon beside it. Taps on the button and on the icon
 * go to separate listener callbacks. Both carry the row's position and its CircuitRequest, so the
 * caller decides what viewing or removing does.
 */
package com.cyrabex.gissurvey.views.surveys.map.on_screen

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.databinding.ItemMapComponentButtonBinding
import com.cyrabex.gissurvey.utils.hideOrShow

class SurveyCircuitAdapter(
    private val context: Context,
    private val circuitRequests: ArrayList<CircuitRequest>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SurveyCircuitAdapter.MainViewHolder>() {

    class MainViewHolder(val binding: ItemMapComponentButtonBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val binding =
            ItemMapComponentButtonBinding.inflate(LayoutInflater.from(context), parent, false)
        return MainViewHolder(binding)
    }

    override fun getItemCount() = circuitRequests.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val circuitRequest = circuitRequests[position]

        // Listeners are set on every bind and replace those from the row's previous item, so a
        // recycled view reports the position and request it was last bound to.
        holder.binding.ivRemove.setOnClickListener {
            listener.onCircuitRemove(position, circuitRequest)
        }

        holder.binding.btnItem.setOnClickListener {
            listener.onCircuitView(position, circuitRequest)
        }

        // Circuit number 3 with voltage level LV gives C3 - LV.
        holder.binding.btnItem.text = "C${circuitRequest.circuitNo} - ${circuitRequest.voltageLevel}"
        // Only the row at position 0 passes false here, so the first circuit's remove icon is
        // handled differently from every later one.
        holder.binding.ivRemove.hideOrShow(position != 0)
    }

    interface OnItemClickListener {
        fun onCircuitView(position: Int, circuitRequest: CircuitRequest)
        fun onCircuitRemove(position: Int, circuitRequest: CircuitRequest)
    }
}
