/*
 * Supplies the settings rows as untyped objects, which SettingsActivity hands to its adapter.
 */
package jp.bralevio.android.core.setting

interface SettingProvider {

    fun getItems(): List<Any>
}
