package jp.bralevio.android.core.common

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ProgressTransformer

class BlockUserPresenter(
    private val view: BaseView,
    private val chatInteractor: ChatRoomRepository,
    private val appAnalytics: AppAnalytics,
) {
    /**
     * The confirm event is logged before the request; the user_block event and doAfterBlocked run
     * only in the callback passed to subscribe, after the block call succeeds.
     */
    private fun blockUser(user: User, doAfterBlocked: () -> Unit) {
        appAnalytics.trackEventName("user_block_confirm")
        chatInteractor.blockChatRoom(user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ProgressTransformer<Unit>(view))
            .subscribe {
                appAnalytics.trackEventName("user_block")
                doAfterBlocked()
            }.also { view.addDisposable(it) }
    }

    fun showBlockConfirm(user: User, showCancel: Boolean, doAfterBlocked: () -> Unit) {
        // Without showCancel the dialog offers the block button alone.
        view.sharedState.showAlertWithResources(
            positiveRes = StringRes.blockUserPositive,
            messageRes = StringRes.blockUserMessage,
            titleRes = StringRes.blockUserTitle,
            negativeRes = StringRes.cancel.takeIf { showCancel } ?: 0,
            onPositiveButtonClick = { blockUser(user, doAfterBlocked) },
            onNegativeButtonClick = { appAnalytics.trackEventName("user_block_cancel") },
        )
    }
}
