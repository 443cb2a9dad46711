/*
 * Drives a Cooldown through the list adapter's button binding. The bound row shows the free title,
 * and a click hands the item to the callback. A second startCooldown while one is running pushes
 * the end out to the later deadline. Time is virtual, so the test moves it by hand.
 */
package jp.bralevio.common.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.support.ViewIds
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import jp.bralevio.android.core.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CooldownTest {

  /**
   * Set up with the test instance, before any Cooldown starts a timer, so timers on the
   * computation scheduler wait for advanceTimeBy. tearDown restores the real schedulers for later
   * tests.
   */
  private val scheduler = TestScheduler().also { s -> RxJavaPlugins.setComputationSchedulerHandler { s } }

  @After
  fun tearDown() = RxJavaPlugins.reset()

  @Test
  fun theButtonShowsTheCooldownUntilTheLatestOneEnds() {
    val cooldown = Cooldown()
    var clicked: Cooldown? = null
    val adapter = DelegateListAdapter({
      CooldownButtonBinding("Free now", ColorDrawable(), R.color.text, R.color.list_divider,
          R.color.text, R.color.list_divider, 1f) { clicked = it }
    })
    adapter.setItems(listOf(cooldown))
    val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
    adapter.onBindViewHolder(holder, 0)
    val ring = holder.itemView.findViewById<View>(ViewIds.PROGRESS_CIRCLE)
    assertEquals("Free now", holder.itemView.findViewById<TextView>(ViewIds.TEXT_TITLE).text)

    holder.itemView.performClick()
    assertSame(cooldown, clicked)

    // Subscribed before the first start, so every state change is recorded.
    val states = cooldown.states.test()
    cooldown.startCooldown(1000)
    scheduler.advanceTimeBy(500, TimeUnit.MILLISECONDS)
    cooldown.startCooldown(1000)
    // At 1100 ms the first 1000 ms cooldown would have ended, but the restart at 500 ms runs until
    // 1500 ms.
    scheduler.advanceTimeBy(600, TimeUnit.MILLISECONDS)
    assertTrue(states.values().last() is Cooldown.State.Cooldown)

    scheduler.advanceTimeBy(400, TimeUnit.MILLISECONDS)
    assertSame(Cooldown.State.Enabled, states.values().last())
    // Runs the work queued on the main looper before the row's views are checked.
    ShadowLooper.idleMainLooper()
    assertEquals(View.INVISIBLE, ring.visibility)
    assertEquals(1f, holder.itemView.findViewById<ImageView>(ViewIds.IMAGE_VIEW).alpha)
  }
}
