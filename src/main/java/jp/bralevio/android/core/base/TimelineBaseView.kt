/*
 * Merges PostListView and BaseListView into one view contract whose only own member is the
 * hideLoading override.
 */
package jp.bralevio.android.core.base

/**
 * The view side of a timeline: a post list that can be refreshed and scrolled. A finished load
 * (hideLoading) stops the list's pull-to-refresh spinner.
 */
interface TimelineBaseView : PostListView, BaseListView {
    override fun hideLoading() = hideRefresh()
}
