// Stand-in for the Agora RTM SDK client: channels, their members, messages and attributes live in
// this process, so clients that join the same channel see each other's joins, messages and
// attribute changes. Callbacks run on the calling thread. No network.
package io.agora.rtm

import android.content.Context

class RtmClient private constructor(private val listener: RtmClientListener) {
    internal var userId: String? = null
        private set

    /**
     * The token is ignored here, whereas the SDK checks it when the project requires tokens.
     */
    fun login(token: String?, userId: String, callback: ResultCallback<Void>?) {
        if (userId.isBlank()) {
            callback?.onFailure(ErrorInfo(ERR_INVALID_ARGUMENT, "invalid user id"))
            return
        }
        this.userId = userId
        listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS)
        callback?.onSuccess(null)
    }

    /**
     * Unlike the SDK, which reports a disconnected state to onConnectionStateChanged on logout,
     * this stub calls no listener method and leaves the client's channels joined.
     */
    fun logout(callback: ResultCallback<Void>?) {
        userId = null
        callback?.onSuccess(null)
    }

    fun createChannel(channelId: String, listener: RtmChannelListener): RtmChannel? =
        if (userId == null || channelId.isEmpty()) null else RtmChannel(this, channelId, listener)

    fun createMessage(text: String): RtmMessage = RtmMessage(text)

    fun addOrUpdateChannelAttributes(
        channelId: String,
        attributes: List<RtmChannelAttribute>,
        options: ChannelAttributeOptions,
        callback: ResultCallback<Void>?
    ) = changeAttributes(channelId, options, callback) { store ->
        attributes.forEach { store[it.key] = it }
    }

    fun deleteChannelAttributesByKeys(
        channelId: String,
        keys: List<String>,
        options: ChannelAttributeOptions,
        callback: ResultCallback<Void>?
    ) = changeAttributes(channelId, options, callback) { store ->
        keys.forEach { store.remove(it) }
    }

    fun getChannelAttributes(channelId: String, callback: ResultCallback<List<RtmChannelAttribute>>?) {
        if (userId == null) {
            callback?.onFailure(ErrorInfo(ERR_NOT_LOGGED_IN, "not logged in"))
            return
        }
        callback?.onSuccess(channel(channelId).attributes.values.toList())
    }

    private fun changeAttributes(
        channelId: String,
        options: ChannelAttributeOptions,
        callback: ResultCallback<Void>?,
        change: (MutableMap<String, RtmChannelAttribute>) -> Unit
    ) {
        if (userId == null) {
            callback?.onFailure(ErrorInfo(ERR_NOT_LOGGED_IN, "not logged in"))
            return
        }
        val channel = channel(channelId)
        change(channel.attributes)
        callback?.onSuccess(null)
        if (options.enableNotificationToChannelMembers) {
            val list = channel.attributes.values.toList()
            channel.members.toList().forEach { it.listener.onAttributesUpdated(list) }
        }
    }

    internal class Channel {
        val members = mutableListOf<RtmChannel>()
        val attributes = LinkedHashMap<String, RtmChannelAttribute>()
    }

    companion object {
        private const val ERR_INVALID_ARGUMENT = 3
        private const val ERR_NOT_LOGGED_IN = 102
        private const val CONNECTION_STATE_CONNECTED = 3
        private const val CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2
        private val channels = HashMap<String, Channel>()

        internal fun channel(id: String): Channel = synchronized(channels) { channels.getOrPut(id) { Channel() } }

        @JvmStatic
        fun createInstance(context: Context, appId: String, listener: RtmClientListener): RtmClient {
            require(appId.isNotEmpty()) { "appId is empty" }
            return RtmClient(listener)
        }
    }
}
