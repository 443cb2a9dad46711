/*
 * Wraps a list of Post objects, which defaults to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.Post

class GetPostsResponse(val posts: List<Post> = emptyList())
