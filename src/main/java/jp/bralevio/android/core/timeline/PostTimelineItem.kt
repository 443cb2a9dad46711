/*
 * Bundles a post with its neighbours for drawing thread lines.
 */
package jp.bralevio.android.core.timeline

import jp.bralevio.android.core.model.Post

class PostTimelineItem(
    val post: Post,
    val previousPost: Post?,
    val nextPost: Post?
)
