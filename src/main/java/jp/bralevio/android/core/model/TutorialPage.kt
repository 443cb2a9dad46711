/*
 * Describes one tutorial page through resource ids for its image, title and message.
 */
package jp.bralevio.android.core.model

class TutorialPage (
  val imageId: Int,
  val titleId: Int,
  val messageId: Int,
  val messageArgIds: List<Int>
)
