/*
 * View contract for an activity list screen, extending BaseListView with reload and an activities
 * setter.
 */
package jp.bralevio.android.core.activity.item

import jp.bralevio.android.core.base.BaseListView as BaseView
import jp.bralevio.android.core.model.Activity

interface ActivityItemView : BaseView {
    fun reload()
    fun setActivities(activities: List<Activity>)
}
