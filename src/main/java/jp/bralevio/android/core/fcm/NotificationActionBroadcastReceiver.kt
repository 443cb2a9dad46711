/*
 * Handles inline replies typed into a chat notification. The companion builds the intent that
 * carries the room id, title, text and icon. onReceive reads the reply from RemoteInput and checks
 * it against the ban-word filter. A clean reply is sent through the chat repository, and a success
 * posts a refreshed message notification through CallNotifier. A banned reply or a failed send
 * instead hands CallNotifier.showMessage a reason plus the reply, together with the original
 * title, text and icon.
 */
package jp.bralevio.android.core.fcm

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.RemoteInput
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.android.core.model.realm.Message
import org.koin.core.KoinComponent
import org.koin.core.inject

@TargetApi(Build.VERSION_CODES.N)
class NotificationActionBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    companion object {
        /**
         * The action string and extra keys written here are the ones onReceive checks and reads,
         * so renaming one side alone silently breaks the reply path; icon may be null.
         */
        fun createDirectReplyIntent(
            context: Context,
            roomId: Long,
            contentTitle: String,
            contentText: String,
            icon: Bitmap?
        ): Intent {
            val intent = Intent(context, NotificationActionBroadcastReceiver::class.java)
            intent.action = "ACTION_CHAT_DIRECT_REPLY"
            intent.putExtra("extra_room_id", roomId)
            intent.putExtra("extra_content_title", contentTitle)
            intent.putExtra("extra_content_text", contentText)
            intent.putExtra("extra_user_icon", icon)
            return intent
        }
    }

    /**
     * Resolved lazily from Koin, so the first access in onReceive triggers the lookup.
     */
    private val commonInteractor: BanWordFilter by inject()

    private val chatInteractor: ChatRoomRepository by inject()

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "ACTION_CHAT_DIRECT_REPLY" -> {
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                // Null when the intent has no RemoteInput results or no text under
                // "key_text_reply", and then the intent is ignored.
                val replyMessage = remoteInput?.getCharSequence("key_text_reply")?.toString()

                if (replyMessage != null) {
                    val callNotifier = CallNotifier()
                    val roomId = intent.getLongExtra("extra_room_id", 0)
                    // 0 is the getLongExtra default, so a missing room id ends handling with no
                    // send and no notification.
                    if (roomId == 0L) return
                    val contentTitle = intent.getStringExtra("extra_content_title")
                    val contentText = intent.getStringExtra("extra_content_text")
                    val icon = intent.getParcelableExtra<Bitmap>("extra_user_icon")

                    // The reply is not sent; the notification is re-posted with a status line and the reply text
                    if (commonInteractor.detectBanWord(replyMessage)) {
                        // The array holds the reason first and the rejected reply second, the same
                        // order the send-failure branch uses.
                        val unavailableReasons = arrayOf(context.getString(StringRes.replyRejected), replyMessage)
                        callNotifier.showMessage(
                                context,
                                unavailableReasons,
                                roomId,
                                contentTitle,
                                contentText,
                                icon)
                    }
                    else {
                        // The send runs on the IO scheduler, and both callbacks run on the main
                        // thread where the notifications are posted.
                        chatInteractor.sendMessage(roomId, Message.Type.TEXT.apiValue, replyMessage)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // On success only the room id is passed on, and the title,
                                    // text and icon read above are not used.
                                    callNotifier.notifyMessage(context, "MESSAGE", roomId)
                                }, {
                                    val unavailableReasons = arrayOf(context.getString(StringRes.replySendFailed), replyMessage)
                                    callNotifier.showMessage(
                                            context,
                                            unavailableReasons,
                                            roomId,
                                            contentTitle,
                                            contentText,
                                            icon)
                                })
                    }
                }
            }
        }
    }
}
