/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one endpoint to an RxJava
 * Single that carries a parsed response, or to a Completable when only success or failure matters.
 * Nothing runs in the interface itself: Retrofit builds the implementation, and no request is sent
 * until the returned Single or Completable is subscribed. Lists are paged either by a page number
 * starting at START_PAGE or by a cursor id or timestamp. Several writes carry the same uuid,
 * timestamp, api_key and signed_info parts, which the caller computes and this interface only
 * forwards.
 */
package jp.bralevio.android.core.api

import io.reactivex.Completable
import io.reactivex.Single

import jp.bralevio.android.core.api.request.LoginEmailUserRequest
import jp.bralevio.android.core.api.request.LoginSnsUserRequest
import jp.bralevio.android.core.api.request.MatchCallRequest
import jp.bralevio.android.core.api.request.ReadAttachmentRequest
import jp.bralevio.android.core.api.request.SearchUsersRequest
import jp.bralevio.android.core.api.response.AdditionalSettingsResponse
import jp.bralevio.android.core.api.response.CreateChatRoomResponse
import jp.bralevio.android.core.api.response.CreateUserResponse
import jp.bralevio.android.core.api.response.GetBgmsResponse
import jp.bralevio.android.core.api.response.GetCallStatusResponse
import jp.bralevio.android.core.api.response.GetChatRoomResponse
import jp.bralevio.android.core.api.response.GetChatRoomsResponse
import jp.bralevio.android.core.api.response.GetFollowRequestsResponse
import jp.bralevio.android.core.api.response.GetFollowUsersResponse
import jp.bralevio.android.core.api.response.GetFootprintsResponse
import jp.bralevio.android.core.api.response.GetHimaUsersResponse
import jp.bralevio.android.core.api.response.GetMessagesResponse
import jp.bralevio.android.core.api.response.GetPostLikersResponse
import jp.bralevio.android.core.api.response.GetPostResponse
import jp.bralevio.android.core.api.response.GetPostTagsResponse
import jp.bralevio.android.core.api.response.GetPostsResponse
import jp.bralevio.android.core.api.response.GetPresignedUrlsResponse
import jp.bralevio.android.core.api.response.GetUserActivitiesResponse
import jp.bralevio.android.core.api.response.GetUserResponse
import jp.bralevio.android.core.api.response.GetUserTimestampResponse
import jp.bralevio.android.core.api.response.GetUsersResponse
import jp.bralevio.android.core.api.response.IdCardCheckRequestResponse
import jp.bralevio.android.core.api.response.MatchCallResponse
import jp.bralevio.android.core.api.response.MatchCallsResponse
import jp.bralevio.android.core.api.response.SendMessageResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths without a leading slash resolve against the configured base URL. Paths that start with
 * "/", as in the match call methods, resolve from the host root and drop any path segment of the
 * base URL. Kotlin default argument values are filled in by the Kotlin caller before Retrofit's
 * proxy sees the call.
 */
interface AppApi {
    /**
     * Both activity feeds decode into GetUserActivitiesResponse. The page defaults to START_PAGE,
     * so a call with no argument asks for the first page.
     */
    @GET("api/v3/users/activities")
    fun getV3Activities(
        @Query("page") page: Int = START_PAGE
    ): Single<GetUserActivitiesResponse>

    /**
     * Takes the same page parameter and returns the same response type as getV3Activities, but
     * sits under the v1 path without the api prefix.
     */
    @GET("v1/users/activities")
    fun getV1Activities(
        @Query("page") page: Int = START_PAGE
    ): Single<GetUserActivitiesResponse>

    @Multipart
    @POST("v1/payments/buy_unban")
    fun removePenalty(@Part("receipt_data") receiptData: String,
                      @Part("product_id") productId: String,
                      @Part("signed_info") signedInfo: String,
                      @Part("timestamp") timestamp: Long,
                      @Part("store") store: String = "android"): Completable

    /**
     * The id fills the {id} path segment, and the remaining values travel as form fields. This
     * includes signed_version and signed_info, which are computed before the call.
     */
    @Multipart
    @POST("api/v3/users/{id}/reduce_penalty")
    fun reduceKentaPenalty(@Path("id") kentaId: Long,
                           @Part("app_version") appVersion: String,
                           @Part("timestamp") timestamp: Long,
                           @Part("api_key") apiKey: String,
                           @Part("signed_version") signedVersion: String,
                           @Part("signed_info") signedInfo: String,
                           @Part("uuid") uuid: String): Completable

