package com.drademex.marinchat

import android.provider.Settings

/**
 * The Application as Robolectric hosts it (Robolectric uses "Test" + the manifest's class name when
 * it exists): the emulated device gets the Android id that every real device has, before the app
 * starts.
 */
class TestMarinChatApplication : MarinChatApplication() {

    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }
}
