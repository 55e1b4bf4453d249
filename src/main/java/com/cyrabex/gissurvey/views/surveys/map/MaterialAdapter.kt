/*
 * Shows each Material in a RecyclerView as one row labelled with its bin code in parentheses
 * followed by its description. A tap on a row goes to the supplied listener with that row's
 * position and Material. The adapter reads the list it was given and keeps no copy of its own.
 */
package com.cyrabex.gissurvey.views.surveys.map

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.gissurvey.databinding.RowMaterialBinding
import com.cyrabex.gissurvey.models.material.Material

class MaterialAdapter(
    private val context: Context,
    private val materials: ArrayList<Material>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<MaterialAdapter.MainViewHolder>() {

    class MainViewHolder(val binding: RowMaterialBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        /**
         * Inflates with attachToRoot false so RecyclerView attaches the row itself; the stored
         * context supplies the inflater.
         */
        val binding = RowMaterialBinding.inflate(LayoutInflater.from(context), parent, false)
        return MainViewHolder(binding)
    }

    override fun getItemCount() = materials.size

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val material = materials[position]
        // For binCode 12 and itemDesc Cable, the row reads (12) Cable.
        holder.binding.tvMaterial.text = "(${material.binCode}) ${material.itemDesc}"
        holder.binding.root.setOnClickListener {
            listener.onItemSelected(position, material)
        }
    }

    interface OnItemClickListener {
        fun onItemSelected(position: Int, item: Material)
    }
}
