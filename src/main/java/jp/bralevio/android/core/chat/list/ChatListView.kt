/*
 * Declares the chat list screen's actions as a Presenter. Implementers supply the abstract
 * actions, and the default methods map list events onto them: refresh reloads from offset 0, and
 * loadPage passes its page number through unchanged as the offset.
 */
package jp.bralevio.android.core.chat.list

import android.content.Context
import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.realm.ChatRoom

interface ChatListView : Presenter {

    fun openMatchCall()

    fun deleteRoomByLongPress(chatRoom: ChatRoom)

    fun showProfile(userId: Long)

    fun startCall(context: Context, userId: Long)

    fun startMatchCall()

    fun deleteRoom(chatRoom: ChatRoom)
    /**
     * Receives whatever number loadPage is given as its offset, with no conversion.
     */
    fun loadRooms(offset: Int)

    // The list screen's names for the actions above.
    override fun loadPage(page: Int) = loadRooms(page)
    fun refresh() = loadRooms(0)
    fun onItemLongClick(chatRoom: ChatRoom) = deleteRoomByLongPress(chatRoom)
    fun onProfileIconClick(userId: Long) = showProfile(userId)
    fun onDeleteButtonClick(chatRoom: ChatRoom) = deleteRoom(chatRoom)
    fun onMatchCallButtonClick() = startMatchCall()
}
