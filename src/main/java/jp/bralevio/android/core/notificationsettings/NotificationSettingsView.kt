/*
 * Display side of the notification settings screen, receiving ready-built rows.
 */
package jp.bralevio.android.core.notificationsettings

import jp.bralevio.android.core.base.BaseView

interface NotificationSettingsView : BaseView {
    fun showItems(items: List<Any>)
}