    /**
     * As in removePenalty, store defaults to "android". The order id is sent next to the receipt
     * in the same request.
     */
    @Multipart
    @POST("v1/payments/subscribe")
    fun subscribeVip(@Part("receipt_data") receiptData: String,
                     @Part("order_id") orderId: String,
                     @Part("product_id") productId: String,
                     @Part("timestamp") timestamp: Long,
                     @Part("signed_info") signedInfo: String,
                     @Part("store") store: String = "android"): Completable

    /**
     * This call has no body and no parameters. A Completable completes on a successful HTTP status
     * and errors otherwise, so the caller learns nothing more than that.
     */
    @POST("v1/payments/refresh_subscription")
    fun refreshVipSubscription(): Completable

    /**
     * No user id is passed, so the target account is not chosen by this call's arguments.
     */
    @POST("v1/users/destroy")
    fun destroyUser(): Completable

    /**
     * reason defaults to an empty string rather than null, so the reason part is always sent, even
     * when the caller gives none.
     */
    @Multipart
    @POST("v1/users/request_id_check")
    fun requestIdCardCheck(@Part("required") required: Boolean,
                           @Part("reason") reason: String = ""): Completable

    @GET("v1/users/id_check_requests")
    fun getIdCardCheckRequest(): Single<IdCardCheckRequestResponse>

    @POST("v1/users/create_id_check_activity")
    fun createIdCardCheckingActivity(): Completable

    /**
     * This GET's only input is the auuid query value. Any response body is ignored because the
     * return type is Completable.
     */
    @GET("v1/users/refresh_id_check")
    fun refreshIdCardCheckStatus(@Query("auuid") auuid: String): Completable

    @Multipart
    @POST("v1/chat_rooms/new")
    fun createChatRoom(@Part("with_user_id") opponentId: Long,
                       @Part("matching_id") matchingId: Long? = null,
                       @Part("hima_chat") createChatRoomFromHima: Boolean? = null): Single<CreateChatRoomResponse>

    /**
     * Attachments are passed by filename, with one optional part per slot for up to nine. Each
     * null slot is left out of the form, so posting two files means filling attachment1Filename
     * and attachment2Filename and leaving the rest null. Only names go in this request, never file
     * bytes.
     */
    @Multipart
    @POST("v3/posts/new")
    fun createPost(@Part("text") text: String,
                   @Part("in_reply_to") inReplyToId: Long? = null,
                   @Part("post_type") postType: String? = null,
                   @Part("attachment_filename") attachment1Filename: String? = null,
                   @Part("attachment_2_filename") attachment2Filename: String? = null,
                   @Part("attachment_3_filename") attachment3Filename: String? = null,
                   @Part("attachment_4_filename") attachment4Filename: String? = null,
                   @Part("attachment_5_filename") attachment5Filename: String? = null,
                   @Part("attachment_6_filename") attachment6Filename: String? = null,
                   @Part("attachment_7_filename") attachment7Filename: String? = null,
                   @Part("attachment_8_filename") attachment8Filename: String? = null,
                   @Part("attachment_9_filename") attachment9Filename: String? = null,
                   @Part("uuid") uuid: String,
                   @Part("timestamp") timestamp: Long,
                   @Part("api_key") apiKey: String,
                   @Part("signed_info") signedInfo: String): Completable

    /**
     * Signs in again as one of this device's accounts (those that list_uuid returns).
     */
    @Multipart
    @POST("v2/users/{id}/restore")
    fun restoreUser(@Path("id") userId: Long,
                    @Part("api_key") apiKey: String,
                    @Part("uuid") uuid: String,
                    @Part("timestamp") timestamp: Long,
                    @Part("signed_info") signedInfo: String): Single<CreateUserResponse>

