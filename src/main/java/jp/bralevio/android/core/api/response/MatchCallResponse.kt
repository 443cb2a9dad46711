/*
 * Pairs an optional MatchCall with an optional ConferenceCall; isMatched requires both parts.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.ConferenceCall

data class MatchCallResponse(
    val matchCall: MatchCall? = null,
    val conferenceCall: ConferenceCall? = null
) {
    /**
     * For example, status "matched" with a null conferenceCall gives false.
     */
    val isMatched: Boolean get() = matchCall?.status == "matched" && conferenceCall != null
}
