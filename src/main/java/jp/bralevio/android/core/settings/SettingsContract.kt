/*
 * The settings presenter's single call, which the screen makes to fill its list.
 */
package jp.bralevio.android.core.settings

interface SettingsContract {
    fun showSettings()
}
