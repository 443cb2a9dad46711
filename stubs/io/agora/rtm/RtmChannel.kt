// Stand-in for the Agora RTM SDK channel: joining adds the client to the in-process channel that
// RtmClient keeps; messages go to every other member.
package io.agora.rtm

class RtmChannel internal constructor(
    private val client: RtmClient,
    val id: String,
    internal val listener: RtmChannelListener
) {
    private val member get() = RtmChannelMember(client.userId, id)

    /**
     * Callbacks here run at once on the calling thread, inside join itself; the RTM SDK reports
     * results and member events later, on its own callback thread.
     */
    fun join(callback: ResultCallback<Void>?) {
        val channel = RtmClient.channel(id)
        if (this in channel.members) {
            callback?.onFailure(ErrorInfo(ERR_ALREADY_JOINED, "already joined"))
            return
        }
        val others = channel.members.toList()
        channel.members += this
        callback?.onSuccess(null)
        others.forEach { it.listener.onMemberJoined(member) }
        (others + this).forEach { it.listener.onMemberCountUpdated(channel.members.size) }
    }

    fun leave(callback: ResultCallback<Void>?) {
        val channel = RtmClient.channel(id)
        if (!channel.members.remove(this)) {
            callback?.onFailure(ErrorInfo(ERR_NOT_JOINED, "not in channel"))
            return
        }
        callback?.onSuccess(null)
        channel.members.toList().forEach {
            it.listener.onMemberLeft(member)
            it.listener.onMemberCountUpdated(channel.members.size)
        }
    }

    fun sendMessage(message: RtmMessage, callback: ResultCallback<Void>?) {
        val channel = RtmClient.channel(id)
        if (this !in channel.members) {
            callback?.onFailure(ErrorInfo(ERR_NOT_JOINED, "not in channel"))
            return
        }
        channel.members.filter { it !== this }.forEach { it.listener.onMessageReceived(message, member) }
        callback?.onSuccess(null)
    }

    private companion object {
        const val ERR_ALREADY_JOINED = 6
        const val ERR_NOT_JOINED = 5
    }
}
