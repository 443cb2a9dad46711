/*
 * Wraps a single nullable Post, which is null when constructed without an argument.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.Post

class GetPostResponse(val post: Post? = null)
