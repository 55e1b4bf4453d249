package com.cyrabex.gissurvey.models

import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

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
    // Counted here, as value only follows once the main thread has applied what was posted
    private val count = AtomicInteger(0)

    @Synchronized
    fun increase() {
        Log.i(TAG, "increase: ${this.value}")
        postValue(count.incrementAndGet())

    }

    fun decrease() {
        Log.i(TAG, "decrease: ${this.value}")
        // Created once and reused, so every delayed 1-to-0 decrease runs on one background thread.
        if (timer == null) {
            timer = Timer()
        }
        val currentValue = count.getAndDecrement()
        currentValue.let {
            if (it == 1) {
                // Runs on the Timer thread, so the value must be posted, not set. It posts the
                // count of its own time, which a loader started since has raised.
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        synchronized(this@LoadingCounterLiveData) { postValue(count.get()) }
                    }
                }, waitMillis)
            } else {
                postValue(it - 1)
            }
        }
    }
}
