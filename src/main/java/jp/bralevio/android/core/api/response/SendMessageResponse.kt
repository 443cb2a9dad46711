/*
 * Holds a Long id that defaults to 0 and an optional ConferenceCall.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.ConferenceCall

class SendMessageResponse(
    val id: Long = 0L,
    val conferenceCall: ConferenceCall? = null
)
