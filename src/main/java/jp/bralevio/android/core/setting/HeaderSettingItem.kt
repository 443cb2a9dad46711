/*
 * Data for a settings header row: a title plus a flagged boolean, false by default.
 */
package jp.bralevio.android.core.setting

class HeaderSettingItem(val title: String, val flagged: Boolean = false)
