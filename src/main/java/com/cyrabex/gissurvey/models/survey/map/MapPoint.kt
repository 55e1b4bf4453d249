/*
 * Models a surveyed point of type POLE or BEND, linked by type and number to the point it follows,
 * with a location, a displacement and a map marker. toJson and fromJson carry these fields through
 * BaseResponse's hooks; markerOptions and marker are not serialised. Both drawPoint overloads
 * remove the previous marker and add a new one at geoPoint's latLng. The Location overload first
 * rebuilds geoPoint from the fix, while the other needs geoPoint already set or its !! throws.
 */
package com.cyrabex.gissurvey.models.survey.map

import android.graphics.Bitmap
import android.location.Location

import com.cyrabex.gissurvey.models.base.BaseResponse
import com.cyrabex.gissurvey.models.common.Geopoint
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject

open class MapPoint(
    var fromPointType: String = TYPE_POLE,
    var fromPointNo: Int = 0,
    var pointType: String = TYPE_POLE,
    var pointNo: Int =0,
    var geoPoint: Geopoint? = null,
    var displacement: Int =0,
    var markerOptions: MarkerOptions = MarkerOptions().visible(true)
) : BaseResponse() {
    companion object{
        const val TYPE_POLE = "POLE"
        const val TYPE_BEND = "BEND"
    }

    /**
     * Set by drawPoint and null when the map passed is null; remove() hides it but keeps the
     * reference.
     */
    var marker: Marker?=null

    override fun toJson(isBase: Boolean): JsonObject {
        return super.toJson(isBase).apply {
            addProperty("fromPointType", fromPointType)
            addProperty("fromPointNo", fromPointNo)
            addProperty("pointType", pointType)
            addProperty("pointNo", pointNo)
            // Gson stores a JSON null here when geoPoint is null.
            add("geoPoint", geoPoint?.toJson(isBase))
            addProperty("displacement", displacement)
        }
    }

    @Throws(JSONException::class)
    override fun fromJson(rootJson: JSONObject?) {
        super.fromJson(rootJson)
        rootJson?.let{
            // Falls back to TYPE_POLE when the key is missing.
            fromPointType = rootJson.optString("fromPointType", TYPE_POLE)
            fromPointNo = rootJson.optInt("fromPointNo")
            pointType = rootJson.optString("pointType", TYPE_POLE)
            pointNo =  rootJson.optInt("pointNo")
            geoPoint = Geopoint
                .from(rootJson.optJSONObject("geoPoint"))
            displacement = rootJson.optInt("displacement")
        }
    }

    fun drawPoint(location: Location, googleMap: GoogleMap?, bitmap: Bitmap? = null){
        marker?.remove()
        // A new Geopoint gets latitude then longitude appended, so a fix at 12.5, 77.6 adds 12.5
        // followed by 77.6.
        geoPoint = Geopoint()
        geoPoint?.coordinates?.add(location.latitude)
        geoPoint?.coordinates?.add(location.longitude)
        // Location altitude is a Double, narrowed to Float here.
        geoPoint?.altitude = location.altitude.toFloat()
        geoPoint?.accuracy =location.accuracy
        // Without a bitmap, the icon set on the reused markerOptions by an earlier draw stays.
        if (bitmap!=null) markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        markerOptions.position(geoPoint?.latLng!!)
        marker = googleMap?.addMarker(markerOptions)
    }

    fun drawPoint(googleMap: GoogleMap?, bitmap: Bitmap? = null){
        marker?.remove()
        if (bitmap!=null) markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        // Throws if geoPoint or its latLng is null.
        markerOptions.position(geoPoint?.latLng!!)
        marker = googleMap?.addMarker(markerOptions)
    }

    fun remove(){
        // The marker field is not cleared after removal.
        marker?.remove()
    }

    override fun toString(): String {
        return "MapPoint(fromPointType='$fromPointType', fromPointNo=$fromPointNo, pointType='$pointType', pointNo=$pointNo, displacement=$displacement)"
    }
}
