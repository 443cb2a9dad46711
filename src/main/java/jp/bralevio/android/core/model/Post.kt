/*
 * Carries one post with its author, reply target, like state and up to nine attachments, each with
 * a thumbnail, plus a flag for a failed send. Equality and hashing use only id, so two instances
 * with the same id count as one in sets and maps even when their other fields differ.
 */
package jp.bralevio.android.core.model

import jp.bralevio.android.core.model.realm.User

data class Post(
  var id: Long = 0L,
  var text: String? = null,
  var inReplyTo: Long? = null,
  var inReplyToPost: Post? = null,
  var inReplyToPostCount: Int = 0,
  var conversationId: Long? = null,
  var createdAt: Long = 0L,
  var user: User? = null,
  var liked: Boolean = false,
  var likesCount: Int = 0,
  val likers: List<User> = emptyList(),
  val attachment: String? = null,
  val attachmentThumbnail: String? = null,
  val attachment_2: String? = null,
  var attachment_2Thumbnail: String? = null,
  val attachment_3: String? = null,
  val attachment_3Thumbnail: String? = null,
  val attachment_4: String? = null,
  val attachment_4Thumbnail: String? = null,
  val attachment_5: String? = null,
  val attachment_5Thumbnail: String? = null,
  val attachment_6: String? = null,
  val attachment_6Thumbnail: String? = null,
  val attachment_7: String? = null,
  val attachment_7Thumbnail: String? = null,
  val attachment_8: String? = null,
  val attachment_8Thumbnail: String? = null,
  val attachment_9: String? = null,
  val attachment_9Thumbnail: String? = null,
  val reportedCount: Int = 0,
  var isFailToSend: Boolean = false
) {
  /**
   * Compares ids only; a non-Post argument, including null, yields false.
   */
  override fun equals(other: Any?): Boolean {
    return id == (other as? Post)?.id
  }

  /**
   * Keeps only the low 32 bits of id, which stays consistent with equals because equal ids always
   * hash alike.
   */
  override fun hashCode(): Int {
    return id.toInt()
  }
}