    /**
     * gender and age are nullable but have no defaults, so callers must pass them explicitly, and
     * a null value drops that part. iconImage is the only RequestBody part, so its bytes are
     * written as given rather than through the converter. iconImage and iconFilename both default
     * to null and are omitted when absent.
     */
    @Multipart
    @POST("api/v3/users")
    fun createUser(@Part("timestamp") timestamp: Long,
                   @Part("api_key") apiKey: String,
                   @Part("uuid") uuid: String,
                   @Part("signed_info") signedInfo: String,
                   @Part("app") app: String,
                   @Part("app_version") appVersion: String,
                   @Part("signed_version") signedVersion: String,
                   @Part("nickname") nickname: String,
                   @Part("gender") gender: Int?,
                   @Part("age") age: Int?,
                   @Part("place") place: String,
                   @Part("biography") bio: String,
                   // The part name also carries the upload filename in its Content-Disposition
                   @Part("profile_icon\"; filename=\"profile_icon.jpg")
                   iconImage: RequestBody? = null,
                   @Part("profile_icon_filename") iconFilename: String? = null): Single<CreateUserResponse>

    /**
     * This call uses PUT rather than POST. username, isPrivate and iconFilename default to null
     * and are then omitted, while nickname, place and bio are always sent. The last four parts are
     * the same signature group used by createPost and sendMessage.
     */
    @Multipart
    @PUT("v3/users/edit")
    fun updateUser(@Part("nickname") nickname: String,
                   @Part("gender") gender: Int?,
                   @Part("username") username: String? = null,
                   @Part("age") age: Int?,
                   @Part("place") place: String,
                   @Part("biography") bio: String,
                   @Part("is_private") isPrivate: Boolean? = null,
                   @Part("profile_icon_filename") iconFilename: String? = null,
                   @Part("uuid") uuid: String,
                   @Part("timestamp") timestamp: Long,
                   @Part("api_key") apiKey: String,
                   @Part("signed_info") signedInfo: String): Completable

    @POST("v1/users/hima")
    fun turnOnHima(): Completable

    /**
     * The path starts with "/", so it resolves from the host root. It addresses the same resource
     * path as getMatchCall.
     */
    @DELETE("/v1/calls/match_calls/{id}")
    fun deleteMatchCall(@Path("id") postId: Long): Completable

    @POST("v1/users/{id}/block")
    fun blockUser(@Path("id") userId: Long): Completable

    @POST("v1/chat_rooms/{id}/destroy")
    fun removeChatRoom(@Path("id") id: Long): Completable

    @POST("v1/posts/{id}/destroy")
    fun removePost(@Path("id") postId: Long): Completable

    @POST("v1/posts/{id}/like")
    fun likePost(@Path("id") postId: Long): Completable

    @POST("v1/posts/{id}/unlike")
    fun unlikePost(@Path("id") id: Long): Completable

    @GET("v1/calls/phone_status/{opponent_id}")
    fun getCallStatus(@Path("opponent_id") opponentId: Long): Single<GetCallStatusResponse>

    @GET("v2/chat_rooms/{id}")
    fun getChatRoom(@Path("id") chatRoomId: Long): Single<GetChatRoomResponse>

    @GET("v1/conversations/{id}")
    fun getConversation(@Path("id") id: Long, @Query("page") page: Int = START_PAGE): Single<GetPostsResponse>

    @GET("v1/users/search")
    fun searchUser(@Query("page") page: Int? = START_PAGE,
                   @Query("from_timestamp") fromTimestamp: Long? = null,
                   @Query("gender") gender: Int? = null,
                   @Query("from_age") ageFrom: Int? = null,
                   @Query("to_age") ageTo: Int? = null,
                   @Query("place") place: String? = null,
                   @Query("nickname") nickname: String? = null,
                   @Query("biography") bio: String? = null,
                   @Query("not_recent_gomimushi") notRecentGomimushi: Boolean? = null,
                   @Query("recently_created") recentlyCreated: Boolean? = null,
                   @Query("recommend") recommend: Boolean? = null,
                   @Query("similar_age") similarAge: Boolean? = null): Single<GetUsersResponse>

    @GET("v1/chat_rooms")
    fun getAllChatRooms(@Query("page") page: Int = START_PAGE): Single<GetChatRoomsResponse>

    @GET("v1/posts/{id}")
    fun getPost(@Path("id") postId: Long): Single<GetPostResponse>

    /**
     * fromId is an id cursor rather than a page number. When it is null, the from_id parameter is
     * not sent.
     */
    @GET("v1/posts/{id}/likers")
    fun getPostLikers(@Path("id") id: Long,
                      @Query("from_id") fromId: Long? = null): Single<GetPostLikersResponse>

    /**
     * The cursor here is a time value rather than an id. When it is null, from_time is not sent,
     * and the server decides the range.
     */
    @GET("v1/chat_rooms/updated")
    fun refreshChatRooms(@Query("from_time") lastSyncedEpochTimeInMillis: Long? = null): Single<GetChatRoomsResponse>

