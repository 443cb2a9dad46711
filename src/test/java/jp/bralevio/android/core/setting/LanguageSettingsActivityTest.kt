/*
 * Opens the language screen through the settings navigator and checks that its confirm item is
 * disabled until a language row is tapped. Confirming stores the language code in CorePreferences
 * and finishes the screen.
 */
package jp.bralevio.android.core.setting

import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.setting.SettingsTesting.tap
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2000dp")
class LanguageSettingsActivityTest {

    @Test
    fun pickingALanguageAndConfirmingStoresItAndClosesTheScreen() {
        val settings = AppTesting.launch(SettingsActivity::class.java).get()
        settings.screenNavigator.openLanguageSettings()
        val screen = AppTesting.launch(LanguageSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).get()
        val confirm = shadowOf(screen).optionsMenu.getItem(0)
        assertFalse(confirm.isEnabled)

        // The row is found by Japanese's name in Japanese, which does not depend on the test's
        // default locale.
        tap(screen, Locale.JAPANESE.getDisplayLanguage(Locale.JAPANESE))
        assertTrue(confirm.isEnabled)
        shadowOf(screen).optionsMenu.performIdentifierAction(confirm.itemId, 0)
        assertEquals("ja", AppTesting.koin<CorePreferences>().appLanguage)
        assertTrue(screen.isFinishing)
    }
}
