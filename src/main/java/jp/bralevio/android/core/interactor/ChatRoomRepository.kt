/*
 * Coordinates chat rooms and messages between the remote API and the local data store, returning
 * RxJava Singles and Completables whose success side effects write API results into the store.
 * Rooms pass through updateRoomMembers before saving, which strips the current user and merges the
 * stored last message. A not-found fetch or a confirmed delete clears both the room's stored rows
 * and its files. Sending saves a placeholder message under a negative temporary id, uploads any
 * image, sends, then rewrites the placeholder with the server id, or flags it as errored on
 * failure. lastTemporaryId is the only mutable state and is shared by all sends.
 */
package jp.bralevio.android.core.interactor

import android.graphics.Bitmap
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmModel
import app.support.AdLogger
import app.image.ImageResizer
import java.io.FileOutputStream
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.api.response.GetChatRoomResponse
import jp.bralevio.android.core.api.response.GetMessagesResponse
import jp.bralevio.android.core.api.response.SendMessageResponse
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.ads.AnalyticsEvent
import jp.bralevio.android.core.profile.ImageUpload
import jp.bralevio.android.core.store.DataStore
import jp.bralevio.android.core.store.FileStore

class ChatRoomRepository(
    private val api: AppApi,
    private val fileStore: FileStore,
    private val adsManager: AdsManager,
    private val userInteractor: UserInteractor,
    private val dataStore: DataStore<RealmModel>,
    private val corePreferences: CorePreferences,
    private val fileUploadInteractor: ProfileImageUploader
) {
    // The last temporary id given to a placeholder message
    private val lastTemporaryId = AtomicLong()

    /**
     * The room is looked up before the block call. If it exists locally, completing the block also
     * deletes the room on the server and locally, waiting synchronously on the io thread, and a
     * failed delete is swallowed so the block still completes.
     */
    fun blockChatRoom(roomId: Long): Completable {
        val chatRoom = dataStore.findChatRoom(roomId)
        var res = api.blockUser(roomId)
        if (chatRoom != null) {
            res = res.doOnComplete {
                deleteChatRoom(chatRoom.id).onErrorComplete().blockingAwait()
            }
        }
        return res.subscribeOn(Schedulers.io())
    }

    /**
     * Only an API error whose code is NotFound removes the room locally; the error is still passed
     * on, and errors that errorResponse can't read go through untouched.
     */
    fun fetchChatRoom(roomId: Long): Single<GetChatRoomResponse> {
        return api.getChatRoom(roomId).doOnError { e ->
            val error = AppError.errorResponse(e)
            if (error != null) {
                if (error.errorCode == AppError.Type.NotFound.value) {
                    deleteLocalChatRoom(roomId)
                }
            }
        }
    }

    /**
     * The third argument is true when a userId is given and null otherwise. On success the
     * creation counter goes up by one (3 becomes 4) and a reward action is recorded; after a
     * one-second delay the room is loaded and saved through loadChatRoom.
     */
    fun createChatRoom(roomId: Long, userId: Long?): Single<ChatRoom> {
        return api.createChatRoom(roomId, userId, if (userId != null) true else null)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                corePreferences.chatRoomCreatingCount = corePreferences.chatRoomCreatingCount + 1
                adsManager.recordRewardAction(AnalyticsEvent.CHAT_ROOM_CREATE)
            }
            .delay(1, TimeUnit.SECONDS)
            .flatMap {
                loadChatRoom(it.roomId)
            }
            .subscribeOn(Schedulers.io())
    }

    fun fetchAllChatRooms(page: Int): Single<List<ChatRoom>> {
        // The page's rooms are saved after their members are adjusted.
        return api.getAllChatRooms(page).subscribeOn(Schedulers.io()).map(ChatRoomsExtractor).doOnSuccess { saveChatRooms(it) }
    }

    fun loadChatRoom(roomId: Long): Single<ChatRoom> {
        // Throws if the response has no chat or no user is signed in; the room is stored only
        // after its members are adjusted.
        return api.getChatRoom(roomId).map(ChatRoomExtractor).doOnSuccess {
            updateRoomMembers(it, userInteractor.currentUser!!)
            dataStore.save(it)
        }.subscribeOn(Schedulers.io())
    }

    fun fetchMessages(roomId: Long, fromId: Long? = null, toId: Long? = null): Single<GetMessagesResponse> {
        // Each fetched message is stamped with the room id and marked sent and read before saving;
        // an empty list saves nothing.
        return api.getMessages(roomId, fromId, toId).doOnSuccess {
            val messages = it.messages
            if (messages.isNotEmpty()) {
                for (msg in messages) {
                    msg.roomId = roomId
                    msg.isSent = true
                    msg.isRead = true
                }
                dataStore.saveAll(messages)
            }
        }
    }

    /**
     * countMessages' first value is used as a message count and the second as a room count. Counts
     * of 5 and 1 give true (difference 4); 5 and 5 give false (difference 0); 4 and 1 give false.
     * Throws IllegalStateException when no user is signed in.
     */
    fun canCreateChatRoom(roomId: Long): Boolean {
        val currentUser = checkNotNull(userInteractor.currentUser)
        val pair = dataStore.countMessages(roomId, currentUser.id)
        val msgCount = pair.first
        val chatRoomsCount = pair.second
        return msgCount - chatRoomsCount >= 1 && chatRoomsCount >= 1 && msgCount >= 5
    }

    /**
     * Rooms refreshed from fromId are saved like a fetched page.
     */
    fun refreshChatRooms(fromId: Long): Single<List<ChatRoom>> {
        return api.refreshChatRooms(fromId)
            .subscribeOn(Schedulers.io())
            .map(RefreshedChatRoomsExtractor)
            .doOnSuccess {
                saveChatRooms(it)
            }
    }

    /**
     * The local room and its files are removed only after the server confirms, on the main thread;
     * no subscribeOn is set, so the call runs on the subscriber's thread.
     */
    fun deleteChatRoom(roomId: Long): Completable {
        return api.removeChatRoom(roomId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                deleteLocalChatRoom(roomId)
            }
    }

    /**
     * With a time of 100000 ms (1000 tenths) and a last id of 0, the first send gets -1000 and a
     * second send in the same tenth gets -1001. After a successful send, the chain waits 300 ms
     * and fetches messages from the given message's id, then emits the original send response.
     */
    fun sendMessageWithAttachments(
        type: Message.Type,
        text: String?,
        isVideo: Boolean = false,
        imagePath: String?,
        roomId: Long,
        message: Message?
    ): Single<SendMessageResponse> {
        // Temporary negative id, replaced by the server's id once the message is sent. Each send
        // takes one below the last, so sends within the same tenth of a second (several images
        // picked at once) don't share a placeholder.
        val id = lastTemporaryId.updateAndGet { minOf(it - 1, -(Date().time / 100)) }
        // createdAt is in whole seconds (time / 1000).
        val msg = Message().apply {
            this.id = id
            this.userId = userInteractor.currentUser!!.id
            this.roomId = roomId
            this.type = type
            this.createdAt = Date().time / 1000
            this.text = text
        }
        // Saved before uploading so the error handlers and updateMessage can find the placeholder
        // by its id.
        dataStore.save(msg)
        // A local copy under the placeholder's id lets a failed image be sent again.
        imagePath?.let { writeImageFile(it, roomId, id) }
        // Without an imagePath the list is empty, and the send then carries a null file name from
        // firstOrNull.
        val images = listOfNotNull(imagePath?.let { ImageUpload(it, ImageUpload.ImageKind.ChatMessage) })
        return fileUploadInteractor.uploadProfileImages(images).doOnError {
            // A failed upload also leaves the placeholder flagged as an error.
            val updateMsg = dataStore.findMessage(id)!!
            updateMsg.isError = true
            dataStore.save(updateMsg)
        }.flatMap { imageFileNames: List<String> ->
            sendMessage(
                roomId,
                type.apiValue,
                msg.text,
                isVideo,
                imageFileNames.firstOrNull()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { response ->
                    dataStore.updateMessage(id) { sentMessage: Message ->
                        sentMessage.id = response.id
                        // The stored placeholder takes the server id and becomes sent and read; a
                        // conference call is copied only when the response has one.
                        sentMessage.isSent = true
                        sentMessage.isRead = true
                        response.conferenceCall?.let { sentMessage.conferenceCall = it }
                        sentMessage
                    }
                    // A second image copy is written under the server id; imagePath!! expects
                    // every IMAGE send to carry a path.
                    if (type == Message.Type.IMAGE) {
                        writeImageFile(imagePath!!, roomId, response.id)
                    }
                }
                .doOnError {
                    // A failed send flags the placeholder as an error, as a failed upload does.
                    val updateMsg = dataStore.findMessage(id)!!
                    updateMsg.isError = true
                    dataStore.save(updateMsg)
                }
                .observeOn(Schedulers.io())
                .delay(300, TimeUnit.MILLISECONDS)
                .flatMap { response ->
                    fetchMessages(roomId = roomId, fromId = message?.id).map { response }
                }
        }
    }

    fun sendMessage(roomId: Long, type: String, text: String?, isVideo: Boolean = false, fileName: String? = null): Single<SendMessageResponse> {
        // The signed login info supplies uuid, timestamp, apiKey and signature; isVideo is sent as
        // "vdo" or as null.
        return userInteractor.getLoginSignedInfo().flatMap {
            api.sendMessage(
                roomId,
                type,
                if (isVideo) "vdo" else null,
                text,
                fileName,
                it.uuid,
                it.timestamp,
                it.apiKey,
                it.signature
            )
        }
    }

    private fun deleteLocalChatRoom(roomId: Long) {
        // Room files are removed before the stored room.
        fileStore.deleteRoomFiles(roomId)
        dataStore.deleteChatRoom(roomId)
    }

    private fun updateRoomMembers(chatRoom: ChatRoom, currentUser: User) {
        // After the current user is removed, the first remaining member becomes the opponent; if
        // none remain, opponentUserId is left as it is.
        chatRoom.members.remove(currentUser)
        chatRoom.members.firstOrNull()?.let { chatRoom.opponentUserId = it.id }
        chatRoom.lastMessage?.let {
            val existLastMessage = dataStore.findMessage(it.id)
            // A stored copy of the last message keeps its text and read flag over the server's.
            existLastMessage?.let { exist ->
                it.text = exist.text
                it.isRead = exist.isRead
                // Becomes true only if the stored call is active; a stored message with no call
                // sets false.
                it.conferenceCall?.active = exist.conferenceCall?.active == true
            }
            // The last message is always marked sent and tied to the room, whether or not a stored
            // copy exists.
            it.isSent = true
            it.roomId = chatRoom.id
        }
    }

    private fun saveChatRooms(chatRooms: List<ChatRoom>) {
        // Returning early means an empty list never reads currentUser, so no signed-in user is
        // needed.
        if (chatRooms.isEmpty()) return
        val currentUser = userInteractor.currentUser!!
        for (chatRoom in chatRooms) {
            updateRoomMembers(chatRoom, currentUser)
        }
        dataStore.saveAll(chatRooms)
    }

    private fun writeImageFile(path: String, roomId: Long, id: Long) {
        val file = fileStore.getMessageImageFile(roomId, id)
        try {
            FileOutputStream(file).use { fos ->
                val bitmap = ImageResizer.resize(path, 1200, 1200)
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    fos
                )
            }
            if (AdLogger.level >= 2) {
                Log.d(AdLogger.tag(this), AdLogger.format("created image " + file.absolutePath))
            }
        } catch (e: java.lang.Exception) {
            if (AdLogger.level >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("could not create image " + file.absolutePath + " " + e))
            }
        }
    }
}
