/*
 * A Robolectric test of the floating call button follows a connected voice call as its screen goes
 * to the background with and without overlay permission. Without the permission, the screen opens
 * the overlay-permission settings and pausing starts no service. With it, pausing starts the
 * floating service in voice mode. The test builds that service from the started intent, finds its
 * overlay view in the shadow window manager, and clicks it to reopen the call screen. Resuming the
 * screen stops the service, and the call is hung up at the end.
 */
package jp.bralevio.android.core.call.floatingbutton

import android.provider.Settings
import android.view.WindowManager
import app.support.getArgs
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import jp.bralevio.android.core.R
import jp.bralevio.android.core.call.CallController.CallState
import jp.bralevio.android.core.call.CallTesting
import jp.bralevio.android.core.call.VoiceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class FloatCallViewServiceTest {

    @After
    fun tearDown() {
        // Robolectric shadows keep static state between tests, so the audio source, players,
        // choreographer pause and overlay permission are reset here.
        ShadowAudioRecord.clearSource()
        CallTesting.players.clear()
        ShadowChoreographer.setPaused(false)
        ShadowSettings.setCanDrawOverlays(false)
    }

    @Test
    fun theCallFloatsOverOtherAppsWhileItsScreenIsInTheBackground() {
        val chat = CallTesting.chatWith("Yui")
        // setup takes the activity through create, start and resume.
        val screen = Robolectric.buildActivity(VoiceActivity::class.java, CallTesting.callIntent(chat, R.string.callVoice)).setup()
        CallTesting.waitFor("the call") { CallTesting.controller.state == CallState.CONNECTED }

        // Without leave to draw over other apps, the screen asks for it and nothing floats.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen.get()).nextStartedActivity.action)
        screen.pause()
        assertNull(shadowOf(screen.get()).nextStartedService)
        // Resumed again so the next pause is a fresh trip to the background.
        screen.resume()

        ShadowSettings.setCanDrawOverlays(true)
        screen.pause()
        val started = shadowOf(screen.get()).nextStartedService
        // The service's intent arguments must name voice mode.
        assertEquals(FloatCallViewService.CallMode.Voice, started.getArgs<FloatCallViewService.Args>()!!.mode)
        // startCommand(0, 1) delivers the started intent with no flags and start id 1.
        val service = Robolectric.buildService(FloatCallViewService::class.java, started).create().startCommand(0, 1).get()
        // Of the views the window manager holds, exactly one must be an application overlay;
        // single fails on none or on several.
        val button = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views
            .single { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        button.performClick()
        assertEquals(VoiceActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)

        screen.resume()
        // Returning to the call screen stops the floating service.
        assertEquals(FloatCallViewService::class.java.name, shadowOf(screen.get()).nextStoppedService.component!!.className)
        // The hang-up is awaited so no connected call leaks into the next test.
        CallTesting.controller.hang()
        CallTesting.waitFor("the call ended") { CallTesting.controller.state == CallState.IDLE }
    }
}
