package com.cyrabex.gissurvey

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.util.Log

import com.cyrabex.gissurvey.models.base.User
import com.pixplicity.easyprefs.library.Prefs

import org.json.JSONObject

class MyApplication : Application() {
    private val TAG = "MyApplication"

    companion object {
        var FCM_TOKEN = ""

        var IS_LOGGED_IN = false
        var AUTH_TOKEN = ""
        var AUTH_USER: User? = null
        var AUTH_SESSION = ""

        var DEVICE_ID = ""
    }

    override fun onCreate() {
        super.onCreate()

        // Prefs must be built before initAuthData, which reads the stored token and user.
        Prefs.Builder()
            .setMode(Context.MODE_PRIVATE)
            .setContext(this)
            .setPrefsName("_com.afs.raa.userPreferences")
            .setUseDefaultSharedPreference(true)
            .build()

        initAuthData()
        DEVICE_ID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        Prefs.putBoolean("DEBUG", false)

    }

    fun initAuthData() {
        val authToken = Prefs.getString("_authToken")

        // Defaults to an empty object so parsing succeeds before anyone has logged in.
        val authUserJsonString = Prefs.getString("_authUser", "{}")
        val authUserJsonObject = JSONObject(authUserJsonString)
        initAuthData(authToken, authUserJsonObject)
    }

    fun initAuthData(token: String, userJson: JSONObject, fromAuthScreen: Boolean = false) {
        FCM_TOKEN = Prefs.getString("_fcmToken")

        AUTH_TOKEN = token
        AUTH_USER = User.from(userJson)
        // Empty when no user could be built from the JSON.
        AUTH_SESSION = AUTH_USER?.sessionId ?: ""

        // Only a fresh login writes the flag, token and user; startup reloads them without
        // writing.
        if (fromAuthScreen) {
            Prefs.putBoolean("_isLoggedIn", true)

            Prefs.putString("_authToken", token)
            Prefs.putString("_authUser", AUTH_USER?.toJson(true).toString())
        }
        // Read after a fresh login has written it
        IS_LOGGED_IN = Prefs.getBoolean("_isLoggedIn")

        Log.i(TAG, "initAuthData: ${AUTH_USER?.fullName}")

    }

    /**
     * Leaves "_authUser" stored and the companion values unchanged until initAuthData runs again.
     */
    fun logout() {
        Prefs.putString("_fcmToken", null)

        Prefs.putBoolean("_isLoggedIn", false)
        Prefs.putString("_authToken", null)
    }
}
