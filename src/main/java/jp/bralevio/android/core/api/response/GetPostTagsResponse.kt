/*
 * Wraps a list of TagCount entries, which defaults to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.hashtag.TagCount

class GetPostTagsResponse(val tags: List<TagCount> = emptyList())
