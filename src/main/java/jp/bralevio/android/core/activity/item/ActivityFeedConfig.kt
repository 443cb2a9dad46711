/*
 * Names the feed's image loader component and its empty-state image and message.
 */
package jp.bralevio.android.core.activity.item

import jp.bralevio.android.core.StringRes

class ActivityFeedConfig(
    val imageLoaderComponentName: String,
    val emptyImageRes: Int? = null,
    val emptyMessageRes: Int = StringRes.activity_empty_message
)
