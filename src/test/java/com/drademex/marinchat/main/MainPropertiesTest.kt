/*
 * Checks the property reference classes against a signed-in MainActivity: each page reference's
 * get must return the very instance the activity holds, and the flag references' set must write
 * through to the activity or to CorePreferences.
 */
package com.drademex.marinchat.main

import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.CorePreferences
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The property references of the main screen read its pages and write its flags. */
@RunWith(RobolectricTestRunner::class)
class MainPropertiesTest {
    @Test
    fun referencesReadThePagesAndWriteTheFlags() {
        AppTesting.signUp()
        val activity = AppTesting.launch(MainActivity::class.java).get()
        // assertSame checks identity, so a reference that built a new fragment would fail.
        assertSame(activity.mainHelper, FragmentTimelinePropertyRef(activity).get())
        assertSame(activity.chatFragment, FragmentChatRoomProperty(activity).get())
        assertSame(activity.notificationFragment, FragmentNotificationProperty(activity).get())
        assertSame(activity.profileFragment, FragmentProfileProperty(activity).get())
        HasUnreadChatsProperty(activity).set(true)
        assertTrue(activity.searchActive)
        val prefs = AppTesting.koin<CorePreferences>()
        // This property wraps CorePreferences from Koin rather than the activity, so the flag is
        // read back there.
        HasUnreadNotificationsProperty(prefs).set(true)
        assertTrue(prefs.hasUnreadNotifications)
    }
}