    /**
     * The v1 and v2 timelines share parameters and response type and differ only in path. Each one
     * pages by from_post_id, which is omitted when null.
     */
    @GET("v1/posts/timeline")
    fun getV1AllTimeline(@Query("from_post_id") fromPostId: Long? = null): Single<GetPostsResponse>

    @GET("v1/posts/user_timeline")
    fun getV1UserTimeline(@Query("user_id") userId: Long,
                          @Query("from_post_id") fromPostId: Long? = null): Single<GetPostsResponse>

    @GET("v2/posts/timeline")
    fun getV2AllTimeline(@Query("from_post_id") fromPostId: Long? = null): Single<GetPostsResponse>

    @GET("v2/posts/user_timeline")
    fun getV2UserTimeline(@Query("user_id") userId: Long,
                          @Query("from_post_id") fromPostId: Long? = null): Single<GetPostsResponse>

    @GET("v2/posts/following_timeline")
    fun getFollowingTimeline(@Query("from_post_id") fromPostId: Long? = null): Single<GetPostsResponse>

    /**
     * tag fills a path segment, and Retrofit percent-encodes path values by default. Characters
     * such as '#' or spaces in a tag are therefore sent encoded instead of changing the URL
     * structure.
     */
    @GET("v2/posts/tags/{tag}")
    fun getHashtagTimeline(@Path("tag") tag: String,
                           @Query("from_post_id") fromPostId: Long? = null,
                           @Query("number") number: Int? = null): Single<GetPostsResponse>

    @GET("v2/users/timestamp")
    fun getTimestamp(): Single<GetUserTimestampResponse>

    @GET("v2/users/{id}")
    fun getUserProfile(@Path("id") userId: Long): Single<GetUserResponse>

    /**
     * This looks up the accounts tied to a device uuid. The relative path keeps its trailing
     * slash, so the URL ends in "list_uuid/" before the query string.
     */
    @GET("v2/users/list_uuid/")
    fun getUsersFromUuid(@Query("uuid") uuid: String): Single<GetUsersResponse>

    @GET("v1/buckets/presigned_urls")
    fun getFileUploadPresignedUrls(@Query("file_names[]") filenames: List<String>): Single<GetPresignedUrlsResponse>

    /**
     * Each id in userIds becomes its own user_ids[] part, so inviting three users adds three parts
     * with the same name. sessionId goes out under the room_id name. roomUrl defaults to an empty
     * string, which is still sent.
     */
    @Multipart
    @POST("v1/calls/invite")
    fun inviteUsersToCall(@Part("user_ids[]") userIds: List<Long>,
                          @Part("room_id") sessionId: Long,
                          @Part("room_url") roomUrl: String = ""): Completable

    /**
     * This GET and setAdditionalSettingEnabled use the identical path string, so a change to the
     * path has to be made in both.
     */
    @GET("v1/users/additonal_notification_setting")
    fun getAdditionalSettings(): Single<AdditionalSettingsResponse>

    @GET("v2/users/follow_requests")
    fun getFollowRequests(@Query("from_timestamp") fromTimestamp: Long? = null): Single<GetFollowRequestsResponse>

    /**
     * action is a free string forwarded as-is. This interface does not restrict which values are
     * accepted.
     */
    @Multipart
    @POST("v2/users/{user_id}/follow_request")
    fun respondToFollowRequest(@Path("user_id") requesterId: Long,
                               @Part("action") action: String): Completable

    /**
     * The on flag is an Int, not a Boolean, so the server receives whatever integer the caller
     * passes instead of true or false.
     */
    @Multipart
    @POST("v1/users/notification_setting")
    fun setAllNotificationsEnabled(@Part("on") isEnabled: Int): Completable

    /**
     * mode selects which setting changes. on carries an Int flag in the same form as
     * setAllNotificationsEnabled.
     */
    @Multipart
    @POST("v1/users/additonal_notification_setting")
    fun setAdditionalSettingEnabled(@Part("mode") mode: String,
                                    @Part("on") isEnabled: Int): Completable

    /**
     * Unlike the multipart calls, this one sends the whole ReadAttachmentRequest as the request
     * body, serialised by the configured converter.
     */
    @POST("v1/chat_rooms/{id}/attachments_read")
    fun readAttachment(@Path("id") chatRoomId: Long,
                       @Body request: ReadAttachmentRequest): Completable

