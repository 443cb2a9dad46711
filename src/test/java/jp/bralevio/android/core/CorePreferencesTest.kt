/*
 * Seeds the default shared preferences with pre-migration keys and no version, then checks that
 * registering the listener runs the migrations through to version 7.
 */
package jp.bralevio.android.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CorePreferencesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val raw = context.getSharedPreferences("${context.packageName}_preferences", 0)

    @Test
    fun registerListenerRunsEveryMigrationStepUpToTheLast() {
        // Removing current_version makes the store look unmigrated. commit writes synchronously,
        // so the CorePreferences built next reads the seeded values.
        raw.edit().remove("current_version").putInt("current_user_id", 42).putBoolean("isAgoraEnabled", true).putString("last_fcm_token", "t").commit()

        val preferences = CorePreferences(context)
        preferences.registerListener()

        assertEquals(42L, preferences.currentUserId)
        assertFalse(raw.contains("last_fcm_token"))
        assertFalse(raw.contains("isAgoraEnabled"))
        assertEquals(7, raw.getInt("current_version", 0))
    }
}
