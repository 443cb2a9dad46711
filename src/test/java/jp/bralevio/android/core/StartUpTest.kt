/*
 * Checks work the app does at start-up and at sign-up against the stub server. AppTesting.waitFor
 * polls wherever that work finishes asynchronously. It covers fetching the ban words, creating
 * three notification channels, learning the client IP, storing a push token on the server, and, on
 * launch, refreshing the current user and showing a minor a dialog with a contact button.
 */
package jp.bralevio.android.core

import android.app.NotificationManager
import android.content.Context
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.api.interceptor.HeaderInterceptor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.store.DataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun theStartFetchesTheBanWordsRegistersTheChannelsAndLearnsTheClientIp() {
        val app = RuntimeEnvironment.getApplication()
        // Polls until the fetched list is in place. The phrase passes only once it contains a word
        // that the server's ban list holds.
        AppTesting.waitFor("the ban words") { AppTesting.koin<DataStore<*>>().containsBanWord("a forbiddenword here") }
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels
        assertEquals(3, channels.size)
        AppTesting.waitFor("the client IP") { AppTesting.koin<HeaderInterceptor>().clientIp == "127.0.0.1" }
    }

    @Test
    fun signingUpRegistersThePushTokenWithTheServer() {
        val user = AppTesting.signUp()
        val tokens = AppTesting.server.state.users[user.id]!!.deviceTokens
        assertTrue(tokens.isNotEmpty())
    }

    @Test
    fun theLauncherRefreshesTheUserAndPromptsAMinorForTheIdCardCheck() {
        val users = AppTesting.koin<UserInteractor>()
        val user = AppTesting.signUp(nickname = "Before")
        // The server gets a birth date that makes the user a minor. getUserProfile then loads that
        // profile into the app before launch.
        AppTesting.server.state.users[user.id]!!.birthDate = "2012-04-01"
        AppTesting.await(users.getUserProfile(user.id))
        // The nickname changes only on the server, after that load. Seeing "After" in the app
        // therefore proves the launch itself refreshed the user.
        AppTesting.server.state.users[user.id]!!.nickname = "After"
        AppTesting.launch(MainActivity::class.java)
        AppTesting.waitFor("the refreshed user") { users.requireCurrentUser().nickname == "After" }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<android.view.View>(R.id.buttonContactUs).isShown)
    }
}
