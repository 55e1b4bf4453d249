/*
 * Lists PoleRequest entries as map component buttons labelled P followed by the point number, each
 * with a remove icon. Whether the icon shows comes from each request's own showRemove flag rather
 * than from its position, so the caller sets it per pole. View and remove taps reach separate
 * listener callbacks with the row's position and PoleRequest.
 */
package com.cyrabex.gissurvey.views.surveys.map.on_screen

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.databinding.ItemMapComponentButtonBinding
import com.cyrabex.gissurvey.utils.hideOrShow

class SurveyPoleAdapter(
    private val context: Context,
    private val poleRequests: ArrayList<PoleRequest>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SurveyPoleAdapter.MainViewHolder>() {

    class MainViewHolder(val binding: ItemMapComponentButtonBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val binding =
            ItemMapComponentButtonBinding.inflate(LayoutInflater.from(context), parent, false)
        return MainViewHolder(binding)
    }

    override fun getItemCount() = poleRequests.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val poleRequest = poleRequests[position]

        // The flag is read only when the row is bound, so after changing showRemove the caller
        // must notify the adapter before the row updates.
        holder.binding.ivRemove.hideOrShow(poleRequest.showRemove)

        holder.binding.btnItem.setOnClickListener {
            listener.onPoleView(position, poleRequest)
        }

        holder.binding.ivRemove.setOnClickListener {
            listener.onPoleRemove(position, poleRequest)
        }

        // Point number 7 gives P7.
        holder.binding.btnItem.text = "P" + poleRequest.pointNo
    }

    interface OnItemClickListener {
        fun onPoleView(position: Int, poleRequest: PoleRequest)
        fun onPoleRemove(position: Int, poleRequest: PoleRequest)
    }

}
