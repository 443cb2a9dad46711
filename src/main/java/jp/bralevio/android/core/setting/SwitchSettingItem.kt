/*
 * Data for a toggle row; valueSource supplies the state, and onValueChanged receives changes.
 */
package jp.bralevio.android.core.setting

class SwitchSettingItem(val title: String,
                        val valueSource: () -> Boolean,
                        val onValueChanged: (Boolean) -> Unit)
