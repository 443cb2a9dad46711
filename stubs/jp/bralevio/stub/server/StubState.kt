// Stand-in for the app's backend and the ID-check service (part of StubServer): the in-memory state
// (users and tokens, posts, follows, blocks, chat rooms, messages, calls, footprints, activities,
// config, ban words, uploads, ID and phone checks, recorded purchases) and its JSON forms.
package jp.bralevio.stub.server

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class StubUser(val id: Long, var uuid: String) {
    var token: String = UUID.randomUUID().toString()
    var nickname: String? = null
    var username: String? = null
    var gender: Int? = null
    var age: Int? = null
    var place: String? = null
    var biography: String? = null
    var profileIcon: String? = null
    var isPrivate = false
    var email: String? = null
    var password: String? = null
    /** Provider ("twitter", "line") to the connected SNS account's id. */
    val sns = HashMap<String, String>()
    var pushNotification = true
    var phoneOn = true
    var videoOn = true
    var mutualChat = false
    var vip = false
    var vipUntil = 0L
    /** Seconds; Long.MAX_VALUE is a permanent ban. */
    var bannedUntil = 0L
    var penaltyCount = 0
    var birthDate: String? = null
    var mobileNumber: String? = null
    var createdAt = 0L
    var lastLoggedinAt = 0L
    var himaId = 0L
    var himaAt = 0L
    var deleted = false
    var captchaRequired = false
    val notifications = HashMap<String, Boolean>()
    val blocked = HashSet<Long>()
    val deviceTokens = ArrayList<String>()
    var idCheckRequest: JsonObject? = null
    var phoneCheckStatus: String? = null
}

class StubPost(val id: Long, val userId: Long, val text: String, val createdAt: Long) {
    var inReplyTo: Long? = null
    var conversationId: Long? = null
    var postType: String? = null
    val attachments = arrayOfNulls<String>(9)
    /** Liker id to like id, in liking order. */
    val likes = LinkedHashMap<Long, Long>()
    var deleted = false
}

class StubRoom(val id: Long, val members: List<Long>, val createdAt: Long) {
    var updatedAt = createdAt
    val hiddenFor = HashSet<Long>()
}

class StubMessage(val id: Long, val roomId: Long, val userId: Long, val type: String, val text: String?, val createdAt: Long) {
    var callType: String? = null
    var attachment: String? = null
    var conferenceCallId: Long? = null
    val readBy = HashSet<Long>()
    val attachmentReadBy = HashSet<Long>()
}

class StubConferenceCall(val id: Long, val roomId: Long?, val callType: String?, val createdAt: Long) {
    var active = true
    val participants = LinkedHashSet<Long>()
}

class StubMatchCall(val id: Long, val userId: Long, val gender: Int?, val lookingFor: Int) {
    var status = "waiting"
    var opponentId: Long? = null
    var conferenceCallId: Long? = null
}

class StubFootprint(val id: Long, val visitorId: Long, val visitedId: Long, var visitedAt: Long)

class StubActivity(val id: Long, val ownerId: Long, val type: String, val actorId: Long?, val createdAt: Long) {
    var fromPostId: Long? = null
    var toPostId: Long? = null
}

class StubState(val baseUrl: String) {
    private val ids = AtomicLong(1)
    fun nextId() = ids.getAndIncrement()
    fun now() = System.currentTimeMillis() / 1000

    val users = LinkedHashMap<Long, StubUser>()
    /** Follower id to followed ids, each with its follow id. */
    val follows = LinkedHashMap<Pair<Long, Long>, Long>()
    /** Requester and target to the request time. */
    val followRequests = LinkedHashMap<Pair<Long, Long>, Long>()
    val posts = LinkedHashMap<Long, StubPost>()
    val rooms = LinkedHashMap<Long, StubRoom>()
    val messages = LinkedHashMap<Long, StubMessage>()
    val conferenceCalls = LinkedHashMap<Long, StubConferenceCall>()
    val matchCalls = LinkedHashMap<Long, StubMatchCall>()
    val footprints = ArrayList<StubFootprint>()
    val activities = ArrayList<StubActivity>()
    val reports = ArrayList<Map<String, String>>()
    /** Call invites: who sent each, to whom, and the push they get (type, room_id, user_nickname). */
    val invites = ArrayList<Map<String, String>>()
    val forgotPasswordMails = ArrayList<String>()
    val uploads = HashMap<String, ByteArray>()
    /** The app config's settings, all values as strings, as the config server sends them. */
    val config = LinkedHashMap<String, String>()
    val banWords = ArrayList<String>()
    val bgms = ArrayList<JsonObject>()
    /** ID-check service: auuid to its user record (birth_date, mobile_number). */
    val identities = LinkedHashMap<String, JsonObject>()
    val idVerifications = LinkedHashMap<Long, JsonObject>()
    val phoneVerifications = LinkedHashMap<Long, JsonObject>()
    /** Phone codes sent by "call" or "sms", by app user uuid. */
    val phoneCodes = HashMap<String, String>()
    /** Purchases recorded by a test's own call: user id to product ids. Nothing else adds to it. */
    val purchases = HashMap<Long, MutableSet<String>>()

    fun userByToken(token: String?) = users.values.firstOrNull { !it.deleted && token != null && it.token == token }

    fun isFollowing(from: Long, to: Long) = follows.containsKey(from to to)

    fun isBlockedBetween(a: Long, b: Long) = users[a]?.blocked?.contains(b) == true || users[b]?.blocked?.contains(a) == true

    fun canSeePosts(viewer: StubUser?, owner: StubUser) = !owner.isPrivate || viewer != null && (owner.id == viewer.id || isFollowing(viewer.id, owner.id))

    fun fileUrl(name: String?) = name?.let { baseUrl + "uploads/" + it }

