/*
 * Shared helpers that drive the Robolectric-hosted app against its StubServer. waitFor and settle
 * pump the main looper while the server answers on other threads. await turns an Rx Single or
 * Completable into a value by pumping until it resolves. signUp and otherUser put accounts into
 * the app and into the server's state. The view helpers walk the shown view tree for texts, find
 * showing dialogs, render a window to a PNG and check that views lie whole and apart.
 */
package com.drademex.marinchat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.Completable
import io.reactivex.Single
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.stub.server.StubServer
import jp.bralevio.stub.server.StubUser
import org.koin.android.ext.android.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Shared by the tests: the app as it runs under Robolectric, its stand-in server, and waiting on both. */
object AppTesting {

    val server: StubServer get() = TestMarinChatApplication.server!!

    /**
     * Resolves T from the Koin container of the current Robolectric application; it is reified so
     * callers can write koin<UserInteractor>().
     */
    inline fun <reified T : Any> koin(): T = RuntimeEnvironment.getApplication().get()

    /** Lets the main thread run what is posted to it until [done] holds (the server answers on other threads). */
    fun waitFor(what: String = "the condition", timeoutMs: Long = 8000, done: () -> Boolean) {
        // The deadline is checked only after idling and testing done, so a condition that already
        // holds returns even with a timeout of zero.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Sleeping gives the server's threads time to post results before the next idle pass.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while so that answers arrive and are shown. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle after the deadline runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The result of [single], waited for on the main thread without blocking what it observes on. */
    fun <T : Any> await(single: Single<T>): T {
        var result: T? = null
        var error: Throwable? = null
        // The callbacks may write on another thread while the loop reads, and the disposable is
        // dropped in finally, so a timeout also cancels the subscription.
        val d = single.subscribe({ result = it }, { error = it })
        try {
            waitFor("the answer") { result != null || error != null }
        } finally {
            d.dispose()
        }
        // An error wins over a result; otherwise result is non-null, because the loop only ends
        // once one of the two is set.
        error?.let { throw it }
        return result!!
    }

    fun await(completable: Completable) {
        // Maps completion to Unit so the Single overload, which needs a non-null result, can wait
        // for it.
        await(completable.toSingleDefault(Unit))
    }

    /** The first run's account creation through the app's own call; the app is signed in afterwards. */
    fun signUp(nickname: String = "Aoi", gender: Int = 1, age: Int = 25): User {
        // Goes through the app's own UserInteractor, so requireCurrentUser afterwards reads the
        // account this call created; the last createUser argument is null.
        val users = koin<UserInteractor>()
        await(users.createUser(nickname, gender, age, "Tokyo", "hello", null))
        return users.requireCurrentUser()
    }

    /** Another user who exists on the server (not signed in on this device). */
    fun otherUser(nickname: String, gender: Int = 2, age: Int = 24): StubUser = synchronized(server.state) {
        StubUser(server.state.nextId(), "uuid-$nickname").also {
            it.nickname = nickname
            it.gender = gender
            it.age = age
            it.createdAt = server.state.now()
            server.state.users[it.id] = it
        }
    }

    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup().also { settle() }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so hidden branches add nothing; blank texts are
        // dropped too.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The newest dialog now showing [text], if any (dialogs of earlier runs may still be listed). */
    fun dialogWith(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains(text) }

    /**
     * Draws the window that holds [view] to target/screens/[name].png as a user sees it (the test
     * class runs with @GraphicsMode(NATIVE), at @Config(qualifiers = "w360dp-h640dp-xhdpi")).
     */
    fun screenshot(view: View, name: String): File {
        val root = view.rootView
        // Uses the root's laid-out size; a root that was never laid out has zero width, and
        // createBitmap throws on it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return File("target/screens/$name.png").absoluteFile.also { file ->
            file.parentFile!!.mkdirs()
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** Fails unless each of [views] shows, whole, inside its window, and none covers another. */
    fun assertShownApart(vararg views: View) {
        val rects = views.map { view ->
            val rect = Rect()
            // getGlobalVisibleRect gives only the visible part, so a width or height smaller than
            // the view's own means a parent or the window clips it.
            check(view.isShown && view.getGlobalVisibleRect(rect) && rect.width() == view.width && rect.height() == view.height) {
                "$view does not show whole"
            }
            rect
        }
        // Each pair is checked once; Rect.intersects treats rectangles that only share an edge as
        // apart.
        for (i in rects.indices) for (j in i + 1 until rects.size) check(!Rect.intersects(rects[i], rects[j])) {
            "${views[i]} and ${views[j]} overlap"
        }
    }
}
