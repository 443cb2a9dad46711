package jp.bralevio.android.core.setting

/**
 * value is a lambda so the text is read when the row is shown, not fixed at construction; rows
 * default to disabled.
 */
class ActionSettingItem(val title: String,
                        val value: () -> String = { "" },
                        val checked: Boolean = false,
                        val enabled: Boolean = false,
                        val onClick: () -> Unit)
