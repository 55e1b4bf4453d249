/*
 * Keeps a map line's points and style in one PolylineOptions builder, draws it on a GoogleMap and
 * serialises only its length through BaseResponse's JSON hooks. Each point edit changes the
 * options' point list and then calls drawLine, which removes the Polyline drawn before and adds a
 * new one. The options hold the line's state, and the polyline field is only the copy now on the
 * map. clearPoints changes the list without redrawing, so the old line stays on the map until the
 * next draw.
 */
package com.cyrabex.gissurvey.models.survey.map

import android.graphics.Color
import com.cyrabex.gissurvey.models.base.BaseResponse
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject

open class MapLine(
    var length: Int =0,
    var polylineOptions: PolylineOptions =PolylineOptions().color(Color.BLUE).width(10f)
        .jointType(JointType.ROUND)
        .endCap(RoundCap())
        .startCap(RoundCap())
) : BaseResponse() {
    companion object

    /**
     * Null until drawLine gets a non-null map; it is removed from the map before being replaced.
     */
    var polyline: Polyline?=null

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let{
            // optInt gives 0 when "length" is missing or not a number; nothing here derives it
            // from the point count.
            length = rootJson.optInt("length")
        }
    }

    override fun toJson(isBase: Boolean): JsonObject {
        return super.toJson(isBase).apply {
            addProperty("length",length)
        }
    }

    fun setLineColor(color: Int): MapLine {
        polylineOptions.color(color)
        return this
    }

    fun addPoint(latLng: LatLng, googleMap: GoogleMap?, clear:Boolean = false){
        // With clear set, the new point becomes the only one: three points plus addPoint(p, map,
        // true) leaves just [p].
        if (clear) polylineOptions.points.clear()
        polylineOptions.add(latLng)
        drawLine(googleMap)
    }

    fun removePoint(latLng: LatLng, googleMap: GoogleMap?){
        // List.remove drops only the first point equal to latLng.
        polylineOptions.points.remove(latLng)
        drawLine(googleMap)
    }

    fun addPoints(latLngs: ArrayList<LatLng>, googleMap: GoogleMap?){
        polylineOptions.addAll(latLngs)
        drawLine(googleMap)
    }

    fun removePoints(latLngs: ArrayList<LatLng>, googleMap: GoogleMap?){
        // Drops every occurrence of any listed point, not just the first.
        polylineOptions.points.removeIf {
            latLngs.contains(it)
        }
        drawLine(googleMap)
    }

    fun clearPoints(){
        // Does not redraw or remove the drawn polyline.
        polylineOptions.points.clear()
    }

    fun drawLine(googleMap: GoogleMap?){
        polyline?.remove()
        // With a null map the old line is still removed and polyline becomes null.
        polyline = googleMap?.addPolyline(polylineOptions)
    }

    fun removeMapLine(){
        polyline?.remove()
        polylineOptions.points.clear()
    }

}
