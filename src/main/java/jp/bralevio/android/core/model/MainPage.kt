/*
 * Describes one main screen page: integer ids plus lambdas that give its fragment, fab action and
 * badge state.
 */
package jp.bralevio.android.core.model

import androidx.fragment.app.Fragment

class MainPage(
    val titleId: Int,
    val iconId: Int,
    val activatedIconId: Int = 0,
    val fabIconId: Int = 0,
    val onFabClick: () -> Unit = {},
    val shouldShowLogo: Boolean = false,
    val getFragment: () -> Fragment,
    val hasBadge: () -> Boolean = { false }
) {
    // Pages with the same titleId get the same id.
    val id = titleId
}
