/*
 * Tests birth-date validation against an age range, and time-span formatting.
 */
package app.date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CheckableDateTest {

  private val thisYear = Calendar.getInstance().get(Calendar.YEAR)

  /**
   * validate returns null when the date passes; otherwise it returns "invalid", "new" for too
   * young, or "old" for too old.
   */
  private fun check(year: Int, month: String = "1", day: String = "1") =
      CheckableDate(year.toString(), month, day).validate(18..120, "invalid", "new", "old")

  @Test
  fun birthDateIsCheckedAgainstTheAgeRange() {
    assertNull(check(thisYear - 30))
    // Born on January 1, thisYear - 17 is 17 all year, under the minimum of 18, while thisYear -
    // 121 is over the maximum of 120.
    assertEquals("new", check(thisYear - 17))
    assertEquals("old", check(thisYear - 121))
    assertEquals("invalid", check(thisYear - 30, "2", "30"))
    assertEquals("invalid", check(thisYear + 1))
    assertNull(CheckableDate("19x0", "1", "1").validate(18..120, "invalid", "new", "old"))
  }

  @Test
  fun timeSpanUsesTheLargestUnit() {
    val resources = RuntimeEnvironment.getApplication().resources
    // 90,061,000 ms is one day, one hour, one minute and one second.
    assertEquals("1d 1h 1m 1s", TimeFormatter.formatTimeSpan(resources, 90_061_000L, 0L))
    assertEquals("0s", TimeFormatter.formatTimeSpan(resources, 0L, 5_000L))
  }
}
