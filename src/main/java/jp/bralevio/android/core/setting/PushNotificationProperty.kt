/*
 * A read-only view that asks the wrapped user interactor whether push notifications are enabled.
 */
package jp.bralevio.android.core.setting

import jp.bralevio.android.core.interactor.UserInteractor as UserRepository

internal class PushNotificationProperty(private val repo: UserRepository) {

    fun get() = repo.isPushNotificationEnabled()
}
