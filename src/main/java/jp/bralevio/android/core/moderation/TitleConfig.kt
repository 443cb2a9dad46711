/*
 * Holds one title string, set once at construction.
 */
package jp.bralevio.android.core.moderation

class TitleConfig {
    constructor(imageLoaderComponentName: String) {
        this.title = imageLoaderComponentName
    }

    val title: String
}
