/*
 * Bundles three boolean flags into one immutable data-class value.
 */
package jp.bralevio.android.core.interactor

data class ApiConfig (
    val isV2AllTimelineEnabled: Boolean,
    val isV2UserTimelineEnabled: Boolean,
    val isV3ActivityEnabled: Boolean
)
