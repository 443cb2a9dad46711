/*
 * Maps a chat-room response to its room in RxJava chains, throwing when the room is null.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.functions.Function
import jp.bralevio.android.core.api.response.GetChatRoomResponse
import jp.bralevio.android.core.model.realm.ChatRoom

object ChatRoomExtractor : Function<GetChatRoomResponse, ChatRoom> {
    override fun apply(it: GetChatRoomResponse): ChatRoom {
        return it.chat!!
    }
}
