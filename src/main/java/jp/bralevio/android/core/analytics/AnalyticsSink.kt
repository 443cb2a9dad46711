/*
 * Contract every analytics backend implements for user identity, named events and errors.
 */
package jp.bralevio.android.core.analytics

import jp.bralevio.android.core.model.realm.User

interface AnalyticsSink {

    fun identifyUser(user: User)

    fun logEvent(name: String, values: Map<String, String>)

    fun logError(throwable: Throwable)
}
