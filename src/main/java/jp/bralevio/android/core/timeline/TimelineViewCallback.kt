package jp.bralevio.android.core.timeline

import jp.bralevio.android.core.base.TimelineBaseView

/**
 * View side of a timeline, adding whether its hashtag and like-all buttons show.
 */
interface TimelineViewCallback : TimelineBaseView {

    fun setHashtagButtonVisible(visible: Boolean)

    fun setLikeAllButtonVisible(visible: Boolean)
}
