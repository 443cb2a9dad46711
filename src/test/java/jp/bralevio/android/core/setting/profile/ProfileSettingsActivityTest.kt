/*
 * Drives the profile screen against the test server in two phases that must run in this order.
 * First, a fresh start of MainActivity leads to profile creation, which makes the user and their
 * first post. Then a later edit, opened straight from its class, is refused for a banned word in
 * two fields and finally saves a biography and a picked icon. The private save helper runs the
 * toolbar's first menu item, and both phases go through it.
 */
package jp.bralevio.android.core.setting.profile

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.setting.SettingsTesting
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.store.RealmChatStore
import jp.bralevio.android.core.utils.MediaChooserFragment
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsActivityTest {

    /**
     * The item is asserted enabled before it runs, so a save action that is switched off fails the
     * test rather than passing quietly. performIdentifierAction runs the item's handler as a tap
     * would.
     */
    private fun save(activity: ProfileSettingsActivity) {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        assertTrue(menu.getItem(0).isEnabled)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theFirstRunCreatesTheProfileWithItsFirstPostAndALaterEditSendsTheNewOne() {
        // The profile screen is not launched by class here. It is the intent MainActivity started
        // on this first run, read from the shadow's next started activity, so the test also shows
        // that a fresh start is routed to profile creation.
        val launcher = AppTesting.launch(MainActivity::class.java).get()
        val create = AppTesting.launch(ProfileSettingsActivity::class.java, shadowOf(launcher).nextStartedActivity).get()
        // The fields show apart and labelled, the gender labels apart with only the first choice's check beside it.
        val genders = listOf(R.id.noneGenderButton, R.id.femaleGenderButton, R.id.maleGenderButton).map { create.findViewById<ViewGroup>(it).getChildAt(0) }
        // The checks are listed in the same none, female, male order as the buttons, so checks[0]
        // belongs to the first choice.
        val checks = listOf(R.id.noneGenderCheckView, R.id.femaleGenderCheckView, R.id.maleGenderCheckView).map { create.findViewById<View>(it) }
        val fields = listOf(R.id.editNickname, R.id.editAge, R.id.editPlace).map { create.findViewById<EditText>(it) }
        // assertShownApart takes one view and then a vararg. The label and field lists are joined
        // and spread so the first check is set against every gender label and every text field in
        // one call.
        AppTesting.assertShownApart(checks[0], *(genders + fields).toTypedArray())
        assertEquals(listOf(true, false, false), checks.map { it.isShown })
        assertEquals(listOf(R.string.hint_nickname, R.string.hint_age, R.string.hint_place).map { create.getString(it) }, fields.map { it.hint.toString() })
        create.findViewById<EditText>(R.id.editNickname).setText("Mio")
        create.setAge("30")
        save(create)
        // Server state is read inside synchronized on the same object the helpers lock, so the
        // poll never sees a half-written update.
        AppTesting.waitFor("the new user") { synchronized(AppTesting.server.state) { AppTesting.server.state.users.values.any { it.nickname == "Mio" } } }
        AppTesting.waitFor("the screen to close") { create.isFinishing }
        val me = AppTesting.koin<UserInteractor>().requireCurrentUser()
        assertEquals("Mio", me.nickname)
        // The expected first post text comes from AppConfig, not a literal. It is asserted
        // non-blank first, so the wait below cannot be met by an empty text.
        val greeting = AppTesting.koin<AppConfig>().firstPostTextJP
        assertTrue(greeting.isNotBlank())
        AppTesting.waitFor("the first post") { synchronized(AppTesting.server.state) { AppTesting.server.state.posts.values.any { it.userId == me.id && it.text == greeting } } }

        (AppTesting.koin<DataStore<*>>() as RealmChatStore).replaceBanWords(listOf(BanWord().also { it.word = "spam" }))
        // Camera and storage permissions are granted before the edit screen opens, so the icon
        // button later goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = AppTesting.launch(ProfileSettingsActivity::class.java).get()
        assertEquals("Mio", edit.findViewById<EditText>(R.id.editNickname).text.toString())
        // refused: puts text holding the ban word just stored ("spam") into one field and saves.
        // It expects the dialog's texts to include the given message, then dismisses the dialog
        // and settles so the next attempt starts with no dialog open.
        fun refused(field: Int, message: String) {
            edit.findViewById<EditText>(field).setText("spam here")
            save(edit)
            AppTesting.settle()
            assertTrue(AppTesting.texts(SettingsTesting.dialog().window!!.decorView).contains(message))
            SettingsTesting.dialog().dismiss()
            AppTesting.settle()
        }
        refused(R.id.editNickname, "Your nickname contains a word that is not allowed.")
        // The nickname is restored before the biography attempt so that only the biography holds
        // the banned word when the second refusal is checked.
        edit.findViewById<EditText>(R.id.editNickname).setText("Mio")
        refused(R.id.editBiography, "Your bio contains a word that is not allowed.")

        edit.findViewById<EditText>(R.id.editBiography).setText("likes tea")
        edit.findViewById<View>(R.id.buttonProfileIcon).performClick()
        AppTesting.settle()
        // The chooser appears as a MediaChooserFragment added to this activity, not as a started
        // activity.
        assertTrue(edit.supportFragmentManager.fragments.any { it is MediaChooserFragment })
        // An 8x8 ARGB bitmap compressed to JPEG at quality 80 gives a real image file in the
        // cache. It is handed straight to onMediaSelected, skipping the chooser's UI.
        val picked = File(edit.cacheDir, "picked.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        }
        edit.onMediaSelected(listOf(picked.path))
        save(edit)
        AppTesting.waitFor("the edit") { edit.isFinishing }
        synchronized(AppTesting.server.state) {
            // The stored age is still 30 from creation because the edit never touched that field.
            // The icon check shows an upload exists under the key stored as the user's
            // profileIcon.
            val stored = AppTesting.server.state.users[me.id]!!
            assertEquals("likes tea", stored.biography)
            assertEquals(30, stored.age)
            assertTrue(AppTesting.server.state.uploads.containsKey(stored.profileIcon))
        }
    }
}