    /**
     * Both ids are path segments, and the path nests the message id under the chat room id.
     */
    @POST("v2/chat_rooms/{id}/messages/{message_id}/read")
    fun readMessage(@Path("id") chatRoomId: Long,
                    @Path("message_id") messageId: Long): Completable

    @POST("v2/users/{id}/follow")
    fun followUser(@Path("id") userId: Long): Completable

    @POST("v2/users/{id}/unfollow")
    fun unfollowUser(@Path("id") userId: Long): Completable

    @POST("v2/users/{id}/unblock")
    fun unblockUser(@Path("id") userId: Long): Completable

    /**
     * This POST carries a SearchUsersRequest body together with a from_follow_id query cursor,
     * which is omitted when null. getFollowings has the same shape under a different path.
     */
    @POST("v2/users/{id}/followers")
    fun getFollowers(@Path("id") userId: Long,
                     @Query("from_follow_id") lastFollowId: Long? = null,
                     @Body request: SearchUsersRequest): Single<GetFollowUsersResponse>

    /**
     * Pages by from_hima_id with an optional number. Each of them is omitted when null.
     */
    @GET("v2/users/hima_users")
    fun getHimaUsers(@Query("from_hima_id") fromHimaId: Long? = null,
                     @Query("number") number: Int? = null): Single<GetHimaUsersResponse>

    @POST("v2/users/{id}/followings")
    fun getFollowings(@Path("id") userId: Long,
                      @Query("from_follow_id") lastFollowId: Long? = null,
                      @Body request: SearchUsersRequest): Single<GetFollowUsersResponse>

    /**
     * Uses page-number paging that starts at START_PAGE.
     */
    @GET("v2/users/blocked")
    fun getBlockedUsers(@Query("page") page: Int = START_PAGE): Single<GetUsersResponse>

    @GET("/v1/calls/match_calls/{id}")
    fun getMatchCall(@Path("id") id: Long): Single<MatchCallResponse>

    @GET("/v1/calls/match_calls")
    fun getMatchCalls(): Single<MatchCallsResponse>

    /**
     * The MatchCallRequest is sent as a converter-serialised body. The path starts with "/" like
     * the other match call methods, so it resolves from the host root.
     */
    @POST("/v1/calls/match_calls")
    fun requestMatchCall(@Body request: MatchCallRequest): Single<MatchCallResponse>

    /**
     * messageType is required. callType and attachmentFileName default to null and drop out. text
     * has no default, so the caller must pass it, and a null value omits the text part. The last
     * four parts are the signature group shared with createPost.
     */
    @Multipart
    @POST("v3/chat_rooms/{id}/messages/new")
    fun sendMessage(@Path("id") chatRoomId: Long,
                    @Part("message_type") messageType: String,
                    @Part("call_type") callType: String? = null,
                    @Part("text") text: String?,
                    @Part("attachment_file_name") attachmentFileName: String? = null,
                    @Part("uuid") uuid: String,
                    @Part("timestamp") timestamp: Long,
                    @Part("api_key") apiKey: String,
                    @Part("signed_info") signedInfo: String): Single<SendMessageResponse>

    @POST("v1/chat_rooms/{id}/screen_captured")
    fun sendChatMediaScreenshotNotification(@Path("id") chatRoomId: Long): Completable

    /**
     * fromId and toId are message-id cursors. Either one can be null to leave that parameter out.
     */
    @GET("v2/chat_rooms/{id}/messages")
    fun getMessages(@Path("id") chatRoomId: Long,
                    @Query("from_id") fromId: Long? = null,
                    @Query("to_id") toId: Long? = null): Single<GetMessagesResponse>

    /**
     * Every part here is required and has no default. The token goes together with the device
     * type, uuid, OS version, app version and app strings.
     */
    @Multipart
    @POST("v1/users/device_tokens/new")
    fun sendToken(@Part("device_token") deviceToken: String,
                  @Part("device_type") deviceType: String,
                  @Part("uuid") uuid: String,
                  @Part("os_version") osVersion: String,
                  @Part("app_version") appVersion: String,
                  @Part("app") app: String): Completable

