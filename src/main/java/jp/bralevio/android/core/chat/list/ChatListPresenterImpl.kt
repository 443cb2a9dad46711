/*
 * Drives the chat room list. It loads pages of rooms from the repository into an in-memory list,
 * and after each change it rebuilds the displayed items, with ads and an optional call entry, and
 * pushes them to the view. Deleting a room passes through a maintenance check, a confirmation
 * dialog and the repository delete, and only then a local removal. Starting a match call is gated
 * by an active-call check, then a login check, then a maintenance check.
 */
package jp.bralevio.android.core.chat.list

import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.support.ignoreResult as addToDisposables
import app.paging.insertAll
import app.date.Clock
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.ads.feed.withAds
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.call.CallController
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.realm.ChatRoom

class ChatListPresenterImpl(
    private val view: ItemsView,
    private val callManager: CallController,
    private val adsManager: AdsManager,
    private val featureConfig: FeatureConfig,
    private val chatInteractor: ChatRoomRepository,
    private val userInteractor: UserInteractor,
    private val corePreferences: CorePreferences,
    private val appAnalytics: AppAnalytics,
    private val maintenance: FeatureMaintenance
) : ChatListView {

    /**
     * Wraps actions that need a signed-in user. The callback given here shows the account-required
     * dialog, and startMatchCall relies on it.
     */
    private val loginGuard = LoadGuard(userInteractor) {
        view.dialogPresenter.showAccountRequiredDialog(appAnalytics)
    }

    /**
     * Rooms loaded so far across pages. refreshView builds every displayed item from this list, so
     * each change to it must be followed by refreshView.
     */
    private var rooms: List<ChatRoom> = emptyList()

    /**
     * Runs the delete on the io scheduler and handles the result on the main thread. The local
     * list changes only after the repository reports success, so a failed delete leaves the room
     * listed and shows the error.
     */
    private fun removeRoom(room: ChatRoom) {
        chatInteractor.deleteChatRoom(roomId = room.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    appAnalytics.track("chat_room_delete")
                    // Produces a new list without the first element equal to room.
                    rooms -= room
                    refreshView()
                }, {
                    view.showError(it)
                })
                .addToDisposables()
    }

    /**
     * The dialog appears only when the chat feature is available, and the delete runs only from
     * its positive button.
     */
    private fun confirmDeleteRoom(room: ChatRoom) {
        maintenance.runIfAvailable(view, Feature.Chat) {
            view.dialogPresenter.showAlertWithResources(
                    titleRes = StringRes.deleteRoomTitle,
                    messageRes = StringRes.deleteRoomMessage,
                    positiveRes = StringRes.deleteButton,
                    onPositiveButtonClick = {
                        removeRoom(room)
                    })
        }
    }

    private fun refreshView() {
        // Gives a one-element list when calls are enabled, otherwise an empty list, so that
        // nothing is inserted.
        val callOption = listOfNotNull(if (featureConfig.isCallEnabled) ChatCallOption else null)
        // Example: with calls enabled and 3 rooms, the call option goes at index 0, ahead of the
        // rooms and any ads that withAds adds with interval 8.
        val items = rooms.withAds(adsManager, interval = 8)
                .insertAll(callOption, 0)
        view.setItems(items)
    }

    override fun openMatchCall() {
        view.navigator.openMatchCall()
    }

    override fun loadRooms(offset: Int) {
        // Check if user is logged in.
        // This check prevents requesting rooms while no user is logged in.
        if (userInteractor.getCurrentUser() == null) {
            // Clearing and refreshing still shows the call entry if it is enabled. The loading
            // indicator is hidden here because no request will run to end it.
            rooms = emptyList()
            refreshView()
            view.hideLoading()
            return
        }

        chatInteractor.fetchAllChatRooms(offset)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hideLoading()
                }
                .subscribe({
                    // Offset 0 is a fresh load: it replaces the list, stamps the last update time
                    // and shows the content. Any other offset appends a page. Example: offset 0
                    // returns 20 rooms, then offset 20 returns 5 more, giving 25.
                    if (offset == 0) {
                        corePreferences.lastTimeRoomUpdatedSeconds = Clock.now()
                        view.showContent()
                        rooms = it
                    } else {
                        rooms += it
                    }

                    refreshView()
                }, view::showError)
                .let { view.addDisposable(it) }
    }

    override fun deleteRoomByLongPress(room: ChatRoom) {
        // The long-press and regular delete paths track different events but share the same
        // confirmation flow.
        appAnalytics.trackEvent(VipResults.deleteRoomByLongPressEvent())
        confirmDeleteRoom(room)
    }

    override fun showProfile(userId: Long) {
        view.navigator.openProfile(userId)
    }

    override fun startCall(context: Context, userId: Long) {
        // Opens the chat screen for userId, but only when chat is not under maintenance.
        maintenance.runIfAvailable(view, Feature.Chat) { view.navigator.openChat(userId) }
    }

    override fun startMatchCall() {
        // An ongoing call blocks the action before login is even checked. Maintenance of the call
        // feature is checked last, inside the guard.
        if (callManager.isInCall) {
            view.showMessageDialog(StringRes.callInProgressMessage)
        } else {
            loginGuard.runIfLoggedIn {
                if (maintenance.isFeatureUnderMaintenance(Feature.Call)) {
                    view.showMaintenance()
                } else {
                    view.requestMatchCall()
                }
            }
        }
    }

    override fun deleteRoom(room: ChatRoom) {
        appAnalytics.trackEvent(VipResults.deleteRoomEvent())
        confirmDeleteRoom(room)
    }
}
