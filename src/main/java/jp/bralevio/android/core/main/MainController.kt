/*
 * Lifecycle hooks and click actions that the main screen forwards; onCreate is told whether its
 * state was restored, so first-start steps can be skipped.
 */
package jp.bralevio.android.core.main

/** The main screen's actions that go beyond switching pages. */
interface MainController {
    fun onCreate(restored: Boolean)
    fun onResume()
    fun onPause()
    fun refresh()
    fun reload()
    fun onCreatePostClick()
    fun onSearchClick()
    fun onChatSettingsClick()
}
