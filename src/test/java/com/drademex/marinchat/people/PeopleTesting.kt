/*
 * Helpers for people-area tests that open screens the way the app does and act on what they show.
 * Screens are opened from intents: next takes the last start an activity recorded and launches the
 * class it names, and profile builds its intent with the app's IntentFactory. Lookups walk only
 * shown views by exact or partial text, tap climbs to a clickable ancestor, and each action
 * settles the main looper afterwards. post and me read and write the StubServer state under its
 * lock.
 */
package com.drademex.marinchat.people

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.stub.server.StubPost
import jp.bralevio.stub.server.StubUser
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.common.view.DelegateListAdapter
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** The people area's tests: screens opened as the app opens them, and taps on what they show. */
object PeopleTesting {

    /** The launcher's main screen on one of its pages (a bottom-navigation title). */
    fun mainPage(title: Int): MainActivity {
        val activity = AppTesting.launch(MainActivity::class.java).get()
        // Setting the selected item switches the page as a tap would; settle then lets the page
        // load.
        activity.findViewById<BottomNavigationView>(com.drademex.marinchat.R.id.bottomNavigationView).selectedItemId = title
        AppTesting.settle()
        return activity
    }

    /** The screen that [from] started last, started in turn. */
    fun next(from: Activity): FragmentActivity {
        // Consumes one recorded start, so a second call opens a different start or fails when none
        // is left.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started")
        return open(intent)
    }

    fun open(intent: Intent): FragmentActivity {
        // The intent must name a component, and a class that is not a FragmentActivity fails at
        // asSubclass.
        val type = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        return AppTesting.launch(type, intent).get()
    }

    /** A user's profile as the app opens it (ScreenNavigator's profile intent). */
    fun profile(userId: Long): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        return open(AppTesting.koin<ScreenNavigator.IntentFactory>().getProfileIntent(app, AppTesting.koin<FeatureConfig>(), userId, null))
    }

    /** The shown view whose text is [text]. */
    fun find(root: View, text: String): View = findOrNull(root, text) ?: error("\"$text\" not shown in ${AppTesting.texts(root)}")

    fun findOrNull(root: View, text: String): View? = when {
        !root.isShown -> null
        root is TextView && root.text?.toString() == text -> root
        // Searches depth-first in child order and returns the first match; hidden subtrees are
        // skipped.
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findOrNull(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps [view], or the nearest view above it that takes taps, and lets the answers arrive. */
    fun tap(view: View) {
        var v: View = view
        // Climbs the parents until one has a click listener; reaching a parent that is not a View
        // ends in the error.
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: error("nothing takes a tap on $view")
        v.performClick()
        AppTesting.settle()
    }

    fun tap(root: View, text: String) = tap(find(root, text))

    fun Activity.root(): View = window.decorView

    /**
     * The id and the insert into posts happen under the state's lock; the post's time is the
     * server's current time.
     */
    fun post(user: StubUser, text: String): StubPost = synchronized(AppTesting.server.state) {
        val state = AppTesting.server.state
        StubPost(state.nextId(), user.id, text, state.now()).also { state.posts[it.id] = it }
    }

    /** The signed-in user as the server knows them. */
    fun me(): StubUser = synchronized(AppTesting.server.state) {
        // The !! fails if the signed-in user is missing from the server's users map.
        AppTesting.server.state.users[AppTesting.koin<UserInteractor>().requireCurrentUser().id]!!
    }

    /** The first shown text view whose text holds [part]. */
    fun findContaining(root: View, part: String): View? = when {
        !root.isShown -> null
        // Matches a substring, unlike find, which needs the whole text.
        root is TextView && root.text?.contains(part) == true -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findContaining(root.getChildAt(it), part) }.firstOrNull()
        else -> null
    }

    /** The dialog shown last, as a view to look into. */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /** Taps the toolbar's (or the options menu's) item titled [title]. */
    fun tapMenu(activity: Activity, title: String) {
        fun toolbars(v: View): List<Toolbar> = when (v) {
            is Toolbar -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { toolbars(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Every Toolbar's menu in the window comes before the activity's options menu, so a
        // toolbar item wins over an options item with the same title.
        val menus = toolbars(activity.root()).map { it.menu } + listOfNotNull(shadowOf(activity).optionsMenu)
        val item = menus.flatMap { m -> (0 until m.size()).map { m.getItem(it) } }.firstOrNull { it.title?.toString() == title }
            ?: error("no menu item $title")
        // Reflection calls any public invoke() the item's class has; an item without one throws
        // NoSuchMethodException.
        item.javaClass.getMethod("invoke").invoke(item)
        AppTesting.settle()
    }

    fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The items a screen's list holds (its adapter's, not only the rows on screen). */
    fun items(activity: Activity, recycler: Int = jp.bralevio.android.core.R.id.recyclerView): List<Any> =
        (activity.findViewById<RecyclerView>(recycler).adapter as DelegateListAdapter).items
}
