/*
 * Builds a surveyed circuit as an ordered run of poles and bends. It sits on top of Circuit's
 * bends, pole ids, length and line. addPole and addBend append a point, link it to the point
 * before it in allPoints and add the gap to length; onPoleRemoved takes a pole and its given bends
 * back out. initFromDraft rebuilds allPoints from saved bends and poles, and updatePoints adds
 * poles and the bends that follow them to polylineOptions. The is-checks read a plain string
 * state, and JSON input goes through CommonParser.
 */
package com.cyrabex.gissurvey.apis.requests.survey

import android.util.Log

import com.cyrabex.gissurvey.apis.parsers.CommonParser
import com.cyrabex.gissurvey.models.survey.Bend
import com.cyrabex.gissurvey.models.survey.Circuit
import com.cyrabex.gissurvey.models.survey.map.MapPoint
import com.cyrabex.gissurvey.utils.toLocation
import com.google.android.gms.maps.GoogleMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * state starts as pending, and only mapping, paused and completed have checks.
 */
class CircuitRequest(var state: String = STATE_PENDING, var showClose: Boolean = false) : Circuit() {
    companion object {
        const val STATE_PENDING = "STATE_PENDING"
        const val STATE_MAPPING = "STATE_MAPPING"
        const val STATE_PAUSED = "STATE_PAUSED"
        const val STATE_COMPLETED = "STATE_COMPLETED"

        fun from(rootArray: JSONArray?): ArrayList<CircuitRequest> =
            CommonParser.parseTArray(rootArray, CircuitRequest::class.java)

        /**
         * A null object gives null without reaching the parser.
         */
        fun from(rootJson: JSONObject?): CircuitRequest? {
            if (rootJson == null) return null
            return CommonParser.parseTObject(rootJson, CircuitRequest::class.java)
        }
    }

    override var TAG: String? = "CircuitRequest"

    /**
     * Holds bends and poles in drawing order; its last element is the point that each new pole or
     * bend is drawn from.
     */
    val allPoints = ArrayList<MapPoint>()

    fun isMapping(): Boolean = state == STATE_MAPPING
    fun isPaused(): Boolean = state == STATE_PAUSED
    fun isCompleted(): Boolean = state == STATE_COMPLETED

    /**
     * Expects an empty allPoints: nothing is cleared, so a second call appends the bends again.
     * Example: bends B1, B2 and a pole drawn from B1 give B1, P1, B2.
     */
    fun initFromDraft(poles: ArrayList<PoleRequest>) {
        allPoints.addAll(this.bends)

        // Each saved pole goes right after the point that it was drawn from
        this.poles.forEach { poleId ->
            val pole = poles.firstOrNull { it.pointNo == poleId }
                ?: return@forEach

            // Poles are placed in the order of this.poles, so a pole drawn from another pole is
            // found only if that pole was placed earlier.
            val index = allPoints.indexOfFirst {
                it.pointType == pole.fromPointType && it.pointNo == pole.fromPointNo
            }
            // Pole ids with no matching PoleRequest are skipped; a pole drawn from no point here,
            // such as the circuit's first, gets index -1 and goes to the front.
            allPoints.add(index + 1, pole)
        }

        Log.i(TAG, "initFromDraft: $allPoints")
    }

    /**
     * Does nothing without a geoPoint. The link fields are set from the current last point before
     * the pole is appended, so the pole points back at the point before it.
     */
    fun addPole(pole: PoleRequest, googleMap: GoogleMap?) {
        val geoPoint = pole.geoPoint
            ?: return

        if (allPoints.isNotEmpty()) {
            val lastPoint = allPoints.last()
            pole.fromPointNo = lastPoint.pointNo
            pole.fromPointType = lastPoint.pointType

            val current = geoPoint.latLng.toLocation()
            val last = lastPoint.geoPoint?.latLng?.toLocation()
            // toInt truncates the distance, so a gap of 12.9 adds 12. The first point, or a last
            // point with no geoPoint, adds nothing.
            last?.let { this.length += current.distanceTo(it).toInt() }
        }

        addPoint(geoPoint.latLng, googleMap)
        this.poles.add(pole.pointNo)

        this.allPoints.add(pole)
    }

    /**
     * Returns false and changes nothing when the pole's id is not in this circuit.
     */
    fun onPoleRemoved(pole: PoleRequest, bends: ArrayList<Bend>, googleMap: GoogleMap?): Boolean {
        if (!this.poles.contains(pole.pointNo)) return false
        // Only the given bends that belong to this circuit are removed, from its line too.
        bends.forEach { if (this.bends.contains(it)) {
            this.bends.remove(it)
            this.allPoints.remove(it)
            it.geoPoint?.let { point -> removePoint(point.latLng, googleMap) }
        } }
        this.poles.remove(pole.pointNo)
        this.allPoints.remove(pole)
        // Subtracts the pole's own displacement, not a distance measured here.
        this.length -= pole.displacement
        pole.geoPoint?.let { removePoint(it.latLng, googleMap) }
        return true
    }

    /**
     * Follows the same linking and length rule as addPole, but the bend object itself goes into
     * bends.
     */
    fun addBend(bend: Bend, googleMap: GoogleMap?) {
        val geoPoint = bend.geoPoint
            ?: return

        if (allPoints.isNotEmpty()) {
            val lastPoint = allPoints.last()
            bend.fromPointNo = lastPoint.pointNo
            bend.fromPointType = lastPoint.pointType

            val current = geoPoint.latLng.toLocation()
            val last = lastPoint.geoPoint?.latLng?.toLocation()
            last?.let { this.length += current.distanceTo(it).toInt() }
        }

        addPoint(geoPoint.latLng, googleMap)
        this.bends.add(bend)

        this.allPoints.add(bend)
    }


    /**
     * Walks poleRequests in their own order, not in the order of this.poles. It leaves allPoints
     * untouched and returns the same instance for chaining.
     */
    fun updatePoints(poleRequests: ArrayList<PoleRequest>): CircuitRequest {
        poleRequests.filter { this.poles.contains(it.pointNo) }.forEach {
            polylineOptions.add(it.geoPoint?.latLng)

            // Bends drawn after this pole, up to the next bend that starts from a pole
            var startIndex = -1
            var endIndex = -1
            var isPole = false
            bends.forEachIndexed { index, bend ->
                if (startIndex == -1) {
                    if (bend.fromPointType == MapPoint.TYPE_POLE && bend.fromPointNo == it.pointNo) {
                        startIndex = index
                    }
                }

                // Once a later bend that starts from a pole is seen, isPole freezes endIndex, so
                // the run stops there.
                if (!isPole && startIndex > -1 && index > startIndex) {
                    if (bend.fromPointType == MapPoint.TYPE_POLE) {
                        isPole = true
                    } else {
                        endIndex = index
                    }
                }
            }

            // E.g. fromPointType POLE(this pole), BEND, BEND, POLE gives start 0, end 2, adding
            // bends 0 to 2; a start bend with nothing after it adds itself alone.
            if (startIndex > -1) {
                // maxOf keeps the end no lower than the start when endIndex stayed at -1.
                polylineOptions.addAll(bends.subList(startIndex, maxOf(startIndex, endIndex) + 1).map { it.geoPoint?.latLng })
            }
        }
        return this
    }
}
