/*
 * Wraps one optional ChatRoom under the name chat.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.ChatRoom

class GetChatRoomResponse(val chat: ChatRoom? = null)
