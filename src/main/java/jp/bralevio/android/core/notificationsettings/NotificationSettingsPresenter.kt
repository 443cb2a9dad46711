/*
 * Single entry point that starts loading the notification settings.
 */
package jp.bralevio.android.core.notificationsettings

interface NotificationSettingsPresenter {
    fun load()
}
