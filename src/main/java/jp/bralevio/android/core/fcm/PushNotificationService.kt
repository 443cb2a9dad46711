/*
 * Receives Firebase push messages and token refreshes. Each message is turned into a JsonObject
 * and handed to CallNotifier.showNotification. That object is either parsed from the JSON string
 * under the "default" data key or built from the notification title and body. A refreshed token is
 * passed to registerPushToken only while a current user exists.
 */
package jp.bralevio.android.core.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import jp.bralevio.android.core.interactor.UserInteractor
import app.support.AdLogger
import app.support.ignoreResult
import org.koin.android.ext.android.inject

class PushNotificationService : FirebaseMessagingService() {

    private val userInteractor: UserInteractor by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The full message dump is logged only at log level 2 or higher.
        if (AdLogger.logLevel >= 2) {
            Log.d(AdLogger.describe(this),
                    AdLogger.withThreadName("From: ${remoteMessage.from}\nTo: ${remoteMessage.to}\nType: ${remoteMessage.messageType}\nMessage: ${remoteMessage.data}"))
        }
        val defaultPayload = remoteMessage.data["default"]
        val data: JsonObject
        if (defaultPayload != null) {
            val element = Gson().fromJson(defaultPayload, JsonElement::class.java)
            // asJsonObject throws when the payload is valid JSON but not an object, for example an
            // array.
            data = element.asJsonObject
        }
        else {
            // No data payload: build one from the notification payload
            val notification = remoteMessage.notification
            data = JsonObject()
            // The title becomes user_nickname and the body becomes message, and a missing part
            // just leaves its key out, so the object can be empty.
            notification?.title?.let { data.addProperty("user_nickname", it) }
            notification?.body?.let { data.addProperty("message", it) }
        }
        CallNotifier().showNotification(this, data)
    }

    override fun onNewToken(token: String) {
        // With no current user the new token is dropped, not stored.
        if (userInteractor.currentUser != null) {
            userInteractor.registerPushToken(token)
                    .subscribe()
                    .ignoreResult()
        }
    }
}
