/*
 * Wraps one RTM client and one channel. Calling loginAndJoinChannel logs in, then joins the
 * channel, then fetches its attributes, and channel text messages and attribute changes are passed
 * to the constructor callbacks. Callback-based SDK calls are turned into Rx Completables through
 * EmitterCallback. The client and channel sit in volatile fields that login and join set and that
 * are cleared on failure. updateChannelAttributes and the RTM path of sendMessage read these
 * fields, so they only act after a successful join. When enabled is false, login and join complete
 * without touching the SDK, and messages go through the RTC engine instead.
 */
package app.rtc

import android.content.Context
import android.util.Log
import app.date.Clock
import app.support.AdLogger
import app.support.ignoreResult
import io.agora.rtc.RtcEngine
import io.agora.rtm.ChannelAttributeOptions
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

class RtmSession(
  private val context: Context,
  private val agoraAppId: String,
  private val enabled: Boolean,
  private val onMessageReceived: (String, String) -> Unit,
  private val onAttributesUpdated: (List<RtmChannelAttribute>) -> Unit
) {
  @Volatile private var rtmClient: RtmClient? = null
  @Volatile private var rtmChannel: RtmChannel? = null

  /**
   * Every client-level event, including connection changes and token expiry, is ignored.
   */
  private val clientListener: RtmClientListener = object : RtmClientListener {
    override fun onConnectionStateChanged(state: Int, reason: Int) {}
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
    override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
    override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
    override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, id: Long) {}
    override fun onTokenExpired() {}
    override fun onPeersOnlineStatusChanged(map: MutableMap<String, Int>?) {}
  }

  private val channelListener = object : RtmChannelListener {
    override fun onMemberCountUpdated(count: Int) {}
    override fun onAttributesUpdated(list: List<RtmChannelAttribute>?) {
      if (AdLogger.getLogLevel() >= Log.VERBOSE) {
        Log.d(AdLogger.tagOf(this@RtmSession), AdLogger.withThreadName("onAttributesUpdated $list"))
      }
      // A null list is passed on as an empty list, so the callback never receives null.
      this@RtmSession.onAttributesUpdated(list ?: emptyList())
    }
    override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
      // A message with no sender id or no text is dropped without notice.
      val userId = member?.userId ?: return
      val msg = message?.text ?: return
      onMessageReceived.invoke(userId, msg)
    }
    override fun onImageMessageReceived(message: RtmImageMessage?, member: RtmChannelMember?) {}
    override fun onFileMessageReceived(message: RtmFileMessage?, member: RtmChannelMember?) {}
    override fun onMemberJoined(member: RtmChannelMember?) {}
    override fun onMemberLeft(member: RtmChannelMember?) {}
  }

  // Non-empty values are added or updated, empty values delete their keys.
  fun updateChannelAttributes(userId: String, attributes: Map<String, String>) {
    // If no channel has been joined, the call does nothing.
    val channelId = rtmChannel?.id ?: return
    val addOrUpdate = attributes.filterValues { it.isNotEmpty() }
    // Each entry records userId as the last updater and the current Clock time.
    val changedAttributes = addOrUpdate.map { (k, v) ->
      RtmChannelAttribute(k, v, userId, Clock.nowMillis())
    }

    // Empty groups become complete(), so the SDK is never called with an empty list. For example,
    // {"a":"1","b":""} adds or updates a and deletes b.
    val changeAttributesSource = if (changedAttributes.isEmpty())
      Completable.complete()
    else Completable.create { emitter ->
      rtmClient?.addOrUpdateChannelAttributes(
        channelId,
        changedAttributes,
        ChannelAttributeOptions(true),
        EmitterCallback(emitter, "addOrUpdateChannelAttributes"))
    }

    val deleteByKeysChannelAttributes = attributes.filterValues { it.isEmpty() }.keys.toList().let { deletedAttributeKeys ->
      if (deletedAttributeKeys.isEmpty())
        Completable.complete()
      else Completable.create { emitter ->
        rtmClient?.deleteChannelAttributesByKeys(
          channelId,
          deletedAttributeKeys,
          ChannelAttributeOptions(true),
          EmitterCallback(emitter, "deleteChannelAttributesByKeys")
        )
      }
    }

    // andThen starts the deletion only after the add or update completes; an error in the first
    // step skips it. The subscription is discarded.
    changeAttributesSource
      .andThen(deleteByKeysChannelAttributes)
      .subscribe().ignoreResult()
  }

  /**
   * Steps run strictly in order. If the attribute fetch fails, the adapter passes null and
   * onAttributesUpdated is not called.
   */
  fun loginAndJoinChannel(channel: String, userId: String): Completable =
    loginClient(userId)
      .andThen(createAndJoinChannel(channel))
      .doOnComplete {
        if (AdLogger.getLogLevel() >= Log.VERBOSE) {
          Log.d(AdLogger.tagOf(this@RtmSession), AdLogger.withThreadName("getChannelAttributes"))
        }
        // The initial snapshot goes through the same callback as live updates.
        rtmClient?.getChannelAttributes(
          channel,
          ResultCallbackAdapter<List<RtmChannelAttribute>> {
            it?.let { attributes -> onAttributesUpdated.invoke(attributes) }
          }
        )
      }

  private fun loginClient(userId: String): Completable =
    if (!enabled) Completable.complete()
    else Completable.create { emitter ->
      val client = RtmClient.createInstance(context, agoraAppId, clientListener)
      // The client is stored right after login starts, before the result arrives; a failed login
      // clears it through doOnError.
      client.login(null, userId, EmitterCallback(emitter, "login"))
      rtmClient = client
    }.subscribeOn(AndroidSchedulers.mainThread())
      .doOnError { rtmClient = null }

  private fun createAndJoinChannel(channelName: String): Completable =
    if (!enabled) Completable.complete()
    else Completable.create { emitter ->
      rtmChannel = rtmClient?.createChannel(channelName, channelListener)?.apply {
        join(EmitterCallback(emitter, "createAndJoinChannel"))
      }
    }.subscribeOn(AndroidSchedulers.mainThread())
      .doOnError { rtmChannel = null }

  // Leaves the channel and logs the client out, so nothing of this session stays in the channel.
  fun logout() {
    // Null callbacks mean neither result is observed.
    rtmChannel?.leave(null)
    rtmClient?.logout(null)
  }

  fun sendMessage(rtcEngine: RtcEngine?, remoteUid: Int, message: String) {
    if (AdLogger.getLogLevel() >= Log.VERBOSE) {
      Log.d(AdLogger.tagOf(this), AdLogger.withThreadName("sendMessage: $message"))
    }

    Completable.create { emitter ->
      if (enabled) {
        // A missing client or channel makes checkNotNull throw inside create, which
        // Completable.create delivers as an error to this subscription.
        checkNotNull(rtmChannel).sendMessage(checkNotNull(rtmClient).createMessage(message), EmitterCallback(emitter, "sendMessage"))
      } else {
        // Without RTM the message goes through the RTC data stream.
        rtcEngine?.sendStreamMessage(remoteUid, message.toByteArray())
        // This path completes at once, whatever sendStreamMessage returns.
        emitter.onComplete()
      }
      }
      .subscribe().ignoreResult()
  }

  /**
   * Adapts a ResultCallback<Void> to a CompletableEmitter. Success completes the emitter, and
   * failure becomes a Throwable whose message is the ErrorInfo text; logTag names the operation in
   * the logs.
   */
  private inner class EmitterCallback(private val emitter: CompletableEmitter, private val logTag: String) :
    ResultCallback<Void> {
    override fun onSuccess(v: Void?) {
      if (AdLogger.getLogLevel() >= Log.VERBOSE) {
        Log.d(AdLogger.tagOf(this@RtmSession), AdLogger.withThreadName("$logTag success"))
      }
      emitter.onComplete()
    }

    override fun onFailure(error: ErrorInfo?) {
      val errMsg = "$error"
      // Failures are logged at a lower level threshold than the verbose success messages.
      if (AdLogger.getLogLevel() >= 1) {
        Log.e(AdLogger.tagOf(this@RtmSession), AdLogger.withThreadName("$logTag error: $errMsg"))
      }
      emitter.onError(Throwable(errMsg))
    }
  }

  /**
   * Folds success and failure into one lambda, with failure reported as null.
   */
  private class ResultCallbackAdapter<T>(
    private val onDone: (T?) -> Unit
  ): ResultCallback<T> {
    override fun onFailure(info: ErrorInfo?) {
      if (AdLogger.getLogLevel() >= 1) {
        Log.e(AdLogger.tagOf(this), AdLogger.withThreadName("onFailure $info"))
      }
      onDone.invoke(null)
    }

    override fun onSuccess(r: T) {
      if (AdLogger.getLogLevel() >= Log.VERBOSE) {
        Log.d(AdLogger.tagOf(this), AdLogger.withThreadName("onSuccess"))
      }
      onDone.invoke(r)
    }
  }
}
