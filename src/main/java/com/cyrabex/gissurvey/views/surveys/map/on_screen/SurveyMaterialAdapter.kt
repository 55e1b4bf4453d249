/*
 * Shows each Material as a button holding only its item description. A tap on a row goes through
 * the shared generic OnAdapterItemClickListener with the row's position and Material. Unlike the
 * bin-code material list, this adapter defines no listener interface of its own.
 */
package com.cyrabex.gissurvey.views.surveys.map.on_screen

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.databinding.RowSurveyMaterialBinding
import com.cyrabex.gissurvey.impls.OnAdapterItemClickListener
import com.cyrabex.gissurvey.models.material.Material

class SurveyMaterialAdapter(
    private val context: Context,
    private val materials: ArrayList<Material>,
    private val listener: OnAdapterItemClickListener<Material>
) : RecyclerView.Adapter<SurveyMaterialAdapter.MainViewHolder>() {

    class MainViewHolder(val binding: RowSurveyMaterialBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val binding = RowSurveyMaterialBinding.inflate(LayoutInflater.from(context), parent, false)
        return MainViewHolder(binding)
    }

    override fun getItemCount() = materials.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val material = materials[position]

        holder.binding.btnMaterial.text = material.itemDesc

        // The listener is attached to the row's root view and captures the position and material
        // from this bind.
        holder.binding.root.setOnClickListener {
            listener.onAdapterItemClicked(position, material)
        }
    }

}
