/*
 * Resolves the launcher activity at run time from the manifest's launch intent rather than naming
 * a class, so whichever activity the manifest declares is the one started. The screenshot is taken
 * only after AppTesting.settle(2000) has pumped the looper, and the same decor view is then walked
 * for the printed texts.
 */
package com.drademex.marinchat

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the stand-in server, boots the Application that the
 * manifest names and its launcher activity under Robolectric, writes a PNG of the first screen to
 * target/start/first-screen.png and prints the texts shown on it. Not part of `mvn test` (its
 * name is no test name); run it by name:
 * `mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        // asSubclass throws ClassCastException if the class the intent names is not an Activity.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Let the stand-in server's answers arrive and the main thread handle them.
        AppTesting.settle(2000)

        val root = activity.window.decorView
        // The NATIVE graphics mode draws real pixels; at xhdpi, with 2 px per dp, the 360x640 dp
        // screen gives a decor view of up to 720x1280 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/first-screen.png").absoluteFile
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("stand-in server: ${AppTesting.server.baseUrl}")
        println("application: ${app.javaClass.name}")
        println("first screen: ${activity.javaClass.name} (${root.width}x${root.height}), screenshot: $file")
        println("visible texts:")
        // texts skips hidden views and blank strings, so only what the screen shows is printed.
        AppTesting.texts(root).forEach { println("  $it") }
    }
}
