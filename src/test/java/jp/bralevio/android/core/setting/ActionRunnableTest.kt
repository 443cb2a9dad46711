/*
 * Chains two Completables, one for each ActionRunnable class of that name in two packages; a total
 * of 11 (1 + 10) shows that each lambda ran exactly once.
 */
package jp.bralevio.android.core.setting

import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Test

class ActionRunnableTest {
    @Test
    fun bothCopiesRunTheirLambdaAsAnRxAction() {
        var runs = 0
        Completable.fromAction(ActionRunnable { runs++ }).andThen(Completable.fromAction(app.rtc.ActionRunnable { runs += 10 })).subscribe()
        assertEquals(11, runs)
    }
}
