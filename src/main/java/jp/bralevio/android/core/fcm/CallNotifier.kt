/*
 * Builds and posts notifications through NotificationManagerCompat on three channels that
 * createChannels makes. showNotification reads a push payload into a NotificationType, posts
 * EventBus events and sends each type to a channel and a tap intent from the injected
 * IntentFactory. Chat messages go through showMessage, which adds a direct-reply action;
 * everything else goes through notify. The ongoing call uses the one id CALL_NOTIFICATION_ID, so a
 * new call notification replaces the old one, and the companion's helpers can clear it without an
 * instance. From Android O on, the channels must exist before anything is posted on them.
 */
package jp.bralevio.android.core.fcm

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.google.gson.JsonObject
import de.greenrobot.event.EventBus
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.call.VideoActivity
import jp.bralevio.android.core.call.VoiceActivity
import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService
import jp.bralevio.android.core.matchcall.MatchCallActivity
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.event.BadgeChangedEvent
import jp.bralevio.android.core.event.NewMessageEvent
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Shows the app's notifications: pushed messages (with a direct reply for chat messages), call
 * invites and activity. A chat message is posted under the tag "MESSAGE" and its room id, so it
 * can be re-posted or cancelled for that room.
 */
class CallNotifier : KoinComponent {

    /**
     * Both are resolved from Koin lazily, on first use.
     */
    private val intents: ScreenNavigator.IntentFactory by inject()
    private val preferences: CorePreferences by inject()

