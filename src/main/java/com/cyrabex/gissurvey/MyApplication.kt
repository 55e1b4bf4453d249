/*
 * Sets up the shared preference store when the process starts, then loads the saved login token
 * and user into companion fields that other code reads as process-wide auth state. initAuthData
 * has two entry points: the no-argument one reads the stored values, while the three-argument one
 * applies a given token and user and, when called from the login screen, also writes them back.
 * The store must be built before any of this runs.
 */
package com.cyrabex.gissurvey

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.util.Log

import com.cyrabex.gissurvey.constants.PREF_AUTH_TOKEN
import com.cyrabex.gissurvey.constants.PREF_AUTH_USER
import com.cyrabex.gissurvey.constants.PREF_FCM_TOKEN
import com.cyrabex.gissurvey.constants.PREF_IS_LOGGED_IN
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

        // This has to come before initAuthData in onCreate, because every Prefs call reads from
        // this store.
        Prefs.Builder()
            .setMode(Context.MODE_PRIVATE)
            .setContext(this)
            .setPrefsName("_com.afs.raa.userPreferences")
            .setUseDefaultSharedPreference(true)
            .build()

        initAuthData()
        // The secure-settings ANDROID_ID, kept for the life of the process.
        DEVICE_ID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        Prefs.putBoolean("DEBUG", false)

    }

    fun initAuthData() {
        val authToken = Prefs.getString(PREF_AUTH_TOKEN)

        val authUserJsonString = Prefs.getString(PREF_AUTH_USER, "{}")
        val authUserJsonObject = JSONObject(authUserJsonString)
        initAuthData(authToken, authUserJsonObject)
    }

    /**
     * For example, a login screen that passes a token and user JSON with fromAuthScreen true
     * stores both and sets the logged-in flag, so IS_LOGGED_IN becomes true. A cold start with
     * false only mirrors what was saved.
     */
    fun initAuthData(token: String, userJson: JSONObject, fromAuthScreen: Boolean = false) {
        FCM_TOKEN = Prefs.getString(PREF_FCM_TOKEN)

        AUTH_TOKEN = token
        AUTH_USER = User.from(userJson)
        // This is an empty string when no user was built or the user has no session id.
        AUTH_SESSION = AUTH_USER?.sessionId ?: ""

        if (fromAuthScreen) {
            Prefs.putBoolean(PREF_IS_LOGGED_IN, true)

            Prefs.putString(PREF_AUTH_TOKEN, token)
            Prefs.putString(PREF_AUTH_USER, AUTH_USER?.toJson(true).toString())
        }
        // Read after a fresh login has written it
        IS_LOGGED_IN = Prefs.getBoolean(PREF_IS_LOGGED_IN)

        Log.i(TAG, "initAuthData: ${AUTH_USER?.fullName}")

    }

    /**
     * This clears only stored values. The companion fields keep their contents until initAuthData
     * runs again.
     */
    fun logout() {
        Prefs.putString(PREF_FCM_TOKEN, null)

        Prefs.putBoolean(PREF_IS_LOGGED_IN, false)
        Prefs.putString(PREF_AUTH_TOKEN, null)
    }
}
