/*
 * Maps a chat-room list response to its room list; fetchAllChatRooms applies it before saving the
 * rooms.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.functions.Function
import jp.bralevio.android.core.api.response.GetChatRoomsResponse
import jp.bralevio.android.core.model.realm.ChatRoom

object ChatRoomsExtractor : Function<GetChatRoomsResponse, List<ChatRoom>> {
    override fun apply(it: GetChatRoomsResponse): List<ChatRoom> {
        return it.chatRooms
    }
}