    fun createChannels(context: Context) {
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel whose id already exists only updates its name, so calling this on
        // every start keeps the user's channel settings.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_MESSAGE, context.getString(R.string.my_navigation_talk), NotificationManager.IMPORTANCE_HIGH)
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_CALL, context.getString(R.string.call_in_progress), NotificationManager.IMPORTANCE_HIGH)
        )
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ACTIVITY, context.getString(R.string.my_notification), NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    /**
     * Shows a pushed payload: "type" (a NotificationType name, any case), "room_id",
     * "user_nickname" and "message".
     */
    fun showNotification(context: Context, data: JsonObject) {
        // The type name matches in any case, so "message" gives MESSAGE; a type that is missing,
        // JSON null or unknown becomes UNKNOWN and takes the else branch.
        val type = data.string("type")
            ?.let { name -> NotificationType.values().firstOrNull { it.name.equals(name, true) } }
            ?: NotificationType.UNKNOWN
        // A missing nickname falls back to the app name, and a missing message to empty text.
        val title = data.string("user_nickname") ?: context.getString(R.string.core_app_name)
        val text = data.string("message").orEmpty()
        // A room id that is absent or not a number, such as "abc", gives null, and such a message
        // opens the main screen instead of a room.
        val roomId = data.string("room_id")?.toLongOrNull()
        // The notification tag is always the type name. Call invites use the room id as the id, so
        // a second invite for the same room replaces the first; the others use 0, so each type
        // keeps a single notification.
        when (type) {
            NotificationType.MESSAGE -> {
                // Posted before any notification, so the main screen marks its talk page even when
                // the room is unknown.
                EventBus.getDefault().post(NewMessageEvent())
                // The message itself becomes the single inbox line.
                if (roomId != null) showMessage(context, arrayOf(text), roomId, title, text, null)
                else notify(context, type.name, 0, CHANNEL_MESSAGE, title, text, intents.getMainIntent(context))
            }
            // A call invite leads to its room, whose call row answers the call.
            NotificationType.WEBRTC_CALL_VOICE, NotificationType.WEBRTC_CALL_VIDEO -> notify(
                context, type.name, roomId?.toInt() ?: 0, CHANNEL_CALL, title,
                context.getString(if (type == NotificationType.WEBRTC_CALL_VIDEO) R.string.incoming_video_call else R.string.incoming_voice_call),
                roomId?.let { intents.getChatIntent(context, it) } ?: intents.getMainIntent(context)
            )
            NotificationType.REPLY, NotificationType.LIKE, NotificationType.ACTIVITY,
            NotificationType.FOLLOW, NotificationType.FOLLOW_REQUEST, NotificationType.FOLLOW_ACCEPTED,
            NotificationType.FOOTPRINT -> {
                // The flag is stored before the event is posted, so a listener that reads
                // preferences when the event arrives sees it set.
                preferences.hasUnreadNotifications = true
                EventBus.getDefault().post(BadgeChangedEvent())
                // Footprints open the footprint tab; every other activity type opens the activity
                // tab.
                val tab = if (type == NotificationType.FOOTPRINT) ScreenNavigator.MainTab.FOOTPRINT
                else ScreenNavigator.MainTab.ACTIVITY
                notify(context, type.name, 0, CHANNEL_ACTIVITY, title, text, intents.getMainIntent(context, tab))
            }
            else -> notify(context, type.name, 0, CHANNEL_ACTIVITY, title, text, intents.getMainIntent(context))
        }
    }

    /**
     * Posts a room's message notification: the lines as its body and a direct-reply action that
     * goes to NotificationActionBroadcastReceiver with the room id, title, text and icon.
     */
    fun showMessage(
        context: Context,
        lines: Array<String>,
        roomId: Long,
        contentTitle: String?,
        contentText: String?,
        icon: Bitmap?,
    ) {
        // A null title or text is passed to the receiver as an empty string, along with the room
        // id and icon.
        val replyIntent = NotificationActionBroadcastReceiver.createDirectReplyIntent(
            context, roomId, contentTitle.orEmpty(), contentText.orEmpty(), icon
        )
        // Using the room id as the request code gives each room its own broadcast PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of one already made for that room, and
        // FLAG_MUTABLE lets the system add the typed reply to it.
        val replyPending = PendingIntent.getBroadcast(
            context, roomId.toInt(), replyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The typed reply is stored under the key "key_text_reply", which the receiver reads back
        // through RemoteInput.
        val reply = NotificationCompat.Action.Builder(
            android.R.drawable.ic_menu_send, context.getString(R.string.reply), replyPending
        ).addRemoteInput(RemoteInput.Builder("key_text_reply").build()).build()
        // Each array entry is one inbox line; arrayOf("hi", "there") shows two lines under the
        // title.
        val style = NotificationCompat.InboxStyle()
        lines.forEach { style.addLine(it) }
        // The chat tap intent also uses the room id as its request code, but activity and
        // broadcast PendingIntents are kept apart, so it does not replace the reply intent.
        val builder = builder(context, CHANNEL_MESSAGE, contentTitle, contentText, intents.getChatIntent(context, roomId), roomId.toInt())
            .setLargeIcon(icon)
            .setStyle(style)
            .addAction(reply)
        // The tag MESSAGE plus the room id lets cancel(context, "MESSAGE", roomId) remove exactly
        // this notification; toInt keeps only the low 32 bits of a large room id.
        NotificationManagerCompat.from(context).notify(NotificationType.MESSAGE.name, roomId.toInt(), builder.build())
    }

    /** After a reply was sent, the room's notification is done. */
    fun notifyMessage(context: Context, type: String, roomId: Long) {
        // Only cancels the notification; type must be the tag used when it was posted, such as
        // NotificationType.MESSAGE.name.
        cancel(context, type, roomId)
    }

    fun cancel(context: Context, type: String, roomId: Long) {
        // A cancel matches both tag and id, so a notification posted without a tag, like the call
        // notification, is not removed here.
        NotificationManagerCompat.from(context).cancel(type, roomId.toInt())
    }

    /**
     * The ongoing-call notification: the message says what the call is doing, a tap goes back to
     * the call's screen. One at a time (CALL_NOTIFICATION_ID), cleared when the call ends.
     */
    fun showCallNotification(context: Context, messageRes: Int, mode: FloatCallViewService.CallType) {
        // The when is an expression over every CallType, so a new type won't compile until it is
        // given a screen.
        val screen = when (mode) {
            FloatCallViewService.CallType.Voice -> VoiceActivity::class.java
            FloatCallViewService.CallType.Video -> VideoActivity::class.java
            FloatCallViewService.CallType.Match -> MatchCallActivity::class.java
        }
        // NEW_TASK is needed to start an activity from outside one, and REORDER_TO_FRONT brings a
        // call screen that already exists forward instead of creating another.
        val intent = Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // The default request code 0 makes every call notification share one PendingIntent, which
        // FLAG_UPDATE_CURRENT points at the latest screen.
        val notification = builder(context, CHANNEL_CALL, context.getString(R.string.core_app_name), context.getString(messageRes), intent)
            .setAutoCancel(false)
            .setOngoing(true)
            .build()
        // Posted without a tag under the fixed id, so each call replaces the last call
        // notification and cancelCallNotification can remove it.
        NotificationManagerCompat.from(context).notify(CALL_NOTIFICATION_ID, notification)
    }

    fun showOngoingCall(context: Context, messageRes: Int, mode: FloatCallViewService.CallType) =
        showCallNotification(context, messageRes, mode)

    private fun notify(context: Context, tag: String, id: Int, channel: String, title: String?, text: String?, intent: Intent) {
        // The request code is the hash of the tag and id joined, so "LIKE" with id 0 gives
        // "LIKE0".hashCode(), and each type and room has its own tap intent.
        NotificationManagerCompat.from(context).notify(tag, id, builder(context, channel, title, text, intent, (tag + id).hashCode()).build())
    }

    /** Each notification's tap is its own PendingIntent ([requestCode]: its room, or its tag and id). */
    private fun builder(context: Context, channel: String, title: String?, text: String?, intent: Intent, requestCode: Int = 0) =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )

    /**
     * A key that is absent or holds JSON null gives null; asString throws on an object or an
     * array.
     */
    private fun JsonObject.string(key: String): String? =
        get(key)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        /**
         * Channel ids must stay the same, because a changed id makes a new channel and leaves the
         * old one in the system settings.
         */
        private const val CHANNEL_MESSAGE = "message"
        private const val CHANNEL_CALL = "call"
        private const val CHANNEL_ACTIVITY = "activity"
        /**
         * Shared by the show and cancel calls, so both reach the same untagged notification.
         */
        private const val CALL_NOTIFICATION_ID = 1

        /** At start with no call held, a call notification left from an ended process is cleared. */
        fun register(application: Application) {
            cancelCallNotification(application)
        }

        fun cancelCallNotification(context: Context) {
            NotificationManagerCompat.from(context).cancel(CALL_NOTIFICATION_ID)
        }

        fun dismiss(context: Context) {
            // Does the same as cancelCallNotification.
            cancelCallNotification(context)
        }
    }
}
