package com.cyrabex.gissurvey

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyrabex.gissurvey.apis.core.ApiService
import com.cyrabex.gissurvey.apis.core.BASE_URL
import com.cyrabex.gissurvey.apis.repos.SurveyRepo
import com.cyrabex.gissurvey.constants.Store
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/**
 * The phone for the tests: it does the device's and the system's part (an ANDROID_ID before the
 * app starts, the back end stand-in on this machine, starting the activities the app asks for) and
 * waits for the app's own work, which runs on background threads and the main looper.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class PhoneTest {
    lateinit var server: BackendServer

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun startPhone() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071")
        server = BackendServer.start()
        BASE_URL = server.url
        ApiService.build()
        // the app's singletons outlive a test in this process, as they would outlive a screen
        Store.clearSurvey()
        SurveyRepo.resetOnSurveySubmitted()
        app
    }

    private val started = ArrayList<ActivityController<out Activity>>()

    /** The app's process ends with the test: its screens are destroyed, the back end stops. */
    @After
    fun stopPhone() {
        started.reversed().filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** Lets the main looper run, with its clock, until [condition] holds. */
    fun waitFor(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Starts the activity that an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> start(intent: Intent): A {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent)
        started.add(controller)
        return controller.setup().get()
    }

    /** The user leaves [activity] for another screen and comes back to it. */
    fun returnTo(activity: Activity) {
        started.first { it.get() === activity }.pause().stop().restart().start().resume()
    }

    /** The system rebuilds [activity], as on a rotation, and hands back the new one. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> recreate(activity: A): A = started.first { it.get() === activity }.recreate().get() as A

    /** Row [position] of a list, bound as the list binds it. */
    fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** The launcher's intent for this app, from the manifest. */
    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** The next activity of the app's that it asked the system to start (the system's permission screen aside). */
    fun nextStarted(): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("no activity was started")
            if (intent.component != null) return intent
        }
    }

    /** Signs [empCode] in at the stand-in and keeps the answer as the sign-in screen does. */
    fun signIn(empCode: String = "EMP001", password: String = "secret1") {
        val body = JSONObject().put("empCode", empCode).put("password", password).toString()
        val request = Request.Builder().url(server.url + "apis/auth/signIn")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        val data = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getJSONObject("data") }
        app.initAuthData(data.getString("token"), data.getJSONObject("user"), fromAuthScreen = true)
    }
}
