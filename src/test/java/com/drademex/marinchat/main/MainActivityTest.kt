package com.drademex.marinchat.main

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun theLauncherOpensTheMainScreenAndEachOfItsFivePages() {
        AppTesting.signUp()
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(type, intent).setup().get() as MainActivity
        AppTesting.settle()

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val titles = listOf(R.string.my_navigation_home, R.string.my_navigation_search, R.string.my_navigation_talk,
            R.string.my_navigation_notification, R.string.my_navigation_profile)
        assertEquals(activity.getString(titles[0]), toolbar.title)
        for (title in titles.drop(1) + titles[0]) {
            navigation.selectedItemId = title
            AppTesting.settle(300)
            assertEquals(activity.getString(title), toolbar.title)
            val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(1, shown.size)
        }
    }
}
