package jp.bralevio.android.core.store

import io.reactivex.Observable
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.ChatRoomDraft
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User

/**
 * Storage contract. save and saveAll take T or a subtype of it. The other members work on the
 * concrete models.
 */
abstract class DataStore<T> {
  abstract fun deleteMessage(id: Long)

  abstract fun clearAll()

  abstract fun save(item: T)

  abstract fun <E : T> saveAll(items: List<E>)

  abstract fun deleteChatRoom(roomId: Long)

  abstract fun deleteBgm(id: Long)

  abstract fun getRange(start: Long, count: Long): Pair<Long, Long>

  abstract fun getBgms(): List<Bgm>

  /**
   * Emits Unit or null, so subscribers can react to a change but get no data about what changed.
   */
  abstract fun observeChanges(roomId: Long): Observable<Unit?>

  abstract fun findChatRoom(roomId: Long): ChatRoom?
  abstract fun findChatRoomOrNull(roomId: Long): ChatRoom?
  abstract fun findDraft(roomId: Long): ChatRoomDraft?
  abstract fun findChatRooms(userId: Long): List<ChatRoom>

  abstract fun findMessages(roomId: Long, startAt: Long): List<Message>

  abstract fun findMessage(id: Long): Message?

  abstract fun findLastMessage(userId: Long, includeHidden: Boolean): Message?

  abstract fun findUser(userId: Long): User?

  abstract fun updateMessage(id: Long, transform: (Message) -> Message)

  /**
   * Answers whether userId belongs to the room with roomId.
   */
  abstract fun isRoomMember(roomId: Long, userId: Long): Boolean

  abstract fun containsBanWord(text: String): Boolean

  abstract fun saveBanWords(banWords: List<BanWord>)

  abstract fun saveBgms(bgms: List<Bgm>)
}
