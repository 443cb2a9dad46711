/*
 * Opens or creates a one-to-one chat room with a given user, and can send a first text message
 * into it. Both entry points go through openOrCreateRoom. It reuses a stored room when one exists;
 * otherwise it checks a room limit and a mutual-follow rule, then creates the room behind a
 * rewarded ad gate. Network work runs through chatInteractor and results are observed on the main
 * thread. A progress dialog covers each request, and every subscription is handed to the view so
 * it can be disposed with it.
 */
package jp.bralevio.android.core.chat

import io.realm.RealmModel
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.ads.AnalyticsEvent
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.common.view.ProgressDialog

class ChatPresenter(
    private val view: BaseView,
    private val adsManager: AdsManager,
    private val userInteractor: UserRepository,
    private val chatInteractor: ChatRoomRepository,
    private val corePreferences: CorePreferences,
    private val appAnalytics: AppAnalytics,
    private val maintenance: FeatureMaintenance,
    private val dataStore: DataStore<RealmModel>,
) {
    /**
     * The lambda passed here is what shows the account-restricted dialog.
     */
    private val roomCreationGate = LoadGuard(userInteractor) {
        view.dialogs().showAccountRestrictedDialog(appAnalytics)
    }

    fun requestChatRoom(user: User, roomId: Long?) {
        roomCreationGate.runIfLoggedIn {
            maintenance.runIfAvailable(view, Feature.Chat) {
                openOrCreateRoom(user, roomId) { chatRoom ->
                    view.navigator().openChatRoom(chatRoom.id)
                }
            }
        }
    }

    private fun openOrCreateRoom(user: User, roomId: Long?, onOpen: (ChatRoom) -> Unit) {
        val activity = view.requireContext()
        val rooms = dataStore.findChatRooms(user.id)
        // An existing room skips every check below, so the limit and follow rules apply only to
        // new rooms.
        if (rooms.isNotEmpty()) {
            onOpen(rooms.first())
        } else {
            val premium = userInteractor.currentUser?.vip == true
            val chatRoomCount = dataStore.countChatRooms()
            // Non-VIP users may create a room only while fewer than five are stored: with 4
            // stored, creation proceeds; with 5, the limit dialog shows. A null currentUser counts
            // as non-VIP.
            if (!premium && chatRoomCount >= 5) {
                view.dialogs().showChatRoomLimitDialog()
            } else if (roomId == null && user.mutualChat && (!user.followedBy || !user.following)) {
                view.dialogs().showMutualFollowRequiredDialog()
            } else {
                adsManager.runWithRewardGate(view.sharedState, AnalyticsEvent.CHAT_ROOM_CREATE) {
                    val p = ProgressDialog(activity, true)
                    p.setMessage(activity.getString(R.string.common_loading))
                    p.show()
                    val subscription = chatInteractor.createChatRoom(user.id, roomId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { p.dismiss() }
                        .subscribe(
                            { chatRoom ->
                                appAnalytics.logEvent("chat_room_create")
                                onOpen(chatRoom)
                            },
                            { error ->
                                view.showError(error)
                            }
                        )
                    view.addDisposable(subscription)
                }
            }
        }
    }

    /**
     * Passing a null roomId means the mutual-follow rule also applies to sends.
     */
    fun sendMessage(user: User, message: String, onMessageSent: (Long) -> Unit) {
        openOrCreateRoom(user, null) { chatRoom ->
            val activity = view.requireContext()
            val p = ProgressDialog(activity, true)
            p.setMessage(activity.getString(R.string.common_loading))
            p.show()

            val roomId = chatRoom.id
            appAnalytics.logEvent("randomcall_start_chat")
            val subscription = chatInteractor
                .sendMessageWithAttachments(Message.Type.TEXT, message, imagePath = null, roomId = roomId, message = null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Because this sits in doFinally, onMessageSent receives the room id after
                    // success and failure alike; on failure the view also shows the error.
                    onMessageSent(roomId)
                    p.dismiss()
                }
                .subscribe(
                    { /* ignore */ },
                    { error ->
                        view.showError(error)
                    }
                )
            view.addDisposable(subscription)
        }
    }
}
