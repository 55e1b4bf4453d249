package com.cyrabex.gissurvey.models

import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask

/**
 * Counts the loaders that are currently running.
 * Each started loader calls increase(), each finished one calls decrease().
 *
 * A decrease from 1 to 0 is posted only after waitMillis, so that a loader started
 * right after the last one finished does not make the loading state flicker.
 * Every other decrease is posted immediately.
 */
class LoadingCounterLiveData() : MutableLiveData<Int>(0) {

    val TAG = "LoadingCounterLiveData"

    private var timer: Timer? = null
    private val waitMillis: Long = 1_000
    fun increase() {
        Log.i(TAG, "increase: ${this.value}")
        // Does nothing if value is null; the constructor starts it at 0.
        value?.let { postValue(it + 1) }

    }

    fun decrease() {
        Log.i(TAG, "decrease: ${this.value}")
        // Created once and reused, so every delayed 1-to-0 decrease runs on one background thread.
        if (timer == null) {
            timer = Timer()
        }
        val currentValue = this.value
        // A null value posts nothing and schedules no task.
        currentValue?.let {
            if (it == 1) {
                // Runs on the Timer thread, so the value must be posted, not set.
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        postValue(it - 1)
                    }
                }, waitMillis)
            } else {
                postValue(it - 1)
            }
        }
    }
}
