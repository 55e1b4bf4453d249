/*
 * Builds and posts app notifications through one lazily created Notifications instance.
 * Construction stores the given context and the system NotificationManager, then registers the
 * location-updates channel if it is absent. Each notification takes the next notificationId, used
 * as both its PendingIntent request code and its notify id, and getChannelIdForType picks the
 * channel from a type constant. getLocationUpdateNotification only builds, for LocationService to
 * pass to startForeground, while createPersonalNotification builds and posts at once. Each system
 * call sits in a try/catch that prints the exception and carries on or returns null.
 */
package com.cyrabex.gissurvey.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cyrabex.gissurvey.R
import com.cyrabex.gissurvey.constants.NOTIFICATION_LOCATION_UPDATES
import com.cyrabex.gissurvey.views.dashboard.DashboardActivity

class Notifications private constructor(context: Context) {

    private var appContext : Context
    private var notificationManager : NotificationManager
    /**
     * Starts at 3456789 and grows by one per built notification, so the first one gets 3456790.
     */
    private var notificationId = 3456789

    companion object {
        private var instance : Notifications ?= null
        /**
         * Replaces any existing instance; the constructor's init also assigns instance itself.
         */
        fun initialise(context : Context) {
            instance = Notifications(context)
        }
        /**
         * Only the first caller's context is stored, as given, and kept for the instance's
         * lifetime; later contexts passed here are ignored while an instance exists.
         */
        fun getInstance(context : Context) : Notifications? {
            if (instance == null)
                initialise(context)
            return instance
        }
        const val CHANNEL_LOCATION_UPDATE_ID = "channel_location_updates"
        const val CHANNEL_LOCATION_UPDATE_NAME = "Location Updates"
    }

    init {
        instance = this
        appContext = context
        notificationManager = context.getSystemService(NotificationManager::class.java)!!

        // Creating notification channels
        createChannel(
            CHANNEL_LOCATION_UPDATE_ID, CHANNEL_LOCATION_UPDATE_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )

    }

    private fun createChannel(channelId : String, channelName : String, importance : Int) {
        try {
            // Creating only when absent leaves an existing channel untouched on later
            // constructions.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelName, importance)
                notificationManager.createNotificationChannel(channel)
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    private fun getChannel(channelId: String) : NotificationChannel ?= try {
        notificationManager.getNotificationChannel(channelId)
    } catch (ex : Exception) {
        ex.printStackTrace()
        null
    }

    private fun createGroup(channelId : String, groupId: String, groupName: String) {
        try {
            if (notificationManager.getNotificationChannel(groupId) == null) {
                val group = NotificationChannelGroup(groupId, groupName)
                notificationManager.createNotificationChannelGroup(group)
                getChannel(channelId)?.let { it.group = groupId }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    private fun getGroup(groupId: String) : NotificationChannelGroup ?= try {
        // getNotificationChannelGroup exists only from API 28, so older devices get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notificationManager.getNotificationChannelGroup(groupId)
        } else {
            null
        }
    } catch (ex : Exception) {
        ex.printStackTrace()
        null
    }
    
    private fun getChannelIdForType(type: Int): String {
        return when (type) {
            // Any other type yields an empty string, which callers read as no channel, so the
            // builder keeps the package name as its channel id.
            NOTIFICATION_LOCATION_UPDATES -> CHANNEL_LOCATION_UPDATE_ID
            else -> ""
        }
    }

    fun isNotificationAllowed(type: Int) : Boolean {
        try {
            getChannel(getChannelIdForType(type))?.importance
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
        return true
    }

    fun createPersonalNotification(title: String, message: String, intent: Intent, type: Int) {
        try {
            // A fresh id per call keeps each notification and its PendingIntent separate, so
            // FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's intent.
            notificationId += 1
            // FLAG_IMMUTABLE is required from Android 12; PRIORITY_MAX and DEFAULT_ALL take effect
            // only before Android 8, where channels do not yet decide importance.
            val builder = NotificationCompat.Builder(appContext, appContext.packageName)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(
                    PendingIntent.getActivity(
                        appContext,
                        notificationId,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

            getChannelIdForType(type).let {
                if (it.isNotEmpty())
                    builder.setChannelId(it)
            }

            val notification = builder.build()

            // notifyNotification reads the field, so the post uses the id just incremented.
            notifyNotification(notification)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    
    fun getLocationUpdateNotification() : Notification ?= try {
        notificationId += 1
        // PRIORITY_MIN keeps it quiet before Android 8; tapping it opens DashboardActivity.
        val builder = NotificationCompat.Builder(appContext, appContext.packageName)
            .setAutoCancel(true)
            .setContentTitle("Fetching your exact location for network survey")
            .setContentText("")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setContentIntent(
                PendingIntent.getActivity(
                    appContext,
                    notificationId,
                    Intent(appContext, DashboardActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        getChannelIdForType(NOTIFICATION_LOCATION_UPDATES).let {
            if (it.isNotEmpty())
                builder.setChannelId(it)
        }

        builder.build()
    } catch (ex: Exception) {
        ex.printStackTrace()
        // A null here makes LocationService skip startForeground.
        null
    }

    private fun notifyNotification(notification: Notification) {
        try {
            notificationManager.notify(notificationId, notification)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun deleteChannel(channelId: String) {
        try {
            // If the location channel is deleted, only a later initialise call recreates it.
            notificationManager.deleteNotificationChannel(channelId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun deleteGroup(groupId: String) {
        try {
            notificationManager.deleteNotificationChannelGroup(groupId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The parameter shadows the field, so this cancels the given id, not the latest one.
     */
    fun cancel(notificationId: Int) {
        try {
            notificationManager.cancel(notificationId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun cancelAll() {
        try {
            notificationManager.cancelAll()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
