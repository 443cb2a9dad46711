/*
 * Holds a component name and an icon resource id that may be null.
 */
package jp.bralevio.android.core.moderation

class ComponentIcon {
    constructor(imageLoaderComponentName: String, iconRes: Int?) {
        this.componentName = imageLoaderComponentName
        this.iconRes = iconRes
    }

    val componentName: String
    val iconRes: Int?
}
