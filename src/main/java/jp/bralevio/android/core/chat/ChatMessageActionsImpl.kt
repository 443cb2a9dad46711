package jp.bralevio.android.core.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.RealmModel
import java.io.File
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.ActivityEvent
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.request.ReadAttachmentRequest
import jp.bralevio.android.core.call.CallController
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.ProfileMenuItem
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.store.FileStore

/**
 * The chat room's presenter: keeps the room's messages in the local store in step with the
 * server, sends text and images, resends failed ones, marks read and drives the check panel.
 * The screen's contract names its members after other things (ChatScreenView): getRoomId() is
 * the typed text, setTitle fills the input, showEmptyView redraws the stored messages, showError
 * opens the image chooser and hideError starts the ID check.
 */
class ChatMessageActionsImpl(
    private val view: ChatScreenView,
    private val roomId: Long,
    private val chatRoomRepository: ChatRoomRepository,
    private val dataStore: DataStore<RealmModel>,
    private val userInteractor: UserInteractor,
    private val api: AppApi,
    private val corePreferences: CorePreferences,
    private val analytics: AppAnalytics,
    private val adsManager: AdsManager,
    private val blockUserPresenter: BlockUserPresenter,
    private val featureConfig: FeatureConfig,
    private val idCardCheckPolicy: IdCardCheckPolicy,
    private val callController: CallController,
    private val banWordFilter: BanWordFilter,
    private val maintenance: FeatureMaintenance,
    private val context: Context,
    private val fileStore: FileStore,
) : ChatMessageActions {

    private val requests = CompositeDisposable()
    private var filter: VerificationStep? = null
    private var lastReadId = 0L

    private val opponent get() = dataStore.findChatRoom(roomId)?.opponentUser

    private val newestMessage: Message? get() = dataStore.getMessages(roomId, 1).firstOrNull()

    override fun openRoom(roomId: Long) {
        view.applyFilter(currentFilter())
        requests.add(chatRoomRepository.loadChatRoom(roomId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showEmptyView() }, { view.showError(it) }))
        refreshMessages()
        onMessagesUpdated()
    }

    /** Redrawn on the answer too: a page stored before the store's first notice is in it, which the screen skips. */
    override fun refreshMessages() {
        requests.add(chatRoomRepository.fetchMessages(roomId, fromId = dataStore.getSentReadMessages(roomId, false)?.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showEmptyView() }, { view.setUpdatingEnabled(false) }))
    }

    /** The newest message from the partner is marked read once: on opening, and as new ones come. */
    override fun onMessagesUpdated() {
        val newest = newestMessage ?: return
        if (newest.id <= 0 || newest.id == lastReadId || newest.userId == userInteractor.currentUser?.id) return
        lastReadId = newest.id
        requests.add(api.readMessage(roomId, newest.id).subscribeOn(Schedulers.io()).onErrorComplete().subscribe())
    }

    override fun onSendButtonClick() {
        val text = view.getRoomId().trim()
        if (text.isEmpty()) return
        if (banWordFilter.detectBanWord(text)) {
            view.sharedState.showMessageResource(R.string.ban_word_error)
            return
        }
        view.setTitle("")
        send(Message.Type.TEXT, text, null)
    }

    override fun onSendImageButtonClick() = view.showError()

    override fun sendImages(images: List<String>) = images.forEach { send(Message.Type.IMAGE, null, it) }

    private fun send(type: Message.Type, text: String?, imagePath: String?) {
        maintenance.runIfAvailable(view, Feature.Chat) {
            analytics.logEvent("chat_message_send")
            adsManager.recordInterstitialEvent(view, ActivityEvent.CHAT_MESSAGE_SEND)
            requests.add(chatRoomRepository.sendMessageWithAttachments(type, text, imagePath = imagePath, roomId = roomId, message = newestMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { view.showError(it) }))
        }
    }

    /** A tap on a failed message sends it again; the failed copy is dropped. */
    override fun resend(message: Message) {
        if (message.isError) resendMessage(message)
    }

    override fun resendMessage(message: Message) {
        dataStore.deleteMessage(message.id)
        send(message.type, message.text, fileStore.getMessageImageFile(roomId, message.id).path.takeIf { message.type == Message.Type.IMAGE })
    }

    /** After a report the newest failed message, if any, goes again. */
    override fun resendMessage() {
        dataStore.getMessages(roomId, LATEST_WINDOW).firstOrNull { it.isError }?.let { resendMessage(it) }
    }

    override fun deleteMessage(message: Message) = dataStore.deleteMessage(message.id)

    /** A call message joins its call while it is still open. */
    override fun joinCall(message: Message) {
        val call = message.conferenceCall ?: return
        requests.add(callController.startIncomingCall(call.id, message.userId)
            .subscribe({ }, { view.showError(it) }))
    }

    /**
     * The partner's image (no local file) opens the limited viewer, which reports it read; an own
     * image opens the image viewer from its local file.
     */
    override fun saveAttachment(context: Context, message: Message, file: File?) {
        if (file == null) {
            requests.add(api.readAttachment(roomId, ReadAttachmentRequest(longArrayOf(message.id)))
                .subscribeOn(Schedulers.io()).onErrorComplete().subscribe())
            context.startActivity(Intent(context, LimitImageViewerActivity::class.java)
                .putExtra("url", message.text)
                .putExtra("extra_room_id", roomId))
        } else {
            view.navigator.openImageViewer(listOf(file.toURI().toString()))
        }
    }

    override fun onProfileIconClick(userId: Long) = openUserProfile(userId)

    override fun openUserProfile(userId: Long) = view.navigator.openProfile(userId)

    override fun openUserProfile(context: Context) {
        opponent?.let { openUserProfile(it.id) }
    }

    /** The room's options: report or block the partner. */
    override fun showDialog(fragmentManager: FragmentManager) {
        val user = opponent ?: return
        val calls = if (featureConfig.isCallEnabled) listOf(ProfileMenuItem.CALL_VOICE to { startCall(user, false) },
            ProfileMenuItem.CALL_VIDEO to { startCall(user, true) }) else emptyList()
        view.sharedState.showActionSheet(linkedMapOf(*calls.toTypedArray(),
            ProfileMenuItem.PROFILE_REPORT to { view.navigator.reportUser(user, RequestCode.IN_APP_REPORT) },
            ProfileMenuItem.PROFILE_BLOCK to { blockUserPresenter.showBlockConfirm(user, true) { view.close() } }
        ))
    }

    /**
     * A call goes out as a call message in the room, whose conference the partner joins from the
     * message; the caller joins it at once and its screen opens (the video one for a video call).
     */
    private fun startCall(user: User, isVideo: Boolean) {
        if (!callController.isAvailable) return view.sharedState.showMessageResource(R.string.callInProgressMessage)
        maintenance.runIfAvailable(view, Feature.Call) {
            requests.add(chatRoomRepository.sendMessageWithAttachments(Message.Type.CALL, null, isVideo, null, roomId, newestMessage)
                .flatMapCompletable { callController.startOutgoingCall(it.conferenceCall!!.id, user.id) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (isVideo) view.navigator.openVideoCall() else view.navigator.openVoiceCall() }, { view.showError(it) }))
        }
    }

    override fun showAlert(alert: AlertDialog) = alert.show()

    override fun copyText(text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** Loading older messages widens the shown window and fetches the ones before the oldest stored. */
    override fun scrollToBottom() {
        view.scrollToLatest()
        view.showEmptyView()
        requests.add(chatRoomRepository.fetchMessages(roomId, toId = dataStore.getSentReadMessages(roomId, true)?.id)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { }))
    }

    override fun showEmptyView() = view.showEmptyView()

    override fun showProgress() = view.showProgress(view.getString(R.string.common_loading))

    override fun hideProgress() = view.hideProgress()

    override fun setFilter(verification: VerificationStep) {
        filter = verification
        view.applyFilter(verification)
    }

    /** The ID-card steps come first, then the phone-number step, then one set by hand. */
    override fun currentFilter(): VerificationStep? {
        val user = userInteractor.currentUser
        return when {
            featureConfig.isIdCardCheckEnabled && user?.idVerified == false && idCardCheckPolicy.isChecking() ->
                VerificationStep.IdCardCheckChecking
            idCardCheckPolicy.shouldShowIdCardCheck(roomId) -> VerificationStep.IdCardCheckRequired
            featureConfig.isPhoneNumberCheckEnabled && corePreferences.isPhoneNumberCheckRequiredBlockerViewEnabled &&
                corePreferences.phoneNumberCheckRequired && !corePreferences.phoneNumberCheckCompleted ->
                VerificationStep.PhoneNumberCheck
            else -> filter
        }
    }

    /** The panel's button: the ID check, or the phone-number check. */
    override fun applyFilter(filter: VerificationStep) {
        when (filter) {
            VerificationStep.PhoneNumberCheck -> view.navigator.openPhoneNumberCheck(RequestCode.PHONE_NUMBER_CHECK)
            else -> view.hideError()
        }
    }

    /** No banner for VIP. */
    override fun bannerOverride(): Any? = if (adsManager.shouldShowAds()) null else Unit

    override fun pause() = requests.clear()

    override fun resume() = view.applyFilter(currentFilter())

    // The room screen has no suggestions, selection or keyboard of its own to drive.
    override fun showSuggestions(suggestions: List<String>) = Unit

    override fun clearSelection() = Unit

    override fun hideKeyboard() = Unit

    override fun dismiss() = requests.dispose()

    private companion object {
        const val LATEST_WINDOW = 50L
    }
}
