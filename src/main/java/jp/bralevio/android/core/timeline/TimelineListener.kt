package jp.bralevio.android.core.timeline

import jp.bralevio.android.core.base.TimelinePresenter

/**
 * Presenter side of a timeline screen, adding scroll-to-top and like-all requests.
 */
interface TimelineListener : TimelinePresenter {

    fun scrollToTop()

    fun likeAll()
}
