package com.cyrabex.gissurvey

import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Activity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (mvn -Pstart test): the phone starts the app from its launcher, with
 * the back end stand-in running, and saves what the screen shows to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : PhoneTest() {
    @Test
    fun start() {
        val activity = start<Activity>(launcherIntent())
        waitFor("the first screen") { activity.window.decorView.width > 0 }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} is on screen: target/start.png")
    }
}
