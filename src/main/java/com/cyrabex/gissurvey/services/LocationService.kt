/*
 * Keeps a foreground service streaming high-accuracy fused location fixes between onCreate and
 * onDestroy. Each fix lands in locationCallback, which stores latitude and longitude and then
 * forwards the Location to onLocationReceivedListener. Clients in the same process bind, cast the
 * returned binder to ServiceBinder and call getService to read the coordinates or set the
 * listener.
 */
package com.cyrabex.gissurvey.services

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.cyrabex.gissurvey.utils.Notifications
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class LocationService : Service() {

    private val binder : IBinder = ServiceBinder()
    /**
     * Both stay null until onCreate fills them, so start or stop calls made earlier do nothing.
     */
    private var fusedLocationProviderClient : FusedLocationProviderClient ?= null
    private var locationRequest : LocationRequest ?= null
    /**
     * Stays 0.0 until the first fix arrives.
     */
    var latitude : Double = 0.0
        private set
    var longitude : Double = 0.0
        private set
    var onLocationReceivedListener : OnLocationReceivedListener ?= null

    companion object {
        val TAG = "LocationService"
        val SERVICE_ID = 45677
    }

    override fun onCreate() {
        super.onCreate()

        // A null notification skips startForeground.
        Notifications.getInstance(this)?.getLocationUpdateNotification()
            ?.let { startForeground(SERVICE_ID, it) }

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // Asks for fixes about every 600 ms, never closer than 100 ms apart, and only after at
        // least 1 metre of movement.
        locationRequest = LocationRequest
            .Builder(600L)
            .setWaitForAccurateLocation(true)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setMinUpdateIntervalMillis(100L)
            .setMinUpdateDistanceMeters(1f)
            .build()

        startLocationUpdates()

    }

    // The updates that onCreate asked for end with the service
    override fun onDestroy() {
        stopLocationUpdates()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after killing it, which reruns
        // onCreate.
        return START_STICKY
    }

    /**
     * Property initialisers run at construction, before onCreate, so this object exists when
     * startLocationUpdates registers it and stopLocationUpdates removes the same object.
     */
    private val locationCallback : LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult : LocationResult) {
            super.onLocationResult(locationResult)
            locationResult.lastLocation?.let {
                latitude = it.latitude
                longitude = it.longitude
                onLocationReceivedListener?.onLocationReceived(it)
            }
        }
    }

    fun startLocationUpdates() {
        // If neither fine nor coarse permission is granted it returns silently, and no fixes
        // arrive until it is called again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        locationRequest?.let {
            // myLooper() is null on a thread without a looper, so the !! requires calling this on
            // a looper thread, as onCreate does on the main thread; the callback then runs on that
            // thread.
            fusedLocationProviderClient?.requestLocationUpdates(it, locationCallback, Looper.myLooper()!!)
        }
    }

    fun stopLocationUpdates() {
        fusedLocationProviderClient?.removeLocationUpdates(locationCallback)
    }

    interface OnLocationReceivedListener {
        fun onLocationReceived(location : Location)
    }

    internal inner class ServiceBinder : Binder() {
        fun getService() : LocationService {
            return this@LocationService
        }

    }

}
