/*
 * Declares, without implementing, the storage operations for chat data: messages, chat rooms and
 * drafts, users, ban words and background music entries. Writes go through save and saveAll for
 * values of the type parameter T, and through id-keyed deletes and updates. Single lookups return
 * nullable results, and observeMessages gives a change signal so callers can re-read after writes.
 */
package jp.bralevio.android.core.store

import io.reactivex.Observable
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.ChatRoomDraft
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User

abstract class DataStore<T> {
  abstract fun deleteMessage(id: Long)

  abstract fun clearAll()

  abstract fun save(item: T)

  /**
   * Accepts a list of any subtype of T.
   */
  abstract fun <E : T> saveAll(items: List<E>)

  abstract fun deleteChatRoom(roomId: Long)

  abstract fun deactivateConferenceCall(id: Long)

  abstract fun countMessages(roomId: Long, userId: Long): Pair<Long, Long>

  abstract fun loadBgms(): List<Bgm>

  /**
   * Emits Unit on each change, so subscribers can react to a change but get no data about what
   * changed.
   */
  abstract fun observeMessages(roomId: Long): Observable<Unit>

  /**
   * These lookups return nullable or list results, so callers must handle a missing room, user or
   * draft.
   */
  abstract fun findChatRoom(roomId: Long): ChatRoom?
  abstract fun getChatRoomByOpponentId(userId: Long): ChatRoom?
  abstract fun getDraft(roomId: Long): ChatRoomDraft?
  abstract fun findChatRooms(userId: Long): List<ChatRoom>
  abstract fun countChatRooms(): Long

  /**
   * limit caps how many messages are returned for the room.
   */
  abstract fun getMessages(roomId: Long, limit: Long): List<Message>

  abstract fun findMessage(id: Long): Message?

  abstract fun getSentReadMessages(roomId: Long, ascending: Boolean): Message?

  abstract fun getUser(userId: Long): User?

  abstract fun updateMessage(id: Long, transform: (Message) -> Message)

  /**
   * Answers whether the room holds a message from anyone other than userId.
   */
  abstract fun hasMessageFromUser(roomId: Long, userId: Long): Boolean

  abstract fun containsBanWord(text: String): Boolean

  /**
   * The replace methods take the full new list of ban words or BGMs.
   */
  abstract fun replaceBanWords(banWords: List<BanWord>)

  abstract fun replaceBgms(bgms: List<Bgm>)
}
