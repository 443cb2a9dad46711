/*
 * Runs an action only when the user repository has a current user; otherwise it shows the login
 * alert and skips the action.
 */
package jp.bralevio.android.core.common

import jp.bralevio.android.core.interactor.UserInteractor as UserRepository

class LoadGuard(
    private val userInteractor: UserRepository,
    private val showLoginAlert: () -> Unit,
) {
    fun runIfLoggedIn(onLoggedIn: () -> Unit) {
        if (!isLoggedIn) {
            showLoginAlert()
            return
        }
        onLoggedIn()
    }

    val isLoggedIn: Boolean
        get() = userInteractor.currentUser != null
}