    fun userJson(u: StubUser, viewer: StubUser?): JsonObject = jsonOf(
        "id" to u.id, "nickname" to u.nickname, "username" to u.username, "gender" to u.gender, "age" to u.age,
        "place" to u.place, "biography" to u.biography,
        "profile_icon" to fileUrl(u.profileIcon), "profile_icon_thumbnail" to fileUrl(u.profileIcon),
        "is_private" to u.isPrivate, "vip" to u.vip, "vip_until" to u.vipUntil, "id_verified" to (u.birthDate != null),
        "created_at" to u.createdAt, "last_loggedin_at" to u.lastLoggedinAt,
        "posts_count" to posts.values.count { it.userId == u.id && !it.deleted },
        "followers_count" to follows.keys.count { it.second == u.id },
        "followings_count" to follows.keys.count { it.first == u.id },
        "following" to (viewer != null && isFollowing(viewer.id, u.id)),
        "followed_by" to (viewer != null && isFollowing(u.id, viewer.id)),
        "follow_pending" to (viewer != null && followRequests.containsKey(viewer.id to u.id)),
        "phone_on" to u.phoneOn, "video_on" to u.videoOn, "mutual_chat" to u.mutualChat,
        "recently_kenta" to (u.penaltyCount > 0)
    ).apply {
        if (viewer?.id == u.id) {
            addProperty("uuid", u.uuid)
            addProperty("email", u.email)
            addProperty("birth_date", u.birthDate)
            addProperty("mobile_number", u.mobileNumber)
            addProperty("twitter_id", u.sns["twitter"])
            addProperty("line_connected", u.sns.containsKey("line"))
            addProperty("push_notification", u.pushNotification)
        }
    }

    fun postJson(p: StubPost, viewer: StubUser?, withParent: Boolean = true): JsonObject = jsonOf(
        "id" to p.id, "text" to p.text, "in_reply_to" to p.inReplyTo, "conversation_id" to (p.conversationId ?: p.id),
        "created_at" to p.createdAt, "user" to users[p.userId]?.let { userJson(it, viewer) },
        "liked" to (viewer != null && p.likes.containsKey(viewer.id)), "likes_count" to p.likes.size,
        "likers" to p.likes.keys.take(3).mapNotNull { users[it] }.map { userJson(it, viewer) },
        "in_reply_to_post_count" to posts.values.count { it.inReplyTo == p.id && !it.deleted },
        "post_type" to p.postType, "reported_count" to reports.count { it["post"] == p.id.toString() }
    ).apply {
        if (withParent) p.inReplyTo?.let { posts[it] }?.takeUnless { it.deleted }?.let { add("in_reply_to_post", postJson(it, viewer, false)) }
        p.attachments.forEachIndexed { i, name ->
            val key = if (i == 0) "attachment" else "attachment_${i + 1}"
            addProperty(key, fileUrl(name))
            addProperty(key + "_thumbnail", fileUrl(name))
        }
    }

    /**
     * The channel name and token are built only from the call id and are not signed the way an
     * Agora token server signs tokens, so the real Agora service would not accept this token.
     */
    fun conferenceCallJson(c: StubConferenceCall) = jsonOf(
        "id" to c.id, "room_id" to c.roomId, "call_type" to c.callType, "active" to c.active,
        "agora_channel" to "conference_${c.id}", "agora_token" to "token_${c.id}", "created_at" to c.createdAt,
        "user_ids" to c.participants.toList()
    )

    fun messageJson(m: StubMessage) = jsonOf(
        "id" to m.id, "room_id" to m.roomId, "user_id" to m.userId, "message_type" to m.type, "type" to m.type,
        "call_type" to m.callType, "text" to (m.text ?: fileUrl(m.attachment)), "created_at" to m.createdAt,
        "attachment" to fileUrl(m.attachment), "attachment_thumbnail" to fileUrl(m.attachment),
        "attachment_read_count" to m.attachmentReadBy.size, "read_count" to m.readBy.size,
        "conference_call" to m.conferenceCallId?.let { conferenceCalls[it] }?.let { conferenceCallJson(it) }
    )

    fun roomJson(r: StubRoom, viewer: StubUser): JsonObject {
        val roomMessages = messages.values.filter { it.roomId == r.id }
        val opponent = r.members.firstOrNull { it != viewer.id }
        return jsonOf(
            "id" to r.id, "created_at" to r.createdAt, "updated_at" to r.updatedAt, "opponent_user_id" to opponent,
            "members" to r.members.mapNotNull { users[it] }.map { userJson(it, viewer) },
            "last_message" to roomMessages.lastOrNull()?.let { messageJson(it) },
            "unread_count" to roomMessages.count { it.userId != viewer.id && viewer.id !in it.readBy }
        )
    }

    fun activityJson(a: StubActivity, viewer: StubUser) = jsonOf(
        "id" to a.id, "created_at" to a.createdAt, "type" to a.type,
        "user" to a.actorId?.let { users[it] }?.let { userJson(it, viewer) },
        "from_post" to a.fromPostId?.let { posts[it] }?.takeUnless { it.deleted }?.let { postJson(it, viewer) },
        "to_post" to a.toPostId?.let { posts[it] }?.takeUnless { it.deleted }?.let { postJson(it, viewer) },
        "followers" to if (a.type == "follow") listOfNotNull(a.actorId?.let { users[it] }).map { userJson(it, viewer) } else null
    )

    fun addActivity(ownerId: Long, type: String, actorId: Long?, fromPostId: Long? = null, toPostId: Long? = null) {
        if (ownerId == actorId) return
        activities.add(StubActivity(nextId(), ownerId, type, actorId, now()).also { it.fromPostId = fromPostId; it.toPostId = toPostId })
    }
}
