/*
 * Robolectric tests drive the call's background-music screen end to end. Each test signs in
 * through the main screen, opens a live call from a chat, and opens the BGM screen from that call.
 * The first test follows a server track from the tap through download, mixing, the peer's
 * announcement, a volume change, stop, replay, and the screen closing when the peer leaves. The
 * second shows the own-file option held back for non-VIP users, then fed a picked file through a
 * stub media-store provider. The helper stores the opened call in a shared field so teardown can
 * end whichever call a test opened.
 */
package jp.bralevio.android.core.call.bgm

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import app.rtc.EngineState
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.call.CallTesting
import jp.bralevio.android.core.call.LiveCall
import jp.bralevio.android.core.call.LiveCall.Companion.seekBars
import jp.bralevio.android.core.call.LiveCall.Companion.slideTo
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.interactor.VipInteractor
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.store.FileStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BgmSettingsFragmentTest {
    /**
     * Set only by bgmScreenInACall; it stays null when a test never opens a call, and then
     * tearDown ends nothing.
     */
    private var call: LiveCall? = null

    @After
    fun tearDown() { call?.end() }

    /** The signed-in user's main screen resumes (which syncs the BGM list), then they call from a chat room. */
    private fun bgmScreenInACall(): Activity {
        val chat = CallTesting.chatWith("Ren")
        // Launched before the call so the list the BGM screen shows has already been synced.
        AppTesting.launch(MainActivity::class.java)
        // The call is stored in the field before open runs, so tearDown can end it even if opening
        // the screen fails.
        return LiveCall(chat).also { call = it }.open(ViewIds.buttonBgm)
    }

    @Test
    fun aTrackFromTheServersListIsDownloadedMixedIntoTheCallAtItsVolumeAndStopped() {
        val screen = bgmScreenInACall()
        // A non-null local copy of the field, which bgmScreenInACall has just set.
        val call = call!!
        tap(screen, "Morning")
        // Track id 1 is the one tapped by its title, so the path being mixed must equal this
        // file's absolute path.
        val file = AppTesting.koin<FileStore>().getBgmFile(1)
        CallTesting.waitFor("the track mixed") { call.engine.mixingFile == file.absolutePath }
        // The downloaded bytes must match what the stub server holds under bgm/1.mp3. The uploads
        // are read under the state's lock, as in every access to server state.
        assertArrayEquals(synchronized(AppTesting.server.state) { AppTesting.server.state.uploads["bgm/1.mp3"] }, file.readBytes())
        // The other side learns which track plays.
        CallTesting.waitFor("the track announced") { call.peer.state.state == EngineState.BgmState.Playing(1) }

        // The slider must be wider than a third of the window's decor view to count as spanning
        // its row.
        assertTrue("the volume slider spans its row", seekBars(screen).single().width > screen.window.decorView.width / 3)
        // Sliding to 35 must reach both the stored preference and the live engine's mixing volume.
        seekBars(screen).single().slideTo(35)
        assertEquals(35, AppTesting.koin<CorePreferences>().callBgmVolumePercentage)
        assertEquals(35, call.engine.mixingVolume)

        // Stopping clears the mixing file at once, but the peer learns of it later, hence the
        // direct assert followed by the wait.
        tap(screen, screen.getString(R.string.bgm_stop))
        assertNull(call.engine.mixingFile)
        CallTesting.waitFor("the stop announced") { call.peer.state.state == EngineState.BgmState.Idle }
        // Play mixes the same downloaded file again rather than a new download path.
        tap(screen, screen.getString(R.string.bgm_play))
        CallTesting.waitFor("the track mixed again") { call.engine.mixingFile == file.absolutePath }

        // The screen closes when the call ends.
        call.peer.leave()
        // isFinishing is polled because the peer leaving reaches the screen asynchronously.
        CallTesting.waitFor("the screen closed") { screen.isFinishing }
    }

    /** The media store's answer for a picked audio file: its path. */
    class AudioFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Audio.Media.DATA)).apply { addRow(arrayOf("/sdcard/Music/${uri.lastPathSegment}.mp3")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Unpaid, the own file asks for VIP; after the test's own purchase it is picked and mixed in. */
    @Test
    fun anOwnAudioFileIsForVipOnly() {
        val screen = bgmScreenInACall()
        val own = screen.getString(R.string.bgm_external_audio)
        tap(screen, own)
        // A dialog carrying the register-and-purchase text is the VIP prompt.
        assertNotNull(AppTesting.dialogWith(screen.getString(R.string.Register_and_purchase)))
        // Drains every started activity and checks that none was a pick, so the unpaid tap never
        // reaches the file picker.
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivity }.none { it.action == Intent.ACTION_PICK })

        val me = AppTesting.koin<UserInteractor>().requireCurrentUser()
        // The purchase is recorded on the stub server before subscribeVip sends it, so the
        // subscription is accepted for the configured VIP product id.
        AppTesting.server.recordPurchase(me.id, AppTesting.koin<AppConfig>().iapProductIdVip)
        AppTesting.await(AppTesting.koin<VipInteractor>().subscribeVip("receipt", AppTesting.koin<AppConfig>().iapProductIdVip, "signature", "order"))
        // Storage write permission is granted so the second tap can go on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(screen, own)
        // first throws if no pick intent was started for a result, which fails the test.
        val picker = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_PICK }

        // The provider is registered after the picker starts and before the result arrives,
        // because resolving the returned uri queries it.
        Robolectric.setupContentProvider(AudioFiles::class.java, MediaStore.AUTHORITY)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/audio/media/song")))
        CallTesting.waitFor("the own file mixed") { call!!.engine.mixingFile == "/sdcard/Music/song.mp3" }
    }
}
