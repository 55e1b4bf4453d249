/*
 * Launches work on coroutine dispatchers, each time in a new scope that nothing here cancels. API
 * calls run on IO, and their outcome is delivered on the main thread.
 */
package com.cyrabex.gissurvey.apis

import android.util.Log

import com.cyrabex.gissurvey.apis.core.ApiResult
import com.google.gson.JsonElement

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OffThread {

    val TAG = OffThread.javaClass.simpleName


    fun runOnIO(runnable: Runnable) {
        CoroutineScope(Dispatchers.IO).launch {
            runnable.run()
        }
    }
    fun runOnMain(runnable: Runnable) {
        CoroutineScope(Dispatchers.Main).launch {
            runnable.run()
        }
    }
    fun runOn(dispatcher: CoroutineDispatcher, runnable: Runnable) {
        CoroutineScope(dispatcher).launch {
            runnable.run()
        }
    }



    /**
     * Any Exception thrown by targetFunc becomes an error result instead of escaping, so onResult
     * still runs, and it runs on the main dispatcher.
     */
    fun makeApiCall(targetFunc: suspend () -> JsonElement, onResult: (ApiResult) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result: ApiResult = try {
                val response = targetFunc.invoke()
                Log.i(TAG, "makeApiCall: $response")
                ApiResult.success(response)
            } catch (e: Exception) {
                Log.e(TAG, "makeApiCall: ", e)
                ApiResult.error(e)
            }
            runOnMain { onResult(result) }
        }
    }

}
