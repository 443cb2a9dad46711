/*
 * Exposes post operations as RxJava streams over AppApi: timelines, single posts, likers,
 * creating, liking and removing posts. Most read calls pick an endpoint, map the response to a
 * list of Post or a Post through a stateless mapper object, and subscribe on the io scheduler.
 * Creating a post runs in two steps. First the attachment thumbnails are uploaded through the
 * uploader. Then the returned file names and the login signed info from UserInteractor are passed
 * to createPost.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetPostLikersResponse
import jp.bralevio.android.core.api.response.GetPostResponse
import jp.bralevio.android.core.api.response.GetPostsResponse
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.profile.ImageUpload

class PostInteractor constructor(private val apiConfig: ApiConfig,
                                 private val api: AppApi,
                                 private val fileUploadInteractor: ProfileImageUploader,
                                 private val userInteractor: UserInteractor) {
    // region timeline

    fun getAllTimeline(lastPostId: Long?): Single<List<Post>> {
        // The v1/v2 endpoint is chosen from the config flag when this method is called, not when
        // the Single is subscribed.
        return (if (apiConfig.isV2AllTimelineEnabled) api.getV2AllTimeline(lastPostId) else api.getV1AllTimeline(lastPostId))
                .map(AllTimelineMapper)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The mapper objects are stateless singletons, so each call reuses one instance; each one only
     * unwraps the posts list.
     */
    private object AllTimelineMapper : Function<GetPostsResponse, List<Post>> {
        override fun apply(t: GetPostsResponse): List<Post>
                = t.posts
    }

    fun getFollowingTimeline(lastPostId: Long?): Single<List<Post>> {
        return api.getFollowingTimeline(lastPostId)
                .map(FollowingTimelineMapper)
                .subscribeOn(Schedulers.io())
    }

    private object FollowingTimelineMapper : Function<GetPostsResponse, List<Post>> {
        override fun apply(t: GetPostsResponse): List<Post>
                = t.posts
    }

    fun getUserTimeline(userId: Long,
                        lastPostId: Long? = null): Single<GetPostsResponse> {
        // Unlike the other timeline methods, this one returns the whole response without mapping
        // it to posts.
        return (if (apiConfig.isV2UserTimelineEnabled) api.getV2UserTimeline(userId, lastPostId) else api.getV1UserTimeline(userId, lastPostId))
                .subscribeOn(Schedulers.io())
    }

    fun getHashtagTimeline(hashtag: String,
                           lastPostId: Long?,
                           timestamp: Int?): Single<List<Post>> {
        return api.getHashtagTimeline(hashtag, lastPostId, timestamp)
                .map(HashtagTimelineMapper)
                .subscribeOn(Schedulers.io())
    }

    fun getConversation(inReplyTo: Long,
                        maxStep: Int): Single<List<Post>> {
        return api.getConversation(inReplyTo, maxStep)
                .map(ConversationMapper)
                .subscribeOn(Schedulers.io())
    }

    private object ConversationMapper : Function<GetPostsResponse, List<Post>> {
        override fun apply(t: GetPostsResponse): List<Post>
                = t.posts
    }

    private object HashtagTimelineMapper : Function<GetPostsResponse, List<Post>> {
        override fun apply(t: GetPostsResponse): List<Post>
                = t.posts
    }

    // region post

    fun getPost(id: Long): Single<Post> {
        return api.getPost(id)
                .map(PostMapper)
                .subscribeOn(Schedulers.io())
    }

    private object PostMapper : Function<GetPostResponse, Post> {
        override fun apply(t: GetPostResponse): Post {
            // If the response has no post, the !! throws inside map, and RxJava delivers that as
            // an onError on the returned Single.
            return t.post!!
        }
    }

    fun getPostLikers(postId: Long,
                      lastUserId: Long?): Single<GetPostLikersResponse> {
        return api.getPostLikers(postId, lastUserId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The nine thumbnail slots are passed in order; the uploader gets one ImageUpload per slot
     * that is set.
     */
    fun createPostWithAttachments(requestPost: Post): Completable {
        // listOfNotNull compacts the slots, so a gap shifts later images forward. For example,
        // with slots 1 and 3 set, only two uploads are sent, and sendPost puts their names in
        // attachment 1 and 2.
        return fileUploadInteractor
                .uploadProfileImages(
                        listOfNotNull(
                                requestPost.attachmentThumbnail,
                                requestPost.attachment_2Thumbnail,
                                requestPost.attachment_3Thumbnail,
                                requestPost.attachment_4Thumbnail,
                                requestPost.attachment_5Thumbnail,
                                requestPost.attachment_6Thumbnail,
                                requestPost.attachment_7Thumbnail,
                                requestPost.attachment_8Thumbnail,
                                requestPost.attachment_9Thumbnail
                        ).map {
                            ImageUpload(it, ImageUpload.ImageKind.Post)
                        }
                )
                .flatMapCompletable { imageFileNames ->
                    sendPost(requestPost, imageFileNames)
                }
    }

    private fun sendPost(post: Post,
                         imageFileNames: List<String>): Completable {
        // Each createPost request is signed with fresh login info (uuid, timestamp, apiKey,
        // signature) fetched when the stream is subscribed.
        return userInteractor.getLoginSignedInfo().flatMapCompletable {
            api.createPost(
                    post.text.orEmpty(),
                    post.inReplyTo,
                    if (imageFileNames.isNotEmpty()) "image" else null,
                    /* attachment1FileName = */   imageFileNames.getOrNull(0),
                    /* attachment2FileName = */   imageFileNames.getOrNull(1),
                    /* attachment3FileName = */   imageFileNames.getOrNull(2),
                    /* attachment4FileName = */   imageFileNames.getOrNull(3),
                    /* attachment5FileName = */   imageFileNames.getOrNull(4),
                    /* attachment6FileName = */   imageFileNames.getOrNull(5),
                    /* attachment7FileName = */   imageFileNames.getOrNull(6),
                    /* attachment8FileName = */   imageFileNames.getOrNull(7),
                    /* attachment9FileName = */   imageFileNames.getOrNull(8),
                    uuid = it.uuid,
                    timestamp = it.timestamp,
                    apiKey = it.apiKey,
                    signedInfo = it.signature
            )
        }
    }

    fun toggleLike(post: Post): Single<Post> {
        // The post is mutated right away, when toggleLike is called, before any request is made.
        // For example, liked=false with likesCount 4 becomes liked=true and 5, and then likePost
        // is called. The same instance is emitted once the request completes.
        val liked = !post.liked
        post.liked = liked
        post.likesCount = post.likesCount + (if (liked) 1 else -1)
        return (if (liked) api.likePost(post.id) else api.unlikePost(post.id))
                .andThen(Single.just(post))
                .subscribeOn(Schedulers.io())
    }

    fun bulkLikePosts(postIds: List<Long>): Completable {
        return api
                .bulkLikePosts(postIds)
                .subscribeOn(Schedulers.io())
    }

    fun removePost(postId: Long): Completable {
        return api.removePost(postId)
                .subscribeOn(Schedulers.io())
    }

    // endregion post
}
