/*
 * Provides chat persistence on Realm: each call opens a Realm instance from the given
 * configuration, runs a query or a write transaction, and closes it again. Reads go through
 * queryOne and queryList, which copy results out with copyFromRealm so callers get unmanaged
 * objects that stay usable after the instance closes. Writes go through executeUnit, so each
 * method's changes commit together or not at all. observeMessages is the one method that keeps a
 * Realm open past the call, until its subscriber cancels.
 */
package jp.bralevio.android.core.store

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.ChatRoomDraft
import jp.bralevio.android.core.model.realm.ConferenceCall
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User

class RealmChatStore(private val realmConfig: RealmConfiguration) : DataStore<RealmModel>() {

    /**
     * `use` closes the Realm when worker returns or throws, so any managed object returned from
     * worker would be invalid afterwards; that is why the read helpers copy results first.
     */
    private inline fun <T> execute(worker: (Realm) -> T): T {
        return Realm.getInstance(realmConfig).use(worker)
    }

    /**
     * executeTransaction commits when worker returns, and cancels the whole transaction and
     * rethrows if worker throws.
     */
    private inline fun executeUnit(crossinline worker: (Realm) -> Unit) {
        execute { it.executeTransaction { realm -> worker(realm) } }
    }

    /**
     * Returns null when nothing matches; a match is copied before the Realm closes.
     */
    private inline fun <reified E : RealmModel> queryOne(
        crossinline builder: (Realm) -> RealmQuery<E>
    ): E? {
        return execute { realm ->
            builder(realm).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    private inline fun <reified E : RealmModel> queryList(
        crossinline builder: (Realm) -> RealmQuery<E>
    ): List<E> {
        return execute { realm ->
            realm.copyFromRealm(builder(realm).findAll())
        }
    }

    /**
     * BanWord and Bgm rows are not deleted here; those tables are only replaced through
     * replaceBanWords and replaceBgms.
     */
    override fun clearAll() {
        executeUnit { realm ->
            realm.delete(User::class.java)
            realm.delete(Message::class.java)
            realm.delete(ChatRoom::class.java)
            realm.delete(ChatRoomDraft::class.java)
            realm.delete(ConferenceCall::class.java)
        }
    }

    /**
     * insertOrUpdate overwrites an existing row with the same primary key instead of adding a
     * second one.
     */
    override fun save(item: RealmModel) {
        executeUnit { it.insertOrUpdate(item) }
    }

    override fun <E : RealmModel> saveAll(items: List<E>) {
        executeUnit { it.insertOrUpdate(items) }
    }

    /**
     * Changes a detached copy and writes it back under the same id; an unknown id leaves the store
     * unchanged.
     */
    override fun deactivateConferenceCall(id: Long) {
        executeUnit { realm ->
            realm.where(ConferenceCall::class.java)
                .equalTo("id", id)
                .findFirst()
                ?.let { call ->
                    val copy = realm.copyFromRealm(call)
                    copy.active = false
                    realm.insertOrUpdate(copy)
                }
        }
    }

    /**
     * Messages, room and draft go in one transaction, matching the draft by the room's id.
     */
    override fun deleteChatRoom(roomId: Long) {
        executeUnit { realm ->
            realm.where(Message::class.java).equalTo("roomId", roomId).findAll().deleteAllFromRealm()
            realm.where(ChatRoom::class.java).equalTo("id", roomId).findAll().deleteAllFromRealm()
            realm.where(ChatRoomDraft::class.java).equalTo("id", roomId).findAll().deleteAllFromRealm()
        }
    }

    override fun deleteMessage(id: Long) {
        executeUnit { realm ->
            realm.where(Message::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
        }
    }

    /**
     * Returns the room's total message count paired with the count from userId; for example, 10
     * messages with 3 from the user gives (10, 3).
     */
    override fun countMessages(roomId: Long, userId: Long): Pair<Long, Long> {
        return execute { realm ->
            val roomCount = realm.where(Message::class.java)
                .equalTo("roomId", roomId)
                .count()
            val userCount = realm.where(Message::class.java)
                .equalTo("roomId", roomId)
                .equalTo("userId", userId)
                .count()
            roomCount to userCount
        }
    }

    /**
     * The sort on "order" is ascending by default.
     */
    override fun loadBgms(): List<Bgm> {
        return execute { realm ->
            realm.copyFromRealm(realm.where(Bgm::class.java).findAll().sort("order"))
        }
    }

    /**
     * Async queries and change listeners need a looper thread, so the Realm is opened and the
     * listener registered on the main thread. Each later change to the room's messages emits one
     * Unit, and cancelling removes the listener before closing the Realm that the results depend
     * on.
     */
    override fun observeMessages(roomId: Long): Observable<Unit> {
        return Observable.create<Unit> { subscriber ->
            val realm = Realm.getInstance(realmConfig)
            val results = realm.where(Message::class.java).equalTo("roomId", roomId).findAllAsync()
            val listener = RealmChangeListener<RealmResults<Message>> {
                subscriber.onNext(Unit)
            }
            results.addChangeListener(listener)
            subscriber.setCancellable {
                results.removeChangeListener(listener)
                realm.close()
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            // drop the first notification, which only reports the initial async load
            .skip(1)
    }

    override fun findChatRoom(roomId: Long): ChatRoom? {
        return queryOne { it.where(ChatRoom::class.java).equalTo("id", roomId) }
    }

    override fun getChatRoomByOpponentId(userId: Long): ChatRoom? {
        return queryOne { it.where(ChatRoom::class.java).equalTo("opponentUserId", userId) }
    }

    override fun getDraft(roomId: Long): ChatRoomDraft? {
        return queryOne { it.where(ChatRoomDraft::class.java).equalTo("id", roomId) }
    }

    /**
     * Matches rooms by opponentUserId and returns the most recently updated first.
     */
    override fun findChatRooms(userId: Long): List<ChatRoom> {
        return queryList {
            it.where(ChatRoom::class.java)
                .equalTo("opponentUserId", userId)
                .sort("updatedAt", Sort.DESCENDING)
        }
    }

    override fun countChatRooms(): Long = execute { it.where(ChatRoom::class.java).count() }

    /**
     * Returns at most limit messages, newest first; for example, 50 stored with limit 20 gives the
     * 20 most recent.
     */
    override fun getMessages(roomId: Long, limit: Long): List<Message> {
        return queryList {
            it.where(Message::class.java)
                .equalTo("roomId", roomId)
                .sort("createdAt", Sort.DESCENDING)
                .limit(limit)
        }
    }

    override fun findMessage(id: Long): Message? {
        return queryOne { it.where(Message::class.java).equalTo("id", id) }
    }

    /**
     * With ascending true this yields the oldest sent-and-read message, otherwise the newest; null
     * when none qualify.
     */
    override fun getSentReadMessages(roomId: Long, ascending: Boolean): Message? {
        return queryOne {
            it.where(Message::class.java)
                .equalTo("roomId", roomId)
                .equalTo("isSent", true)
                .equalTo("isRead", true)
                .sort("createdAt", if (ascending) Sort.ASCENDING else Sort.DESCENDING)
        }
    }

    override fun getUser(userId: Long): User? {
        return queryOne { it.where(User::class.java).equalTo("id", userId) }
    }

    /**
     * True when the room holds at least one message whose userId differs from the given one.
     */
    override fun hasMessageFromUser(roomId: Long, userId: Long): Boolean {
        return execute { realm ->
            realm.where(Message::class.java)
                .equalTo("roomId", roomId)
                .notEqualTo("userId", userId)
                .count() > 0
        }
    }

    /**
     * Loads every ban word and does a case-sensitive substring check, skipping null words; for
     * example, "ab" matches "xaby".
     */
    override fun containsBanWord(text: String): Boolean {
        return queryList<BanWord> { it.where(BanWord::class.java) }.any { banWord ->
            banWord.word?.let { text.contains(it) } == true
        }
    }

    /**
     * Delete and insert share one transaction, so readers never see an empty ban word table.
     */
    override fun replaceBanWords(banWords: List<BanWord>) {
        executeUnit { realm ->
            realm.delete(BanWord::class.java)
            realm.insert(banWords)
        }
    }

    /**
     * Replaces all Bgm rows within one transaction, in the same way as the ban words.
     */
    override fun replaceBgms(bgms: List<Bgm>) {
        executeUnit { realm ->
            realm.delete(Bgm::class.java)
            realm.insert(bgms)
        }
    }

    /**
     * The `!!` throws when no message has this id, which cancels the transaction and leaves the
     * store unchanged.
     */
    override fun updateMessage(id: Long, transform: (Message) -> Message) {
        executeUnit { realm ->
            // replace the stored message with the updated detached copy
            val managed = realm.where(Message::class.java).equalTo("id", id).findFirst()!!
            val message = realm.copyFromRealm(managed)
            // The old object is deleted before the new one is inserted, so `transform` may return a
            // message with a different primary key without leaving the old row behind. Delete and
            // insert share one transaction, so other readers never see the message missing.
            managed.deleteFromRealm()
            realm.insertOrUpdate(transform(message))
        }
    }
}
