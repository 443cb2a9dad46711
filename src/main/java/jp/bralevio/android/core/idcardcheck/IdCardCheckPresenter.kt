/*
 * Decides whether the signed-in user still needs an ID card check and which screen to open for it.
 * A birth date already on file goes straight to the success status page. Otherwise checkStatus
 * shows a loading dialog, fetches the check request off the main thread and routes its status to
 * IdCardCheckStatusActivity or to the submission guide. The guide is started for a result under
 * ID_CARD_CHECK_SUBMIT, the same code isIdCardSubmitResult later matches. The subscription is
 * handed to the view, which holds it for disposal.
 */
package jp.bralevio.android.core.idcardcheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.response.IdCardCheckRequestStatus
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.idcardcheck.IdCardCheckStatusActivity.Mode
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.common.view.ProgressDialog

class IdCardCheckPresenter(
    private val idCardCheckInteractor: IdCardCheckPolicy,
    private val userInteractor: UserRepository,
    private val appAnalytics: AppAnalytics,
    private val view: BaseView
) {

    /**
     * True only with a signed-in user who has no birth date yet and no check the policy reports as
     * in progress; a null user gives false.
     */
    fun needsIdCardCheck(): Boolean {
        val user = userInteractor.currentUser
        return (user != null && user.birthDate == null &&
                !idCardCheckInteractor.isChecking()
                )
    }

    /**
     * Matches the request code openGuide uses, so a guide closed with RESULT_OK counts as a
     * submission; a cancelled guide or any other request gives false.
     */
    fun isIdCardSubmitResult(requestCode: Int, resultCode: Int): Boolean {
        return requestCode == RequestCode.ID_CARD_CHECK_SUBMIT.code && resultCode == Activity.RESULT_OK
    }

    // Opens the status page when the check state is known, otherwise the submission guide
    fun checkStatus(activity: Activity) {
        val user = userInteractor.currentUser
        // A known birth date is taken as a passed check, so no request is made and no dialog is
        // shown.
        if (user?.birthDate != null) {
            openStatusPage(activity, Mode.Success)
        } else {
            val dialog = ProgressDialog(activity, true).apply {
                setMessage(activity.getString(StringRes.common_loading))
                show()
            }
            // Fetched on the IO scheduler and delivered on the main thread, since every branch
            // starts an activity; doFinally closes the dialog after success, error or disposal
            // alike.
            userInteractor.fetchIdCardCheckRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doFinally(DismissLoadingAction(dialog))
                .subscribe({
                    when (it.status()) {
                        IdCardCheckRequestStatus.CHECKING,
                        IdCardCheckRequestStatus.ALREADY_CHECKING -> {
                            openStatusPage(activity, Mode.Checking)
                        }
                        IdCardCheckRequestStatus.SUCCESS,
                        IdCardCheckRequestStatus.ALREADY_SUCCESS -> {
                            openStatusPage(activity, Mode.Success)
                        }
                        IdCardCheckRequestStatus.FAILED,
                        IdCardCheckRequestStatus.ERROR -> {
                            openStatusPage(activity, Mode.Failed)
                        }
                        // These two statuses send the user to the guide instead of a status page.
                        IdCardCheckRequestStatus.PENDING,
                        IdCardCheckRequestStatus.NONE -> {
                            openGuide(activity)
                        }
                    }
                }, { throwable -> view.showError(throwable) })
                .also { view.addDisposable(it) }
        }
    }

    fun openGuide(activity: Activity) {
        appAnalytics.trackEventName("id_check_open")
        activity.startActivityForResult(
            Intent(activity, IdCardCheckGuideActivity::class.java),
            RequestCode.ID_CARD_CHECK_SUBMIT.code
        )
    }

    private fun openStatusPage(context: Context, mode: Mode) {
        IdCardCheckStatusActivity.start(context, mode)
    }

    /**
     * Wrapped as an RxJava Action so it can be passed to doFinally.
     */
    private class DismissLoadingAction(private val progressDialog: ProgressDialog) : Action {
        override fun run() {
            progressDialog.dismiss()
        }
    }
}
