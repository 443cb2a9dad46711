/*
 * Creates, deletes and polls match calls for the current user, always asking for a partner of the
 * opposite gender. requestMatchCall builds its request on subscription, so the user is read at
 * that moment. pollMatchCall fetches the call every 4 seconds for up to 30 seconds and stops once
 * a response carries a conference call.
 */
package jp.bralevio.android.core.gender

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.api.request.MatchCallRequest
import jp.bralevio.android.core.api.response.MatchCallResponse
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Gender

class MatchCallRepository(private val api: AppApi, private val userInteractor: UserInteractor) {

  /**
   * With defer, a missing current user surfaces as an error of the Single, not as a throw at call
   * time.
   */
  fun requestMatchCall(): Single<MatchCallResponse> =
    Single.defer { api.requestMatchCall(createMatchRequest()) }

  fun deleteMatchCall(matchCallId: Long): Completable = api.deleteMatchCall(matchCallId)

  fun pollMatchCall(matchCallId: Long): Observable<MatchCallResponse> {
    val cancelFlag = AtomicBoolean(false)
    // The first tick comes at 4 s, so the 30 s window allows ticks at 4, 8, through 28 s, which is
    // seven fetches at most.
    return Observable.interval(4, TimeUnit.SECONDS)
      .take(30, TimeUnit.SECONDS)
      .takeUntil(Predicate<Long> { cancelFlag.get() })
      .switchMapMaybe {
        // switchMapMaybe drops a fetch that is still pending when the next tick arrives.
        api.getMatchCall(matchCallId)
          .toMaybe()
          // Going offline ends this poll quietly; other errors pass through
          .onErrorResumeNext { throwable: Throwable ->
            val errorResponse = AppError.errorResponse(throwable)
            val type = AppError.errorType(throwable, errorResponse?.errorCode)

            // Offline yields an empty result for this tick, so polling goes on; any other error
            // ends the stream.
            if (type == AppError.Type.Offline) {
              Maybe.empty<MatchCallResponse>()
            } else {
              Maybe.error<MatchCallResponse>(throwable)
            }
          }
          .doOnSuccess {
            if (it.conferenceCall != null) {
              // The flag is read on later ticks, which then end the poll.
              cancelFlag.set(true)
            }
          }
      }
  }

  private fun createMatchRequest(): MatchCallRequest {
    return MatchCallRequest(getPartnerGender().value)
  }

  fun getPartnerGender(): Gender {
    // A user with no gender maps to NONE; with no signed-in user, currentUser!! throws.
    return invertGender(Gender.valueOf(userInteractor.currentUser!!.gender ?: Gender.NONE.value))
  }

  /**
   * MALE gives FEMALE and FEMALE gives MALE; any other value, NONE included, gives NONE.
   */
  private fun invertGender(userGender: Gender): Gender = when(userGender) {
    Gender.MALE -> Gender.FEMALE
    Gender.FEMALE -> Gender.MALE
    else -> Gender.NONE
  }
}
