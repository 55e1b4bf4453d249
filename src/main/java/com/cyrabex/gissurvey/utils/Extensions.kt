/*
 * Small extensions that toggle View visibility and enabled state, and convert between Android
 * Location and Maps LatLng.
 */
package com.cyrabex.gissurvey.utils

import android.location.Location
import android.view.View
import com.google.android.gms.maps.model.LatLng

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also removes the view's layout space, unlike INVISIBLE.
    this.visibility = View.GONE
}

fun View.enable() {
    this.isEnabled = true
}

fun View.disable() {
    this.isEnabled = false
}

fun View.hideOrShow(show: Boolean) {
    if (show) {
        this.show()
    } else {
        this.hide()
    }
}

fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/**
 * Only latitude, longitude, bearing and accuracy are set; accuracy defaults to 6 metres.
 */
fun LatLng.toLocation(
    provider: String = "LatLngLocation",
    bearing: Float = 0f,
    accuracy: Float = 6f
): Location {
    return Location(provider).also {
        it.latitude = latitude
        it.longitude = longitude
        it.bearing = bearing
        it.accuracy = accuracy
    }
}
