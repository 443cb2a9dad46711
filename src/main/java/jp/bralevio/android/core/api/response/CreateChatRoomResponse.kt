/*
 * Holds the id of a created chat room, zero when not supplied.
 */
package jp.bralevio.android.core.api.response

class CreateChatRoomResponse(val roomId: Long = 0)
