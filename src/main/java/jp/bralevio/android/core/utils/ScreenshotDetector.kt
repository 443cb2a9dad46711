/*
 * Registers a content observer on the external images uri, including its child uris. For each
 * change it reads the changed image's file path, falling back to the uri's text, and reports the
 * path when it contains "screenshot" in any case. Between start and stop, every matching change is
 * reported, so one saved file may be reported more than once.
 */
package jp.bralevio.android.core.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Tells its listener when a screenshot is saved while it runs (between start and stop): it
 * watches the media store's images and takes a new image whose path names a screenshot.
 */
class ScreenshotDetector(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onScreenshotTaken(path: String)
    }

    /**
     * Changes are delivered on the main looper, so the listener is called on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // A change without a uri is ignored.
            val path = uri?.let { pathOf(it) ?: it.toString() } ?: return
            // Example: a path containing "Screenshots" matches, because case is ignored.
            if (path.contains("screenshot", ignoreCase = true)) listener.onScreenshotTaken(path)
        }
    }

    fun start() {
        // true also watches uris below the images uri, such as single images.
        context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * DATA is deprecated on newer Android versions but is still read here.
     */
    @Suppress("DEPRECATION")
    private fun pathOf(uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            // Reads only the first row's path. An empty result, or a query that returns null,
            // gives null.
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: RuntimeException) {
        // A query that throws also gives null, so the uri's own text is checked instead.
        null
    }
}
