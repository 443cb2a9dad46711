// Stand-in for the app's backend (AppApi, ConfigApi under "config/", CommonApi), the presigned-URL
// uploads (under "uploads/") and the ID-check service (UserIdentityApi under "idcheck/"): the JDK's
// HttpServer on 127.0.0.1 whose handler answers each endpoint the app calls from the request and
// the in-memory StubState, in snake_case JSON, with errors as {message, error_code, ban_until},
// and the app's web pages (FAQ, terms, privacy policy) as plain HTML. StubServer.start() starts it
// and gives its base URL; the app's settings point AppConfig at it.
package jp.bralevio.stub.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class StubServer private constructor(private val server: HttpServer) {
    /** "http://127.0.0.1:<port>/": the app server's base URL; AppApi's paths resolve from it. */
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    val configBaseUrl = baseUrl + "config/"
    val idCheckBaseUrl = baseUrl + "idcheck/"
    val state = StubState(baseUrl)

    private class Route(val method: String, pattern: String, val handler: (StubRequest, List<String>) -> Any?) {
        // {id} and {*_id} take digits only, so "v2/users/blocked" is not read as a user id.
        val regex = Regex(pattern.replace(Regex("\\{(id|[a-z_]+_id)\\}"), "(\\\\d+)").replace(Regex("\\{[a-z_]+\\}"), "([^/]+)"))
    }

    private val routes = ArrayList<Route>()
    private fun on(method: String, pattern: String, handler: (StubRequest, List<String>) -> Any?) {
        routes.add(Route(method, pattern, handler))
    }

    /** Records a purchase for a user; only a test calls this. Without it every payment answers unpaid. */
    fun recordPurchase(userId: Long, productId: String) {
        synchronized(state) { state.purchases.getOrPut(userId) { HashSet() }.add(productId) }
    }

    fun shutdown() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val response = dispatch(StubRequest(exchange, baseUrl))
        exchange.responseHeaders.set("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
        exchange.responseBody.use { it.write(response.body) }
    }

    private fun dispatch(request: StubRequest): StubResponse = synchronized(state) {
        for (route in routes) {
            if (route.method != request.method) continue
            val match = route.regex.matchEntire(request.path) ?: continue
            return try {
                when (val result = route.handler(request, match.groupValues.drop(1))) {
                    is StubResponse -> result
                    is JsonObject -> jsonResponse(200, result)
                    else -> jsonResponse(200, JsonObject())
                }
            } catch (e: StubError) {
                jsonResponse(e.status, jsonOf("message" to e.message, "error_code" to e.code, "ban_until" to e.banUntil))
            } catch (e: RuntimeException) {
                jsonResponse(500, jsonOf("message" to e.toString(), "error_code" to 0))
            }
        }
        jsonResponse(404, jsonOf("message" to "no such endpoint", "error_code" to 404))
    }

    // - common checks

    private fun me(r: StubRequest, checkBan: Boolean = true): StubUser {
        val user = state.userByToken(r.token) ?: throw StubError(401, -18, "access token invalid")
        if (checkBan && user.bannedUntil > state.now()) {
            if (user.bannedUntil == Long.MAX_VALUE) throw StubError(403, -20, "user banned")
            throw StubError(403, -21, "user temporarily banned", user.bannedUntil)
        }
        if (user.captchaRequired && r.method != "GET" && !r.path.endsWith("verify_captcha")) throw StubError(403, -29, "captcha required")
        user.lastLoggedinAt = state.now()
        return user
    }

    private fun user(id: String, viewer: StubUser? = null): StubUser {
        val user = id.toLongOrNull()?.let { state.users[it] }?.takeUnless { it.deleted } ?: throw StubError(404, -5, "user not found")
        if (viewer != null && state.isBlockedBetween(viewer.id, user.id)) throw StubError(403, -12, "user blocked")
        return user
    }

    private fun post(id: String): StubPost =
        id.toLongOrNull()?.let { state.posts[it] }?.takeUnless { it.deleted } ?: throw StubError(404, -6, "post not found")

    private fun room(id: String, viewer: StubUser): StubRoom =
        id.toLongOrNull()?.let { state.rooms[it] }?.takeIf { viewer.id in it.members && viewer.id !in it.hiddenFor }
            ?: throw StubError(404, 404, "chat room not found")

    /** The signed form fields: a signature, an api key, a uuid and a timestamp within 10 minutes of the server's time. */
    private fun checkSigned(r: StubRequest) {
        val timestamp = r.long("timestamp") ?: throw StubError(400, -1, "timestamp missing")
        if (r.param("signed_info").isNullOrEmpty() || r.param("api_key").isNullOrEmpty() || r.param("uuid").isNullOrEmpty() ||
            Math.abs(state.now() - timestamp) > 600) throw StubError(400, -1, "bad signature")
    }

    private fun required(r: StubRequest, name: String): String =
        r.param(name)?.takeIf { it.isNotBlank() } ?: throw StubError(400, -1, "$name missing")

    private fun <T> List<T>.page(r: StubRequest, size: Int = 20): List<T> {
        val page = (r.int("page") ?: 0).coerceAtLeast(0)
        return drop(page * size).take(size)
    }

    /** The posts [viewer] may see; a guest (null) sees the public users' posts. */
    private fun visiblePosts(viewer: StubUser?) = state.posts.values.reversed().filter { p ->
        val owner = state.users[p.userId]
        !p.deleted && owner != null && !owner.deleted && (viewer == null || !state.isBlockedBetween(viewer.id, owner.id)) && state.canSeePosts(viewer, owner)
    }

    private fun timeline(r: StubRequest, posts: List<StubPost>, viewer: StubUser?): JsonObject {
        val from = r.long("from_post_id")
        val number = r.int("number") ?: 20
        return jsonOf("posts" to posts.filter { from == null || it.id < from }.take(number).map { state.postJson(it, viewer) })
    }

    private fun follow(from: StubUser, to: StubUser) {
        state.follows[from.id to to.id] = state.nextId()
        state.addActivity(to.id, "follow", from.id)
    }

    private fun like(me: StubUser, p: StubPost) {
        if (p.likes.containsKey(me.id)) return
        p.likes[me.id] = state.nextId()
        state.addActivity(p.userId, "like", me.id, toPostId = p.id)
    }

    private fun usersSearch(user: StubUser?, r: StubRequest): Boolean {
        val criteria = r.json?.getAsJsonObject("user")
        fun matches(value: String?, key: String) =
            criteria?.get(key)?.takeUnless { it.isJsonNull }?.asString?.let { value?.contains(it, true) == true } ?: true
        return user != null && !user.deleted && matches(user.nickname, "nickname") && matches(user.username, "username") && matches(user.biography, "biography") &&
            (criteria?.get("gender")?.takeUnless { g -> g.isJsonNull }?.asInt?.let { g -> g == user.gender } ?: true)
    }

    /** One page of the follows after the cursor that match the search (the search comes before the paging). */
    private fun followList(r: StubRequest, ids: List<Pair<Long, Long>>, viewer: StubUser): JsonObject {
        val from = r.long("from_follow_id")
        val page = ids.filter { (from == null || it.second < from) && usersSearch(state.users[it.first], r) }.take(20)
        return jsonOf("last_follow_id" to page.lastOrNull()?.second, "users" to page.map { state.userJson(state.users[it.first]!!, viewer) })
    }

    private fun login(user: StubUser, uuid: String?): JsonObject {
        user.token = UUID.randomUUID().toString()
        if (!uuid.isNullOrEmpty()) user.uuid = uuid
        return jsonOf("user_id" to user.id, "access_token" to user.token)
    }

    /** The provider and the SNS account's id, which the sign-in stand-ins' tokens carry before their first '-'. */
    private fun snsKey(r: StubRequest): Pair<String, String> {
        val provider = required(r, "provider")
        val token = r.param("access_token")?.takeIf { it.substringBefore('-', "").isNotEmpty() } ?: throw StubError(400, -15, "bad sns credentials")
        return provider to token.substringBefore('-')
    }

    private fun newMessage(room: StubRoom, sender: StubUser, type: String, text: String?): StubMessage {
        val message = StubMessage(state.nextId(), room.id, sender.id, type, text, state.now())
        state.messages[message.id] = message
        room.updatedAt = message.createdAt
        room.hiddenFor.clear()
        return message
    }

    private fun identityJson(auuid: String) = state.identities[auuid]?.let { jsonOf("data" to jsonOf("id" to auuid, "type" to "user", "attributes" to it)) }
        ?: throw StubError(404, 404, "identity not found")

    private fun appUserByUuid(uuid: String?) = state.users.values.firstOrNull { !it.deleted && it.uuid == uuid }

    init {
        // ---- start-up and config ----
        on("GET", "v2/users/timestamp") { r, _ ->
            jsonOf("time" to state.now(), "ip_address" to "127.0.0.1")
        }
        on("GET", "config/api/apps/{app}") { _, _ -> jsonOf("app" to jsonOf("settings" to toJson(state.config.toMap().let { m -> JsonObject().apply { m.forEach { (k, v) -> addProperty(k, v) } } }))) }
        on("GET", "config/api/banned_words") { _, _ -> jsonOf("ban_words" to state.banWords.map { jsonOf("word" to it) }) }
        // The app's web pages that its web screen opens under the base URL, as plain HTML.
        on("GET", "(faq|terms|privacy)") { _, p ->
            val title = mapOf("faq" to "FAQ", "terms" to "Terms of service", "privacy" to "Privacy policy").getValue(p[0])
            StubResponse(200, "text/html; charset=utf-8", "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>".toByteArray())
        }

        // ---- users and accounts ----
        on("POST", "api/v3/users") { r, _ ->
            checkSigned(r)
            val user = StubUser(state.nextId(), required(r, "uuid"))
            user.nickname = required(r, "nickname")
            user.gender = r.int("gender")
            user.age = r.int("age")
            user.place = r.param("place")
            user.biography = r.param("biography")
            user.profileIcon = r.param("profile_icon_filename")
            user.createdAt = state.now()
            user.lastLoggedinAt = user.createdAt
            state.users[user.id] = user
            jsonOf("user_id" to user.id, "access_token" to user.token)
        }
        on("GET", "v2/users/{id}") { r, p ->
            val me = me(r)
            val user = user(p[0], me)
            if (user.id != me.id) {
                val invisible = me.vip && me.notifications["vip_invisible_footprint_mode"] == true
                if (!invisible) {
                    state.footprints.removeAll { it.visitorId == me.id && it.visitedId == user.id }
                    state.footprints.add(StubFootprint(state.nextId(), me.id, user.id, state.now()))
                }
            }
            val self = user.id == me.id
            jsonOf("user" to state.userJson(user, me), "email" to user.email.takeIf { self },
                "twitter_id" to user.sns["twitter"].takeIf { self }, "line_connected" to (self && user.sns.containsKey("line")),
                "push_notification" to (self && user.pushNotification), "banned" to (user.bannedUntil > state.now()),
                "phone_on" to user.phoneOn, "video_on" to user.videoOn, "uuid" to user.uuid.takeIf { self },
                "birth_date" to user.birthDate.takeIf { self })
        }
        on("GET", "v2/users/list_uuid/?") { r, _ ->
            val uuid = required(r, "uuid")
            jsonOf("users" to state.users.values.filter { !it.deleted && it.uuid == uuid }.map { state.userJson(it, it) })
        }
        on("PUT", "v3/users/edit") { r, _ ->
            checkSigned(r)
            val me = me(r)
            me.nickname = required(r, "nickname")
            r.int("gender")?.let { me.gender = it }
            r.param("username")?.let { name ->
                if (state.users.values.any { it.id != me.id && it.username == name }) throw StubError(400, -4, "username taken")
                me.username = name
            }
            r.int("age")?.let { me.age = it }
            r.param("place")?.let { me.place = it }
            r.param("biography")?.let { me.biography = it }
            r.bool("is_private")?.let { me.isPrivate = it }
            r.param("profile_icon_filename")?.let { me.profileIcon = it }
            null
        }
        on("POST", "v1/users/destroy") { r, _ -> me(r, false).deleted = true; null }
        on("POST", "v2/users/login_with_email") { r, _ ->
            val email = required(r, "email")
            val user = state.users.values.firstOrNull { !it.deleted && it.email == email } ?: throw StubError(404, -5, "user not found")
            if (user.password != r.param("password")) throw StubError(400, -11, "incorrect password")
            login(user, r.param("uuid"))
        }
        on("POST", "v2/users/login_update") { r, _ ->
            val me = me(r)
            val email = required(r, "email")
            val password = required(r, "password")
            if (me.password != null && me.password != r.param("current_password")) throw StubError(400, -201, "invalid current password")
            if (password.length < 6) throw StubError(400, -202, "invalid password")
            if (state.users.values.any { it.id != me.id && !it.deleted && it.email == email }) throw StubError(400, -203, "email exists")
            me.email = email
            me.password = password
            null
        }
        on("POST", "v2/users/forgot_password") { r, _ ->
            val email = required(r, "email")
            if (state.users.values.none { !it.deleted && it.email == email }) throw StubError(404, -5, "user not found")
            state.forgotPasswordMails.add(email)
            null
        }
        on("POST", "v2/users/sns/connect") { r, _ ->
            val me = me(r)
            val (provider, id) = snsKey(r)
            if (state.users.values.any { it.id != me.id && !it.deleted && it.sns[provider] == id }) throw StubError(400, -16, "sns already connected")
            me.sns[provider] = id
            null
        }
        on("POST", "v2/users/sns/disconnect") { r, _ ->
            val me = me(r)
            val provider = required(r, "provider")
            if (me.email == null && me.sns.keys.minus(provider).isEmpty()) throw StubError(400, -17, "cannot disconnect the only login")
            me.sns.remove(provider)
            null
        }
        on("POST", "v2/users/sign_in_with_sns") { r, _ ->
            val (provider, id) = snsKey(r)
            val user = state.users.values.firstOrNull { !it.deleted && it.sns[provider] == id } ?: throw StubError(404, -5, "user not found")
            login(user, r.param("uuid"))
        }
        on("POST", "v2/users/{id}/restore") { r, p ->
            checkSigned(r)
            val user = user(p[0])
            if (user.uuid != r.param("uuid")) throw StubError(403, 403, "not an account of this device")
            login(user, null)
        }
        on("POST", "api/v3/users/{id}/reduce_penalty") { r, p ->
            checkSigned(r)
            val me = me(r, false)
            if (p[0].toLongOrNull() != me.id) throw StubError(403, 403, "not your penalty")
            if (me.bannedUntil != Long.MAX_VALUE && me.bannedUntil > state.now()) me.bannedUntil -= 600
            null
        }
        on("POST", "v1/users/device_tokens/new") { r, _ -> me(r).deviceTokens.add(required(r, "device_token")); null }
        on("POST", "v1/users/notification_setting") { r, _ -> me(r).pushNotification = r.int("on") == 1; null }
        on("GET", "v1/users/additonal_notification_setting") { r, _ ->
            val me = me(r)
            val settings = JsonObject()
            listOf("like", "reply", "follow", "chat", "follow_request", "follow_accept", "profile_screenshot", "footprint", "daily_summary")
                .forEach { settings.addProperty("notification_$it", me.notifications[it] ?: true) }
            settings.addProperty("vip_invisible_footprint_mode", me.notifications["vip_invisible_footprint_mode"] ?: false)
            jsonOf("setting" to settings)
        }
        on("POST", "v1/users/additonal_notification_setting") { r, _ ->
            val me = me(r)
            val on = r.int("on") == 1
            when (val mode = required(r, "mode")) {
                "phone_setting" -> me.phoneOn = on
                "video_setting" -> me.videoOn = on
                "mutual_chat" -> me.mutualChat = on
                "vip_invisible_footprint" -> me.notifications["vip_invisible_footprint_mode"] = on
                else -> me.notifications[mode] = on
            }
            null
        }
        on("POST", "v1/users/verify_captcha") { r, _ ->
            val me = me(r)
            if (r.param("token").isNullOrEmpty()) throw StubError(400, -30, "captcha failed")
            me.captchaRequired = false
            null
        }

        // ---- follows, blocks, search, hima, footprints, activities ----
        on("POST", "v2/users/{id}/follow") { r, p ->
            val me = me(r)
            val user = user(p[0], me)
            if (user.isPrivate) {
                state.followRequests[me.id to user.id] = state.now()
                state.addActivity(user.id, "follow_request", me.id)
            } else follow(me, user)
            null
        }
        on("POST", "v2/users/{id}/unfollow") { r, p ->
            val me = me(r)
            val id = user(p[0]).id
            state.follows.remove(me.id to id)
            state.followRequests.remove(me.id to id)
            null
        }
        on("POST", "v2/users/{id}/followers") { r, p ->
            val me = me(r)
            val user = user(p[0], me)
            followList(r, state.follows.entries.filter { it.key.second == user.id }.map { it.key.first to it.value }.reversed(), me)
        }
        on("POST", "v2/users/{id}/followings") { r, p ->
            val me = me(r)
            val user = user(p[0], me)
            followList(r, state.follows.entries.filter { it.key.first == user.id }.map { it.key.second to it.value }.reversed(), me)
        }
        on("GET", "v2/users/follow_requests") { r, _ ->
            val me = me(r)
            val from = r.long("from_timestamp")
            val requests = state.followRequests.entries.filter { it.key.second == me.id && (from == null || it.value < from) }.reversed().take(20)
            jsonOf("last_timestamp" to requests.lastOrNull()?.value, "users" to requests.mapNotNull { state.users[it.key.first] }.map { state.userJson(it, me) })
        }
        on("POST", "v2/users/{user_id}/follow_request") { r, p ->
            val me = me(r)
            val requester = user(p[0])
            state.followRequests.remove(requester.id to me.id) ?: throw StubError(404, 404, "no such follow request")
            if (required(r, "action") == "accept") {
                state.follows[requester.id to me.id] = state.nextId()
                state.addActivity(requester.id, "follow_accepted", me.id)
            }
            null
        }
        on("POST", "v1/users/{id}/block") { r, p ->
            val me = me(r)
            val user = user(p[0])
            me.blocked.add(user.id)
            state.follows.remove(me.id to user.id)
            state.follows.remove(user.id to me.id)
            null
        }
        on("POST", "v2/users/{id}/unblock") { r, p -> me(r).blocked.remove(user(p[0]).id); null }
        on("GET", "v2/users/blocked") { r, _ ->
            val me = me(r)
            jsonOf("users" to me.blocked.mapNotNull { state.users[it] }.page(r).map { state.userJson(it, me) })
        }
        on("GET", "v1/users/search") { r, _ ->
            val me = me(r)
            val now = state.now()
            val users = state.users.values.filter { u ->
                !u.deleted && u.id != me.id && !state.isBlockedBetween(me.id, u.id) &&
                    (r.int("gender")?.let { it < 0 || it == u.gender } ?: true) &&
                    (r.int("from_age")?.let { u.age != null && u.age!! >= it } ?: true) &&
                    (r.int("to_age")?.let { u.age != null && u.age!! <= it } ?: true) &&
                    (r.param("place")?.takeIf { it.isNotEmpty() }?.let { it == u.place } ?: true) &&
                    (r.param("nickname")?.takeIf { it.isNotEmpty() }?.let { u.nickname?.contains(it, true) == true } ?: true) &&
                    (r.param("biography")?.takeIf { it.isNotEmpty() }?.let { u.biography?.contains(it, true) == true } ?: true) &&
                    (r.bool("not_recent_gomimushi") != true || u.penaltyCount == 0) &&
                    (r.bool("recently_created") != true || now - u.createdAt < 7 * 24 * 3600) &&
                    (r.bool("similar_age") != true || me.age == null || u.age == null || Math.abs(me.age!! - u.age!!) <= 5) &&
                    (r.long("from_timestamp")?.let { u.lastLoggedinAt < it } ?: true)
            }.sortedByDescending { it.lastLoggedinAt }
            // A later page carries its cursor (the last user's login time), which replaces the page count.
            jsonOf("users" to (if (r.long("from_timestamp") != null) users.take(20) else users.page(r)).map { state.userJson(it, me) })
        }
        on("POST", "v1/users/hima") { r, _ ->
            val me = me(r)
            me.himaId = state.nextId()
            me.himaAt = state.now()
            null
        }
        on("GET", "v2/users/hima_users") { r, _ ->
            val me = me(r)
            val from = r.long("from_hima_id")
            val users = state.users.values.filter { !it.deleted && it.himaId > 0 && !state.isBlockedBetween(me.id, it.id) && (from == null || it.himaId < from) }
                .sortedByDescending { it.himaId }.take(r.int("number") ?: 20)
            jsonOf("hima_users" to users.map { jsonOf("id" to it.himaId, "user" to state.userJson(it, me)) })
        }
        on("GET", "v2/users/footprints") { r, _ ->
            val me = me(r)
            val visiting = r.param("mode") == "visiting"
            val list = state.footprints.filter { if (visiting) it.visitorId == me.id else it.visitedId == me.id }.reversed()
            val shown = list.page(r, r.int("number") ?: 20)
            jsonOf("footprints" to shown.mapNotNull { f ->
                state.users[if (visiting) f.visitedId else f.visitorId]?.let { jsonOf("id" to f.id, "user" to state.userJson(it, me), "visited_at" to f.visitedAt) }
            })
        }
        on("DELETE", "v2/users/{user_id}/footprints/{footprint_id}") { r, p ->
            val me = me(r)
            if (!state.footprints.removeAll { it.id == p[1].toLongOrNull() && (it.visitorId == me.id || it.visitedId == me.id) })
                throw StubError(404, 404, "footprint not found")
            null
        }
        val activities = { r: StubRequest, _: List<String> ->
            val me = me(r)
            jsonOf("activities" to state.activities.filter { it.ownerId == me.id }.reversed().page(r).map { state.activityJson(it, me) })
        }
        on("GET", "api/v3/users/activities", activities)
        on("GET", "v1/users/activities", activities)

        // ---- ID check and phone check on the app server ----
        on("POST", "v1/users/request_id_check") { r, _ ->
            val me = me(r)
            me.idCheckRequest = jsonOf("id" to state.nextId(), "status" to (me.idCheckRequest?.get("status")?.asString ?: "pending"),
                "uuid" to me.uuid, "verification_mode" to "id_card", "required" to (r.bool("required") ?: false),
                "created_at" to state.now(), "updated_at" to state.now())
            null
        }
        on("GET", "v1/users/id_check_requests") { r, _ -> jsonOf("global_request" to me(r).idCheckRequest) }
        on("POST", "v1/users/create_id_check_activity") { r, _ ->
            val me = me(r)
            state.activities.add(StubActivity(state.nextId(), me.id, "id_check_checking", null, state.now()))
            me.idCheckRequest?.addProperty("status", "checking")
            null
        }
        on("GET", "v1/users/refresh_id_check") { r, _ ->
            val me = me(r)
            val birthDate = state.identities[required(r, "auuid")]?.get("birth_date")?.takeUnless { it.isJsonNull }?.asString
            if (birthDate != null) {
                me.birthDate = birthDate
                me.idCheckRequest?.addProperty("status", "success")
                state.activities.add(StubActivity(state.nextId(), me.id, "id_check_success", null, state.now()))
            }
            null
        }
        on("GET", "v1/users/phone_verification_requests") { r, _ ->
            val me = me(r)
            jsonOf("phone_verification_request" to me.phoneCheckStatus?.let {
                jsonOf("id" to me.id, "status" to it, "uuid" to me.uuid, "verification_mode" to "sms", "required" to true,
                    "created_at" to me.createdAt, "updated_at" to state.now())
            })
        }
        on("POST", "v2/users/refresh_phone_verification") { r, _ ->
            checkSigned(r)
            val me = me(r)
            val number = state.identities[required(r, "auuid")]?.get("mobile_number")?.takeUnless { it.isJsonNull }?.asString
            if (number != null && state.phoneVerifications.values.any { it["uuid"].asString == me.uuid && it["status"].asString == "success" }) {
                me.mobileNumber = number
                me.phoneCheckStatus = "success"
            }
            null
        }

        // ---- payments: unpaid unless a test recorded the purchase ----
        on("POST", "v1/payments/subscribe") { r, _ ->
            checkSignedPayment(r)
            val me = me(r, false)
            val product = required(r, "product_id")
            if (state.purchases[me.id]?.contains(product) != true) throw StubError(402, -1, "no such purchase")
            me.vip = true
            me.vipUntil = state.now() + 30 * 24 * 3600
            null
        }
        on("POST", "v1/payments/refresh_subscription") { r, _ ->
            val me = me(r)
            if (state.purchases[me.id].isNullOrEmpty()) {
                me.vip = false
                me.vipUntil = 0
            }
            null
        }
        on("POST", "v1/payments/buy_unban") { r, _ ->
            checkSignedPayment(r)
            val me = me(r, false)
            if (state.purchases[me.id]?.contains(required(r, "product_id")) != true) throw StubError(402, -1, "no such purchase")
            if (me.bannedUntil != Long.MAX_VALUE) me.bannedUntil = 0
            null
        }

        // ---- posts ----
        on("POST", "v3/posts/new") { r, _ ->
            checkSigned(r)
            val me = me(r)
            val post = StubPost(state.nextId(), me.id, r.param("text") ?: "", state.now())
            post.postType = r.param("post_type")
            r.long("in_reply_to")?.let { parentId ->
                val parent = post(parentId.toString())
                post.inReplyTo = parent.id
                post.conversationId = parent.conversationId ?: parent.id
                state.addActivity(parent.userId, "reply", me.id, fromPostId = post.id, toPostId = parent.id)
            }
            for (i in 0 until 9) post.attachments[i] = r.param(if (i == 0) "attachment_filename" else "attachment_${i + 1}_filename")
            state.posts[post.id] = post
            null
        }
        // The All timeline answers a guest (no token) too, as the app asks for it before sign-up.
        on("GET", "v[12]/posts/timeline") { r, _ -> val me = r.token?.let { me(r) }; timeline(r, visiblePosts(me), me) }
        on("GET", "v[12]/posts/user_timeline") { r, _ ->
            val me = me(r)
            val user = user(required(r, "user_id"), me)
            timeline(r, visiblePosts(me).filter { it.userId == user.id }, me)
        }
        on("GET", "v2/posts/following_timeline") { r, _ ->
            val me = me(r)
            timeline(r, visiblePosts(me).filter { it.userId == me.id || state.isFollowing(me.id, it.userId) }, me)
        }
        on("GET", "v2/posts/tags/{tag}") { r, p ->
            val me = me(r)
            val tag = "#" + java.net.URLDecoder.decode(p[0], "UTF-8")
            timeline(r, visiblePosts(me).filter { it.text.split(Regex("\\s+")).contains(tag) }, me)
        }
        on("GET", "v1/conversations/{id}") { r, p ->
            val me = me(r)
            val root = post(p[0])
            val conversation = root.conversationId ?: root.id
            val posts = visiblePosts(me).filter { it.id == conversation || it.conversationId == conversation }.sortedBy { it.id }
            jsonOf("posts" to posts.page(r).map { state.postJson(it, me) })
        }
        on("GET", "v1/posts/{id}") { r, p -> val me = me(r); jsonOf("post" to state.postJson(post(p[0]), me)) }
        on("GET", "v1/posts/{id}/likers") { r, p ->
            val me = me(r)
            val from = r.long("from_id")
            val likes = post(p[0]).likes.entries.reversed().filter { from == null || it.value < from }.take(20)
            jsonOf("last_id" to likes.lastOrNull()?.value, "users" to likes.mapNotNull { state.users[it.key] }.map { state.userJson(it, me) })
        }
        on("POST", "v1/posts/{id}/like") { r, p -> like(me(r), post(p[0])); null }
        on("POST", "v1/posts/{id}/unlike") { r, p -> post(p[0]).likes.remove(me(r).id); null }
        on("POST", "v2/posts/like") { r, _ -> val me = me(r); r.list("post_ids[]").forEach { like(me, post(it)) }; null }
        on("POST", "v1/posts/{id}/destroy") { r, p ->
            val me = me(r)
            val post = post(p[0])
            if (post.userId != me.id) throw StubError(403, 403, "not your post")
            post.deleted = true
            null
        }
        on("POST", "v1/posts/recommended_tag") { r, _ ->
            val prefix = "#" + (r.param("tag") ?: "").removePrefix("#")
            val counts = state.posts.values.filter { !it.deleted }.flatMap { p -> p.text.split(Regex("\\s+")).filter { it.length > 1 && it.startsWith(prefix) }.distinct() }
                .groupingBy { it.removePrefix("#") }.eachCount()
            jsonOf("tags" to counts.entries.sortedByDescending { it.value }.take(10).map { jsonOf("tag" to it.key, "count" to it.value) })
        }
        on("POST", "v3/posts/{post_id}/report") { r, p ->
            val me = me(r)
            post(p[0])
            state.reports.add(mapOf("reporter" to me.id.toString(), "post" to p[0], "category" to required(r, "category_id"), "reason" to (r.param("reason") ?: "")))
            null
        }
        on("POST", "v3/users/{user_id}/report") { r, p ->
            val me = me(r)
            val user = user(p[0])
            state.reports.add(mapOf("reporter" to me.id.toString(), "user" to user.id.toString(), "category" to required(r, "category_id"), "reason" to (r.param("reason") ?: ""),
                "screenshot_filename" to (r.param("screenshot_filename") ?: "")))
            null
        }

        // ---- uploads ----
        on("GET", "v1/buckets/presigned_urls") { r, _ ->
            me(r)
            jsonOf("presigned_urls" to r.list("file_names[]").map { jsonOf("filename" to it, "url" to state.fileUrl(it)) })
        }
        on("PUT", "uploads/(.+)") { r, p -> state.uploads[p[0]] = r.bytes; null }
        on("GET", "uploads/(.+)") { _, p ->
            val bytes = state.uploads[p[0]] ?: throw StubError(404, 404, "no such file")
            StubResponse(200, "application/octet-stream", bytes)
        }

        // ---- chat ----
        on("POST", "v1/chat_rooms/new") { r, _ ->
            val me = me(r)
            val other = user(required(r, "with_user_id"), me)
            if (other.mutualChat && !(state.isFollowing(me.id, other.id) && state.isFollowing(other.id, me.id)))
                throw StubError(403, -313, "chat needs mutual follow")
            val room = state.rooms.values.firstOrNull { it.members.toSet() == setOf(me.id, other.id) }
                ?: StubRoom(state.nextId(), listOf(me.id, other.id), state.now()).also { state.rooms[it.id] = it }
            room.hiddenFor.remove(me.id)
            jsonOf("room_id" to room.id)
        }
        on("GET", "v2/chat_rooms/{id}") { r, p -> val me = me(r); jsonOf("chat" to state.roomJson(room(p[0], me), me)) }
        on("GET", "v1/chat_rooms") { r, _ ->
            val me = me(r)
            jsonOf("chat_rooms" to state.rooms.values.filter { me.id in it.members && me.id !in it.hiddenFor }
                .sortedByDescending { it.updatedAt }.page(r).map { state.roomJson(it, me) })
        }
        on("GET", "v1/chat_rooms/updated") { r, _ ->
            val me = me(r)
            val since = (r.long("from_time") ?: 0) / 1000
            jsonOf("chat_rooms" to state.rooms.values.filter { me.id in it.members && me.id !in it.hiddenFor && it.updatedAt >= since }
                .sortedByDescending { it.updatedAt }.map { state.roomJson(it, me) })
        }
        on("POST", "v1/chat_rooms/{id}/destroy") { r, p -> val me = me(r); room(p[0], me).hiddenFor.add(me.id); null }
        on("POST", "v3/chat_rooms/{id}/messages/new") { r, p ->
            checkSigned(r)
            val me = me(r)
            val room = room(p[0], me)
            val other = room.members.firstOrNull { it != me.id }
            if (other != null && state.isBlockedBetween(me.id, other)) throw StubError(403, -12, "user blocked")
            val message = newMessage(room, me, required(r, "message_type"), r.param("text"))
            message.callType = r.param("call_type")
            message.attachment = r.param("attachment_file_name")
            if (message.type == "call") {
                val call = StubConferenceCall(state.nextId(), room.id, message.callType, state.now())
                call.participants.add(me.id)
                state.conferenceCalls[call.id] = call
                message.conferenceCallId = call.id
            }
            jsonOf("id" to message.id, "conference_call" to message.conferenceCallId?.let { state.conferenceCallJson(state.conferenceCalls[it]!!) })
        }
        on("GET", "v2/chat_rooms/{id}/messages") { r, p ->
            val me = me(r)
            val room = room(p[0], me)
            val from = r.long("from_id")
            val to = r.long("to_id")
            var list = state.messages.values.filter { it.roomId == room.id && (from == null || it.id > from) && (to == null || it.id < to) }
            if (from == null) list = list.takeLast(50)
            jsonOf("messages" to list.map { state.messageJson(it) })
        }
        on("POST", "v2/chat_rooms/{id}/messages/{message_id}/read") { r, p ->
            val me = me(r)
            val room = room(p[0], me)
            val upTo = p[1].toLongOrNull() ?: throw StubError(404, -8, "message not found")
            state.messages.values.filter { it.roomId == room.id && it.id <= upTo }.forEach { it.readBy.add(me.id) }
            null
        }
        on("POST", "v1/chat_rooms/{id}/attachments_read") { r, p ->
            val me = me(r)
            val room = room(p[0], me)
            r.json?.getAsJsonArray("attachment_msg_ids")?.forEach { id ->
                state.messages[id.asLong]?.takeIf { it.roomId == room.id }?.attachmentReadBy?.add(me.id)
            }
            null
        }
        on("POST", "v1/chat_rooms/{id}/screen_captured") { r, p ->
            val me = me(r)
            newMessage(room(p[0], me), me, "screenshot", null)
            null
        }

        // ---- calls ----
        on("GET", "v1/calls/phone_status/{opponent_id}") { r, p ->
            val me = me(r)
            val user = user(p[0])
            val reachable = !state.isBlockedBetween(me.id, user.id)
            jsonOf("phone_status" to (reachable && user.phoneOn), "video_status" to (reachable && user.videoOn))
        }
        on("POST", "v1/calls/invite") { r, _ ->
            val me = me(r)
            // The app sends the call's conference id as room_id; the push to the invited names the call's kind and chat room.
            val call = state.conferenceCalls[r.long("room_id")] ?: throw StubError(404, 404, "no such call")
            state.invites.add(mapOf("from" to me.id.toString(), "to" to r.list("user_ids[]").joinToString(","), "user_nickname" to me.nickname.orEmpty(),
                "type" to if (call.callType == "vdo") "webrtc_call_video" else "webrtc_call_voice", "room_id" to call.roomId.toString()))
            null
        }
        on("POST", "v1/calls/start_conference_call") { r, _ ->
            val me = me(r)
            val call = state.conferenceCalls[r.long("conference_id")]?.takeIf { it.active } ?: throw StubError(404, 404, "no such call")
            call.participants.add(me.id)
            jsonOf("id" to call.id, "conference_call" to state.conferenceCallJson(call))
        }
        on("POST", "v1/calls/leave_conference_call") { r, _ ->
            val me = me(r)
            val call = state.conferenceCalls[r.long("conference_id")] ?: throw StubError(404, 404, "no such call")
            call.participants.remove(me.id)
            if (call.participants.isEmpty()) call.active = false
            null
        }
        on("GET", "v1/calls/bgm") { r, _ -> me(r); jsonOf("bgm" to state.bgms) }
        on("POST", "v1/calls/match_calls") { r, _ ->
            val me = me(r)
            val lookingFor = r.json?.get("gender")?.asInt ?: throw StubError(400, -1, "gender missing")
            state.matchCalls.values.filter { it.userId == me.id && it.status == "waiting" }.forEach { it.status = "cancelled" }
            val mine = StubMatchCall(state.nextId(), me.id, me.gender, lookingFor)
            state.matchCalls[mine.id] = mine
            state.matchCalls.values.firstOrNull {
                it.status == "waiting" && it.userId != me.id && !state.isBlockedBetween(it.userId, me.id) &&
                    (it.lookingFor < 0 || it.lookingFor == me.gender) && (lookingFor < 0 || state.users[it.userId]?.gender == lookingFor)
            }?.let { other ->
                val call = StubConferenceCall(state.nextId(), null, "match", state.now())
                state.conferenceCalls[call.id] = call
                listOf(mine to other, other to mine).forEach { (a, b) -> a.status = "matched"; a.opponentId = b.userId; a.conferenceCallId = call.id }
            }
            matchCallJson(mine, me)
        }
        on("GET", "v1/calls/match_calls") { r, _ ->
            val me = me(r)
            jsonOf("match_call" to state.matchCalls.values.filter { it.userId == me.id }.map { matchCallJson(it, me)["match_call"] })
        }
        on("GET", "v1/calls/match_calls/{id}") { r, p ->
            val me = me(r)
            matchCallJson(state.matchCalls[p[0].toLongOrNull()]?.takeIf { it.userId == me.id } ?: throw StubError(404, 404, "no such match call"), me)
        }
        on("DELETE", "v1/calls/match_calls/{id}") { r, p ->
            val me = me(r)
            (state.matchCalls[p[0].toLongOrNull()]?.takeIf { it.userId == me.id } ?: throw StubError(404, 404, "no such match call")).status = "cancelled"
            null
        }

        // ---- the ID-check service (UserIdentityApi) ----
        on("GET", "idcheck/apis/v1/users/{auuid}") { _, p -> identityJson(p[0]) }
        on("POST", "idcheck/apis/v1/users") { r, _ ->
            val auuid = required(r, "auuid")
            state.identities.getOrPut(auuid) { jsonOf("auuid" to auuid, "birth_date" to null, "mobile_number" to null) }
            identityJson(auuid)
        }
        on("POST", "idcheck/apis/v1/apps/{app}/users/{auuid}/id_verifications") { r, p ->
            val identity = identityJson(p[1]).getAsJsonObject("data").getAsJsonObject("attributes")
            val birthDate = required(r, "id_verification[birth_date]")
            // An automatic review: a card image and a date in yyyy-MM-dd form pass.
            val ok = (r.files["id_verification[card_image]"] ?: 0) > 0 && Regex("\\d{4}-\\d{2}-\\d{2}").matches(birthDate)
            if (ok) identity.addProperty("birth_date", birthDate)
            val id = state.nextId()
            state.idVerifications[id] = jsonOf("status" to if (ok) "success" else "failed", "card_type" to r.param("id_verification[card_type]"),
                "birth_date" to birthDate, "uuid" to r.param("id_verification[uuid]"))
            jsonOf("data" to jsonOf("id" to id, "type" to "id_verification", "attributes" to state.idVerifications[id]))
        }
        on("GET", "idcheck/apis/v1/apps/{app}/users/{auuid}/id_verifications/{id}") { _, p ->
            val v = state.idVerifications[p[2].toLongOrNull()] ?: throw StubError(404, 404, "no such verification")
            jsonOf("data" to jsonOf("id" to p[2], "type" to "id_verification", "attributes" to v))
        }
        on("POST", "idcheck/apis/v1/apps/{app}/users/{auuid}/phone_verifications") { r, p ->
            identityJson(p[1])
            val uuid = required(r, "phone_verification[uuid]")
            val number = required(r, "phone_verification[mobile_number]")
            val id = state.nextId()
            state.phoneVerifications[id] = jsonOf("status" to "pending", "uuid" to uuid, "mobile_number" to number, "auuid" to p[1])
            appUserByUuid(uuid)?.phoneCheckStatus = "pending"
            jsonOf("data" to jsonOf("id" to id, "type" to "phone_verification", "attributes" to state.phoneVerifications[id]))
        }
        on("GET", "idcheck/apis/v1/apps/{app}/users/{auuid}/phone_verifications/{id}") { _, p ->
            val v = state.phoneVerifications[p[2].toLongOrNull()] ?: throw StubError(404, 404, "no such verification")
            jsonOf("data" to jsonOf("id" to p[2], "type" to "phone_verification", "attributes" to v))
        }
        on("GET", "idcheck/apis/v1/apps/{app}/phone_verifications/(call|sms)") { r, _ ->
            val uuid = required(r, "uuid")
            if (state.phoneVerifications.values.none { it["uuid"].asString == uuid }) throw StubError(404, 404, "no phone number submitted")
            state.phoneCodes[uuid] = (1000 + java.security.SecureRandom().nextInt(9000)).toString()
            null
        }
        on("POST", "idcheck/apis/v1/apps/{app}/phone_verifications/submit") { r, _ ->
            val uuid = required(r, "uuid")
            if (state.phoneCodes[uuid] == null || state.phoneCodes[uuid] != r.param("code")) throw StubError(400, -332, "verification code wrong")
            state.phoneCodes.remove(uuid)
            val v = state.phoneVerifications.values.last { it["uuid"].asString == uuid }
            v.addProperty("status", "success")
            state.identities[v["auuid"].asString]?.add("mobile_number", v["mobile_number"])
            appUserByUuid(uuid)?.let { it.phoneCheckStatus = "success"; it.mobileNumber = v["mobile_number"].asString }
            null
        }
    }

    private fun checkSignedPayment(r: StubRequest) {
        val timestamp = r.long("timestamp") ?: throw StubError(400, -1, "timestamp missing")
        if (r.param("signed_info").isNullOrEmpty() || r.param("receipt_data").isNullOrEmpty() || Math.abs(state.now() - timestamp) > 600)
            throw StubError(400, -1, "bad signature")
    }

    private fun matchCallJson(m: StubMatchCall, viewer: StubUser) = jsonOf(
        "match_call" to jsonOf("id" to m.id, "status" to m.status, "gender" to m.gender, "looking_for_gender" to m.lookingFor,
            "user" to state.users[m.userId]?.let { state.userJson(it, viewer) },
            "opponent" to m.opponentId?.let { state.users[it] }?.let { state.userJson(it, viewer) }),
        "conference_call" to m.conferenceCallId?.let { state.conferenceCalls[it] }?.let { state.conferenceCallJson(it) }
    )

    companion object {
        /** Starts a server on 127.0.0.1 with the default config, ban words and BGM list. */
        fun start(): StubServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            val stub = StubServer(server)
            server.createContext("/") { stub.handle(it) }
            server.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            server.start()
            stub.state.config.putAll(mapOf("is_maintenanced" to "0", "latest_android_version" to "0", "five_ad_showing_percent" to "50",
                "minimum_android_app_version_required" to "0.0.0", "minimum_android_version_supported" to "0", "is_on_bulk_likes" to "1",
                "maintenance_features" to ""))
            stub.state.banWords.add("forbiddenword")
            for ((i, title) in listOf("Morning", "Night").withIndex()) {
                val name = "bgm/${i + 1}.mp3"
                stub.state.uploads[name] = ByteArray(16) { i.toByte() }
                stub.state.bgms.add(jsonOf("id" to (i + 1), "title" to title, "music_url" to stub.state.fileUrl(name), "order" to i))
            }
            return stub
        }
    }
}
