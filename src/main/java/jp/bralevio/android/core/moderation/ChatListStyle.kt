/*
 * Holds a label and an optional icon resource, read back through imageLoaderName and
 * emptyImageRes.
 */
package jp.bralevio.android.core.moderation

class ChatListStyle {
    constructor(imageLoaderComponentName: String, iconRes: Int?) {
        this.label = imageLoaderComponentName
        this.iconRes = iconRes
    }

    val label: String
    val iconRes: Int?

    // The names callers use.
    fun imageLoaderName() = label
    fun emptyImageRes() = iconRes
}
