package jp.bralevio.android.core.chat.list

import android.content.Context
import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.realm.ChatRoom

/**
 * Actions the chat list screen can perform, such as opening a room, calling or deleting.
 */
internal interface ChatListView : Presenter {

    fun reload()

    fun openRoom(chatRoom: ChatRoom)

    fun showProfile(userId: Long)

    fun startCall(context: Context, userId: Long)

    fun startMatchCall()

    fun deleteRoom(chatRoom: ChatRoom)
}
