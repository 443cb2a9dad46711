/*
 * Prepares each Robolectric run before the app's own start-up. It fixes the Android id, clears
 * FileProvider's static cache, and starts a new StubServer whose URLs it publishes as system
 * properties. Only then does it call super.onCreate. onTerminate removes every window root still
 * open. The companion's server is what AppTesting.server reads.
 */
package com.drademex.marinchat

import android.provider.Settings
import android.view.WindowManagerGlobal
import androidx.core.content.FileProvider
import jp.bralevio.stub.server.StubServer

/**
 * The Application as Robolectric hosts it (Robolectric uses "Test" + the manifest's class name when
 * it exists): the emulated device gets the Android id that every real device has, and each run of
 * the app gets a fresh stand-in server, which the app's settings point at, before the app starts.
 */
class TestMarinChatApplication : MarinChatApplication() {

    override fun onCreate() {
        // Set before super.onCreate, so anything the app reads during its own start already sees
        // this id.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // FileProvider keeps each authority's roots in a static cache, which would still hold an
        // earlier run's data directory (Robolectric gives each run a new one).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Earlier runs' servers stay up, so late calls of their apps get answers instead of
        // connection errors that would show in this run.
        server = StubServer.start().also {
            // These are set before super.onCreate, so start-up code that runs there picks up this
            // run's addresses.
            System.setProperty("marinchat.baseUrl", it.baseUrl)
            System.setProperty("marinchat.configBaseUrl", it.configBaseUrl)
            System.setProperty("idcardcheck.baseUrl", it.idCheckBaseUrl)
        }
        super.onCreate()
    }

    /**
     * The run's windows are taken down when it ends: a window left open (the chat room with its
     * input) went on drawing whenever its app's late work touched it, and held the next run's main
     * looper in endless traversals.
     */
    override fun onTerminate() {
        val windows = WindowManagerGlobal.getInstance()
        // runCatching keeps one failing removal from stopping the rest; true asks
        // WindowManagerGlobal to remove each view immediately.
        windows.viewRootNames.forEach { name -> runCatching { windows.removeView(windows.getRootView(name), true) } }
        super.onTerminate()
    }

    /**
     * server is replaced at each run's onCreate and never cleared here, so between runs it still
     * names the last server started.
     */
    companion object {
        /** The stand-in server of the app that runs now. */
        var server: StubServer? = null
    }
}
