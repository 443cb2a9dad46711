/*
 * Reads the same room list as ChatRoomsExtractor; refreshChatRooms applies it to the refresh
 * response before saving.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.functions.Function
import jp.bralevio.android.core.api.response.GetChatRoomsResponse
import jp.bralevio.android.core.model.realm.ChatRoom

object RefreshedChatRoomsExtractor : Function<GetChatRoomsResponse, List<ChatRoom>> {
    override fun apply(it: GetChatRoomsResponse): List<ChatRoom> {
        return it.chatRooms
    }
}
