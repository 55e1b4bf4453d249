/*
 * Each watcher copies a field's full text into one property after every edit. The circuit and pole
 * watchers write into the request they were built with, and the rest write into shared Store
 * properties, so every field they watch overwrites the same values.
 */
package com.cyrabex.gissurvey.views.surveys.map

import android.text.Editable
import android.text.TextWatcher
import com.cyrabex.gissurvey.apis.requests.survey.CircuitRequest
import com.cyrabex.gissurvey.apis.requests.survey.PoleRequest
import com.cyrabex.gissurvey.constants.Store

/**
 * Writes a field's text, after each edit, where the watcher's name says.
 */
abstract class TextWriter(private val write: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only this callback acts; a null Editable is written as an empty string.
     */
    override fun afterTextChanged(s: Editable?) = write(s?.toString() ?: "")
}

class CircuitNameWatcher(circuitRequest: CircuitRequest) : TextWriter({ circuitRequest.name = it })

class RemarksWatcher(poleRequest: PoleRequest) : TextWriter({ poleRequest.remarks = it })

class Feeder33KvNameWatcher : TextWriter({ Store.feederName33KV = it })

class Feeder33KvLoadWatcher : TextWriter({ Store.feederLoad33KV = it })

class Feeder11KvNameWatcher : TextWriter({ Store.feederName11KV = it })

class Feeder11KvLoadWatcher : TextWriter({ Store.feederLoad11KV = it })

class SubstationNameWatcher : TextWriter({ Store.feederNameSubstation = it })
