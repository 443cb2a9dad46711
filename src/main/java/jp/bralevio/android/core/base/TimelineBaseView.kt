package jp.bralevio.android.core.base

/**
 * The view side of a timeline: a post list that can be refreshed and scrolled.
 */
interface TimelineBaseView : PostListView, BaseListView
