/*
 * Inflates layout_number_counter into itself and sends every change of counter, from code or from
 * the two buttons, through one setter that writes the text.
 */
package com.cyrabex.gissurvey.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cyrabex.gissurvey.databinding.LayoutNumberCounterBinding

/**
 * A count that the - and + buttons of layout_number_counter lower and raise, never below 0.
 */
class NumberCounter(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = LayoutNumberCounterBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The initial 0 skips the setter, so tvCounter keeps the layout's text until the first change.
     */
    var counter: Int = 0
        set(value) {
            field = value
            binding.tvCounter.text = value.toString()
        }

    init {
        binding.btnDec.setOnClickListener { if (counter > 0) counter-- }
        binding.btnInc.setOnClickListener { counter++ }
    }
}
