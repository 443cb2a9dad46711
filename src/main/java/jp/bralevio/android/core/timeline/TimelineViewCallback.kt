package jp.bralevio.android.core.timeline

import jp.bralevio.android.core.base.TimelineBaseView

/**
 * View side of a timeline, adding load and pull-to-refresh indicator states.
 */
interface TimelineViewCallback : TimelineBaseView {

    fun setLoading(isLoading: Boolean)

    fun setRefreshing(isRefreshing: Boolean)
}