    /**
     * connectAccountWithSns and loginWithSns send the same LoginSnsUserRequest body. This call
     * only completes, while the login returns a CreateUserResponse.
     */
    @POST("v2/users/sns/connect")
    fun connectAccountWithSns(@Body request: LoginSnsUserRequest): Completable

    @Multipart
    @POST("v2/users/sns/disconnect")
    fun disconnectAccountWithSns(@Part("provider") provider: String): Completable

    @Multipart
    @POST("v2/users/forgot_password")
    fun forgotPassword(@Part("email") email: String): Completable

    /**
     * The new email and password are sent together with current_password in one form. All three
     * are required strings.
     */
    @Multipart
    @POST("v2/users/login_update")
    fun saveAccountWithEmail(@Part("email") email: String,
                             @Part("password") password: String,
                             @Part("current_password") currentPassword: String): Completable

    /**
     * This POST returns data: the partial tag text goes as the tag part, and the results come back
     * in GetPostTagsResponse.
     */
    @Multipart
    @POST("v1/posts/recommended_tag")
    fun getRecommendedPostTags(@Part("tag") suggest: String): Single<GetPostTagsResponse>

    @POST("v2/users/login_with_email")
    fun loginWithEmail(@Body request: LoginEmailUserRequest): Single<CreateUserResponse>

    @POST("v2/users/sign_in_with_sns")
    fun loginWithSns(@Body request: LoginSnsUserRequest): Single<CreateUserResponse>

    /**
     * Many posts are liked in one request, with each id becoming its own post_ids[] part.
     */
    @Multipart
    @POST("v2/posts/like")
    fun bulkLikePosts(@Part("post_ids[]") postIds: List<Long>): Completable

    // START: Footprint API
    @GET("v2/users/footprints")
    fun getFootprints(@Query("page") page: Int,
                      @Query("number") limit: Int? = null,
                      @Query("mode") mode: String? = null): Single<GetFootprintsResponse>

    /**
     * Both ids are path segments, so deleting a footprint needs the user id as well as the
     * footprint id.
     */
    @DELETE("v2/users/{user_id}/footprints/{footprint_id}")
    fun deleteFootprint(@Path("user_id") userId: Long,
                        @Path("footprint_id") footprintId: Long): Completable
    // END: Footprint API

    // START: Report API
    @Multipart
    @POST("v3/users/{user_id}/report")
    fun reportUser(@Path("user_id") userId: Long,
                   @Part("category_id") categoryId: Long,
                   @Part("reason") reason: String,
                   @Part("screenshot_filename") screenshot1Filename: String,
                   @Part("screenshot_2_filename") screenshot2Filename: String,
                   @Part("screenshot_3_filename") screenshot3Filename: String,
                   @Part("screenshot_4_filename") screenshot4Filename: String): Completable

    /**
     * All four screenshot filename parameters are non-null Strings, so every slot is always sent,
     * unlike the nullable attachment slots in createPost. The post's creator id goes out as
     * opponent_id.
     */
    @Multipart
    @POST("v3/posts/{post_id}/report")
    fun reportPost(@Path("post_id") postId: Long,
                   @Part("opponent_id") creatorId: Long,
                   @Part("category_id") categoryId: Long,
                   @Part("reason") reason: String,
                   @Part("screenshot_filename") screenshot1Filename: String,
                   @Part("screenshot_2_filename") screenshot2Filename: String,
                   @Part("screenshot_3_filename") screenshot3Filename: String,
                   @Part("screenshot_4_filename") screenshot4Filename: String): Completable
    // END: Report API

    @GET("v1/calls/bgm")
    fun getBgms(): Single<GetBgmsResponse>

    // START: Conference Talk
    @Multipart
    @POST("v1/calls/start_conference_call")
    fun startConferenceCall(@Part("conference_id") conferenceId: Long,
                            @Part("call_sid") callSid: String = ""): Single<SendMessageResponse>

    /**
     * callSid defaults to an empty string, which is still sent as a part. The start call above
     * returns a SendMessageResponse, while this one only completes.
     */
    @Multipart
    @POST("v1/calls/leave_conference_call")
    fun finishConferenceCall(@Part("conference_id") conferenceId: Long,
                             @Part("call_sid") callSid: String = ""): Completable
    // END: Conference Talk

    companion object {
        /**
         * This is the default page for every page-based call above, so the first page is 0, not 1.
         * Changing it shifts every request that relies on the default.
         */
        const val START_PAGE = 0
    }
}
