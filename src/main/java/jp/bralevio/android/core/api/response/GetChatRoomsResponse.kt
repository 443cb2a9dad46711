/*
 * Wraps a list of ChatRoom, empty when not supplied.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.ChatRoom

class GetChatRoomsResponse(val chatRooms: List<ChatRoom> = emptyList())
