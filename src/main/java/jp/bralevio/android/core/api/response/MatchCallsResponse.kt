package jp.bralevio.android.core.api.response

/**
 * Holds a list of MatchCall entries in matchCall, which defaults to an empty list.
 */
data class MatchCallsResponse(val matchCall: List<MatchCall> = emptyList())
